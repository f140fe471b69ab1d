/*
 * An event page (a match, a festival...) and its rows. EventData holds the banner (title, round
 * tag, date, image, gradient colours) and the sections; a Section is one row of a kind (live,
 * youtube, movie or series) with its title and sources; a ChannelSource is one item of a row: a
 * live channel by number, name and EPG id, or a YouTube channel by id, with a fallback image and
 * subtitle and detail lines.
 */
package app.guide

class EventData(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val tag: String,
    @JvmField val date: String,
    @JvmField val imageUrl: String,
    @JvmField val colors: List<Int>,
    @JvmField val sections: ArrayList<Section>
)

class Section(
    @JvmField val title: String,
    @JvmField val kind: String,
    @JvmField val sources: ArrayList<ChannelSource>
) {
    @JvmField val items: ArrayList<ChannelSource> = sources
}

class ChannelSource @JvmOverloads constructor(
    @JvmField val name: String,
    @JvmField val number: Int = 0,
    @JvmField val epgId: String = "",
    @JvmField val id: String = "",
    @JvmField val image: String = "",
    @JvmField val subtitle: String = "",
    @JvmField val detail: String = ""
) {
    @JvmField val title: String = name
    @JvmField val fallbackImage: String = image
    /** The YouTube channel id of a youtube row item; the event page reads it under this name. */
    @JvmField val imageUrl: String = id
}

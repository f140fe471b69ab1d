/*
 * One video of the catalogs (emissions, cuisine, kids, rubriques, event rows): a YouTube video from
 * a channel feed, or a typed catalog entry (movie, series, live or url) turned into a playable row.
 * The slots are id, title, channel (the label shown under the title), publish time in epoch ms,
 * kind (empty for a YouTube video), url, image, source index and the live flag. The other names
 * the screens read are kept as fields: EmissionsClickHandler passes titles, descriptions and urls
 * to the player launcher's title, description and url slots (DialogHelper.play), and ordered as
 * the live flag.
 * ChannelItem2 (a Kotlin alias) and ChannelItem are the names the feed loaders use for it.
 */
package app.guide

/** A row that sorts by a time stamp (newest first in the video grids). */
abstract class ChannelRow(@JvmField val sortKey: Long)

/** A programme row sorted by the time of the entry it wraps. */
class ProgramRow(@JvmField val entry: ChannelRow)

typealias ChannelItem2 = Movie

open class Movie(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val channel: String,
    @JvmField val published: Long,
    @JvmField val kind: String = "",
    @JvmField val url: String = "",
    @JvmField val image: String = "",
    @JvmField val sourceId: Int = 0,
    @JvmField val live: Boolean = false
) : ChannelRow(published), SelectionEntry {
    @JvmField val videoId: String = id
    @JvmField val publishedAt: Long = published
    @JvmField val date: Long = published
    @JvmField val time: Long = published
    @JvmField val type: String = kind
    @JvmField val name: String = title
    @JvmField val subtitle: String = channel
    @JvmField val author: String = channel
    @JvmField val genre: String = channel
    @JvmField val titles: String = title
    @JvmField val descriptions: String = channel
    @JvmField val urls: String = url
    @JvmField val ordered: Boolean = live

    /** The entry's own image, else the YouTube thumbnail of a feed video, else "". */
    fun thumbnailUrl(): String = when {
        image.isNotBlank() -> image
        kind.isEmpty() && id.isNotBlank() -> "https://i.ytimg.com/vi/$id/hqdefault.jpg"
        else -> ""
    }

    fun imageUrl(): String = thumbnailUrl()

    fun posterUrl(): String = thumbnailUrl()

    /** The same video labelled with another channel name. */
    fun withChannel(channel: String) = Movie(id, title, channel, published, kind, url, image, sourceId, live)

    override fun equals(other: Any?) = other is Movie && other.id == id && other.title == title &&
        other.channel == channel && other.published == published && other.kind == kind &&
        other.url == url && other.image == image && other.sourceId == sourceId && other.live == live

    override fun hashCode() = ((id.hashCode() * 31 + title.hashCode()) * 31 + url.hashCode()) * 31 + published.hashCode()

    override fun toString() = "Movie(id=$id, title=$title, channel=$channel, published=$published, kind=$kind)"

    companion object {
        /** The video tagged with the channel (source) it was listed under. */
        @JvmStatic
        fun withSource(video: Movie, source: String) = video.withChannel(source)
    }
}

/**
 * A video as the feed parser builds it; as a source of the multi-source channel search, alias is
 * the short label its results are tagged with.
 */
class ChannelItem(
    id: String, title: String, channel: String, published: Long, kind: String = "", url: String = "",
    image: String = "", sourceId: Int = 0, live: Boolean = false
) : Movie(id, title, channel, published, kind, url, image, sourceId, live) {
    @JvmField val alias: String = channel.ifBlank { title }
}

/** A channel or playlist feed: its title and its videos (first and second, as a pair). */
data class ChannelFeed(val title: String, val items: List<Movie>) {
    val first: String get() = title
    val second: List<Movie> get() = items
}

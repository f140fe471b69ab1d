/*
 * One entry of the new-releases list: a film, a series or new episodes of a series, with its
 * details line, status text (for example "3 nouveaux épisodes"), poster, the time it was added
 * (epoch seconds) and, for series, the season to open and the episode to play. FeedItem is the
 * name the click dispatcher casts it to.
 */
package app.guide

/** An item of a feed list that a click opens. */
interface FeedItem

open class NouveautesItem @JvmOverloads constructor(
    @JvmField val id: String,
    @JvmField val type: String,
    @JvmField val title: String,
    @JvmField val image: String = "",
    @JvmField val details: String = "",
    @JvmField val status: String = "",
    @JvmField val addedAt: Long = 0L,
    @JvmField val season: Int = 0,
    @JvmField val episode: Int = 0,
    @JvmField val defaultSeason: Int = 1
) : FeedItem {
    @JvmField val timestamp: Long = addedAt
    @JvmField val sortKey: Long = addedAt

    override fun toString() = "NouveautesItem(id=$id, type=$type, title=$title, addedAt=$addedAt)"
}

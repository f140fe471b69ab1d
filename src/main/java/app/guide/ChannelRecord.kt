/*
 * One browse entry of the IPTV screens (a live channel, a film, a series, a radio or a podcast):
 * type, id, title, image, url and epg id. The screens read the same values under other names
 * (name = title, logo = image, kind = type, streamId = id ...), which are kept here as fields.
 * toJson gives the {type,id,title,image,url,epg} object the detail screens read from the "entry"
 * extra. VodEntry, NamedEntry and Entry are the names the library, the result ordering and the
 * browse screen use for it.
 */
package app.guide

import org.json.JSONObject

/** An entry the library (favourites) and the detail screens can hold and reopen. */
interface VodEntry

/** An entry with the stable key that favourites and result ordering use. */
abstract class NamedEntry(@JvmField val key: String) : VodEntry

/** A browse entry with its display name. */
abstract class Entry(key: String, @JvmField val name: String) : NamedEntry(key) {
    /** The key favourites are stored under: the id, or "url:" and the url when the id is blank. */
    abstract fun favoriteKey(): String
}

private fun entryKey(id: String, url: String) = if (id.isBlank()) "url:$url" else id

data class ChannelRecord(
    @JvmField val type: String,
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val image: String,
    @JvmField val url: String,
    @JvmField val epg: String
) : Entry(entryKey(id, url), title) {
    @JvmField val kind: String = type
    @JvmField val logo: String = image
    @JvmField val logoUrl: String = image
    @JvmField val poster: String = image
    /** The server's stream id, which the VOD info and EPG lookups take. */
    @JvmField val streamId: String = id
    @JvmField val channelId: String = id
    /** The stream a channel row is matched by (the player marks the row playing this url). */
    @JvmField val group: String = url

    fun getId(): String = id

    fun id(): String = id

    fun key(): String = key

    override fun favoriteKey(): String = key

    fun withImage(image: String) = copy(image = image)

    fun withId(id: String) = copy(id = id)

    fun toJson(): JSONObject = JSONObject()
        .put("type", type).put("id", id).put("title", title)
        .put("image", image).put("url", url).put("epg", epg)
}

/*
 * Live, VOD and series lists of the IPTV session (requests and replies: see
 * app.guide.ContentRepository): the categories of a type and the items of one category (or of
 * every category when none is given) as ChannelRecords. Live streams carry their User-Agent and
 * Referer in the stream string (GradientPalette.buildStreamUrl).
 */
package core

import app.guide.CategoryClickEvent
import app.guide.ChannelRecord
import app.guide.ContentRepository
import app.guide.CoroutineOwner
import app.guide.GradientPalette
import org.json.JSONObject

object Catalog {
    /** The categories of type "live", "vod" or "series"; kidsOnly keeps those marked kids. */
    suspend fun fetchCategories(type: String, kidsOnly: Boolean = false): List<CategoryClickEvent> {
        val links = CoroutineOwner.getConfig()
        val link = when (type) { "vod" -> links.catVodLink; "series" -> links.catSeriesLink; else -> links.catLink }
        return ContentRepository.fetchList(link)
            .filter { it.optString("category_id").isNotBlank() && (!kidsOnly || it.optBoolean("kids")) }
            .map { CategoryClickEvent(it.optString("category_id"), it.optString("category_name")) }
    }

    /** The items of category (every item when null) for type "live", "vod" or "series". */
    suspend fun fetch(type: String, category: CategoryClickEvent?): List<ChannelRecord> {
        val links = CoroutineOwner.getConfig()
        val link = when (type) { "vod" -> links.vodsLink; "series" -> links.seriesLink; else -> links.channelsLink }
        val id = category?.id.orEmpty()
        val query = if (id.isBlank()) emptyMap() else mapOf("category_id" to id)
        return ContentRepository.fetchList(link, query).mapNotNull { record(type, it) }
    }

    /** One list item as a ChannelRecord(type, id, title, image, url, epg); null without an id. */
    fun record(type: String, o: JSONObject): ChannelRecord? = when (type) {
        "vod" -> o.optString("stream_id").takeIf { it.isNotBlank() }?.let {
            ChannelRecord("vod", it, o.optString("name"), o.optString("stream_icon"), o.optString("url"), "")
        }
        "series" -> o.optString("series_id").takeIf { it.isNotBlank() }?.let {
            ChannelRecord("series", it, o.optString("name"), o.optString("cover"), "", "")
        }
        else -> o.optString("stream_id").takeIf { it.isNotBlank() }?.let {
            val url = GradientPalette.buildStreamUrl(o.optString("url").trim(), o.optString("user_agent").trim(), o.optString("referer").trim())
            ChannelRecord("live", it, o.optString("name"), o.optString("stream_icon"), url, o.optString("epg_channel_id"))
        }
    }
}

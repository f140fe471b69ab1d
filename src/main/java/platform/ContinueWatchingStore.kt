/*
 * Remembers what the player opened for the home "continue watching" row: one entry per stream
 * (key = url), newest first, at most 40, in the preferences "samiptv_continue" under "items" as
 * [{key, title, image, section, yt, audio, time (epoch ms)}].
 */
package platform

import android.content.Context
import app.guide.CatalogItem
import org.json.JSONArray
import org.json.JSONObject

object ContinueWatchingStore {
    private const val MAX = 40

    private fun prefs(context: Context) = context.getSharedPreferences("samiptv_continue", Context.MODE_PRIVATE)

    /** The stored entries, newest first. */
    @JvmStatic
    fun load(context: Context): List<CatalogItem> {
        val arr = runCatching { JSONArray(prefs(context).getString("items", "[]")) }.getOrElse { JSONArray() }
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            val key = o.optString("key")
            if (key.isEmpty()) null else CatalogItem(key, o.optString("title"), o.optString("image"), o.optString("section"),
                o.optString("yt"), o.optBoolean("audio"), o.optLong("time"))
        }
    }

    /** Puts item first (replacing the entry of the same stream), stamped now when it has no time. */
    @JvmStatic
    fun save(context: Context, item: CatalogItem) {
        val stamped = CatalogItem(item.key, item.title, item.image, item.section, item.youtubeId, item.audio,
            if (item.time > 0) item.time else System.currentTimeMillis())
        write(context, (listOf(stamped) + load(context).filter { it.key != item.key }).take(MAX))
    }

    /** Forgets the entry of one stream. */
    @JvmStatic
    fun remove(context: Context, key: String) = write(context, load(context).filter { it.key != key })

    private fun write(context: Context, items: List<CatalogItem>) {
        val arr = JSONArray()
        for (it in items) {
            arr.put(JSONObject().put("key", it.key).put("title", it.title).put("image", it.image).put("section", it.section)
                .put("yt", it.youtubeId).put("audio", it.audio).put("time", it.time))
        }
        prefs(context).edit().putString("items", arr.toString()).apply()
    }
}

/*
 * SamFlix watch memory in the "samflix_memory" preferences: the saved position and duration of
 * each stream URL, the "history" list that PlayerActivity.saveProgress writes and the "mylist"
 * list that the detail screen's "my list" button writes.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

object WatchMemory {

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences("samflix_memory", Context.MODE_PRIVATE)

    /**
     * Stores pos and dur under the URL's hash. A stream played to its end (pos at or past dur) is
     * stored with position 0, which the detail screen reads, together with a duration, as watched.
     */
    @JvmStatic
    fun saveProgress(ctx: Context, url: String, pos: Long, dur: Long) {
        val key = url.hashCode()
        prefs(ctx).edit()
            .putLong("pos_$key", if (dur > 0L && pos >= dur) 0L else pos)
            .putLong("dur_$key", dur)
            .apply()
    }

    /** Saved position in ms for url, 0 when none. */
    @JvmStatic
    fun position(ctx: Context, url: String): Long = prefs(ctx).getLong("pos_" + url.hashCode(), 0L)

    /** Saved duration in ms for url, 0 when none. */
    @JvmStatic
    fun duration(ctx: Context, url: String): Long = prefs(ctx).getLong("dur_" + url.hashCode(), 0L)

    /** The "history" entries, newest first as written; an unreadable list gives an empty one. */
    @JvmStatic
    fun history(ctx: Context): ArrayList<WatchEntry> {
        val out = ArrayList<WatchEntry>()
        val arr = read(ctx, "history") ?: return out
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val item = MediaItem(o.optString("t"), o.optString("i"), o.optString("n"), o.optString("p"), o.optString("vu"))
            out.add(WatchEntry(item, o.optString("l"), o.optString("u"), o.optLong("pos"), o.optLong("dur")))
        }
        return out
    }

    /** The "mylist" items in stored order (a newly added item is first). */
    @JvmStatic
    fun myList(ctx: Context): List<MediaItem> {
        val out = ArrayList<MediaItem>()
        val arr = read(ctx, "mylist") ?: return out
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            out.add(MediaItem(o.optString("t"), o.optString("i"), o.optString("n"), o.optString("p"), o.optString("u")))
        }
        return out
    }

    private fun read(ctx: Context, key: String): JSONArray? =
        prefs(ctx).getString(key, null)?.let { runCatching { JSONArray(it) }.getOrNull() }
}

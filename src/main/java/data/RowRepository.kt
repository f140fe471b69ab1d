/*
 * The rubriques (themed sections) of the home screen and their pages, kept in the preferences
 * "samiptv_rubriques" ("json": the last reply, "rv": its revision, "t": when it was read).
 * loadRows reads the kept copy; sync reads the server again (refreshIfStale: when the copy is
 * older than 30 minutes, then rebuilds the home rows when something changed).
 *
 * Request and JSON: GET https://catalog.example/feeds/rubriques.json (Cache-Control: no-cache).
 * Reply {rv, rubriques: [{id, title, group, color ("#AARRGGBB" or number), image, badge,
 * show_badge (bool), tags (the rubriques it is shown in; empty = all), adult (bool),
 * live: [{name, url, logo, resolve (0 = as given, >0 = look up), query, param}],
 * sources: [channel], rows: [{id, title, color, image, sources: [channel]}]}]}, where a channel is
 * {name, id (UC… or playlist id), handle, kind, img, url, cat, live} as in the catalog feeds.
 */
package data

import android.content.Context
import android.graphics.Color
import app.guide.Channel
import app.guide.FeedException
import app.guide.PageFetchJob
import app.guide.ResolveRequest
import app.guide.RowLoader
import com.lorromex.samiptv.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object RowRepository {
    private const val URL = "https://catalog.example/feeds/rubriques.json"
    private const val TTL_MS = 30 * 60 * 1000L

    private fun prefs(context: Context) = context.getSharedPreferences("samiptv_rubriques", Context.MODE_PRIVATE)

    /** The rubriques of the kept copy, in server order; none before the first sync. */
    fun loadRows(context: Context): List<RowLoader> {
        val text = prefs(context).getString("json", null) ?: return emptyList()
        val arr = runCatching { JSONObject(text).optJSONArray("rubriques") }.getOrNull() ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(::rubrique) }
    }

    /** Reads the rubriques from the server and keeps them; true when the kept copy changed. */
    suspend fun sync(context: Context): Boolean {
        val text = withContext(Dispatchers.IO) { PageFetchJob(URL) }
        val json = JSONObject(text)
        if (json.optJSONArray("rubriques") == null) throw FeedException("Rubriques illisibles.")
        val p = prefs(context)
        val raw = json.toString()
        val rv = json.optString("rv")
        val changed = raw != p.getString("json", null) || rv != p.getString("rv", null)
        p.edit().putString("json", raw).putString("rv", rv).putLong("t", System.currentTimeMillis()).apply()
        return changed
    }

    /** Syncs when the kept copy is older than 30 minutes and rebuilds the home rows when it changed. */
    suspend fun refreshIfStale(activity: HomeActivity) {
        if (System.currentTimeMillis() - prefs(activity).getLong("t", 0L) < TTL_MS) return
        val changed = try { sync(activity) } catch (e: kotlinx.coroutines.CancellationException) { throw e } catch (e: Exception) { false }
        if (changed && !activity.isFinishing) activity.buildRubriques()
    }

    private fun color(o: JSONObject): Int = when (val v = o.opt("color")) {
        is Number -> v.toInt()
        is String -> runCatching { Color.parseColor(v.trim()) }.getOrDefault(0xFF1B2A4A.toInt())
        else -> 0xFF1B2A4A.toInt()
    }

    private fun strings(a: JSONArray?): List<String> =
        (0 until (a?.length() ?: 0)).map { a!!.optString(it).replace(" ", "") }.filter { it.isNotEmpty() }

    private fun channels(a: JSONArray?): List<Channel> = (0 until (a?.length() ?: 0)).mapNotNull { i ->
        val c = a!!.optJSONObject(i) ?: return@mapNotNull null
        Channel(c.optString("name"), c.optString("id").trim(), c.optString("handle").trim(), "", c.optString("kind").trim(),
            c.optString("img").trim(), c.optString("url").trim(), c.optInt("cat"), c.optBoolean("live"))
            .takeIf { it.id.isNotEmpty() || it.handle.isNotEmpty() || it.kind.isNotEmpty() }
    }

    private fun rubrique(o: JSONObject): RowLoader? {
        val id = o.optString("id").trim()
        if (id.isEmpty()) return null
        val live = o.optJSONArray("live")
        val requests = ArrayList((0 until (live?.length() ?: 0)).mapNotNull { i ->
            val r = live!!.optJSONObject(i) ?: return@mapNotNull null
            ResolveRequest(r.optString("name"), r.optString("url"), r.optString("logo"), r.optInt("resolve"), r.optString("query"), r.optString("param"))
        })
        val rowArray = o.optJSONArray("rows")
        val rows = ArrayList((0 until (rowArray?.length() ?: 0)).mapNotNull { i ->
            val r = rowArray!!.optJSONObject(i) ?: return@mapNotNull null
            RowLoader(r.optString("id").ifBlank { "$id-$i" }, r.optString("title"), color(r), r.optString("image"), "",
                ArrayList(), ArrayList(), channels(r.optJSONArray("sources")))
        })
        return RowLoader(id, o.optString("title"), color(o), o.optString("image"), o.optString("badge"), rows, requests,
            channels(o.optJSONArray("sources")), o.optString("group"), strings(o.optJSONArray("tags")), o.optBoolean("adult"),
            o.optBoolean("show_badge"))
    }
}

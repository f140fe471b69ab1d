/*
 * SamFlix portal client. register and checkStatus ask the activation server about a code or this
 * device; fetchLoginLinks turns an accepted registration into the session's links, and the catalogue
 * calls (categories, streams, VOD info, series episodes) post the session token to those links.
 * Every request is a form POST through LinkFetcher on the app's one OkHttpClient, so each failure
 * reaches the caller as an ApiException with a message for the user.
 *
 * Requests and the JSON each call reads (the stand-in servers serve exactly this):
 * - register: POST https://portal.example/api/register.php, form {code, stbid, model}.
 *   404 = unknown code. Reply {success:"1"|..., msg, user, pass, token, loginLink, product
 *   ("Pack" = SamFlix + Sam IPTV), start, expire (epoch s)}; success other than "1" is refused
 *   with msg.
 * - checkStatus (restore the code of this device): POST https://portal.example/api/restore.php,
 *   form {stbid, model}. Reply {success, code, msg}; only success "1" gives the code.
 * - fetchLoginLinks: POST <loginLink>, form {code, stbid, token}. Reply {success:"1", token,
 *   catVodLink, vodsLink, vodInfoLink, catSeriesLink, seriesLink, serieInfoLink}.
 * - categories: POST <catVodLink|catSeriesLink>, form {token}. Reply
 *   [{category_id, category_name}].
 * - streams: POST <vodsLink|seriesLink>?category_id=<id>, form {token}. Reply for vod
 *   [{stream_id, name, stream_icon, url}], for series [{series_id, name, cover}].
 * - VOD info: POST <vodInfoLink>?vod_id=<id>, form {token}. Reply {info: {plot, genre, year,
 *   duration, rating, image}}.
 * - series info: POST <serieInfoLink>?series_id=<id>, form {token}. Reply {episodes: {"<season>":
 *   [{episode_num, title, url, image}]}}.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject

object StreamRepository {
    /** The app's one client; it carries the server setting (see app.guide.ContentRepository). */
    @JvmField
    val httpClient: OkHttpClient = app.guide.ContentRepository.client

    private const val REGISTER_URL = "https://portal.example/api/register.php"
    private const val RESTORE_URL = "https://portal.example/api/restore.php"

    /** Posts params as a form to link and returns the reply text (LinkFetcher on the IO dispatcher). */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchLink(link: String, params: Map<String, String>): String =
        withContext(Dispatchers.IO, LinkFetcher(null, link, params) as suspend CoroutineScope.() -> String)

    /** Registers code for this device; a refused code throws ApiException with the server's msg. */
    suspend fun register(code: String, stbId: String, model: String): RegisterResult {
        val j = accepted(fetchLink(REGISTER_URL, mapOf("code" to code, "stbid" to stbId, "model" to model)))
        return RegisterResult(
            j.optString("user"), j.optString("pass"), j.optString("token"), j.optString("loginLink"),
            j.optString("msg"), j.optString("product"), j.optLong("start"), j.optLong("expire")
        )
    }

    /** Loads the session links that an accepted registration gives access to. */
    suspend fun fetchLoginLinks(reg: RegisterResult, code: String, stbId: String): LoginLinks {
        val j = accepted(fetchLink(reg.loginLink, mapOf("code" to code, "stbid" to stbId, "token" to reg.token)))
        return LoginLinks(
            j.optString("token"), j.optString("catVodLink"), j.optString("vodsLink"), j.optString("vodInfoLink"),
            j.optString("catSeriesLink"), j.optString("seriesLink"), j.optString("serieInfoLink")
        )
    }

    /** Asks the activation server which code this device holds; code is null when it has none. */
    suspend fun checkStatus(stbInfo: StbInfo): RestoreResult {
        val j = parseObject(fetchLink(RESTORE_URL, mapOf("stbid" to stbInfo.stbId(), "model" to StbInfo.model())))
        val code = if (j.optString("success") == "1") j.optString("code").trim().ifBlank { null } else null
        return RestoreResult(code, j.optString("msg").trim().ifBlank { null })
    }

    /**
     * Registers the code saved on this device again and keeps the new session; null when no code
     * is saved. A refused code throws, and the session stays empty.
     */
    suspend fun refreshSession(ctx: Context): LoginLinks? {
        val stbInfo = StbInfo(ctx)
        val code = stbInfo.prefs.getString("code", null)?.takeIf { it.isNotBlank() } ?: return null
        RoomHelper.fetchAndStoreCode(stbInfo, code)
        return RoomHelper.session
    }

    /** The current session's links; without a session nothing can be loaded. */
    fun links(): LoginLinks = RoomHelper.session ?: throw ApiException("ما فماش جلسة. دخّل الكود متاعك من جديد.")

    /** Posts the session token to link and reads the reply as a JSON array, one item per entry. */
    suspend fun <T> loadList(link: String, params: Map<String, String>, parse: (JSONObject) -> T?): List<T> {
        val text = fetchLink(link, params)
        val arr = try { JSONArray(text) } catch (e: Exception) { throw ApiException(BAD_REPLY) }
        return (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let(parse) }
    }

    /** Posts the session token to link and reads the reply as one JSON object. */
    suspend fun loadConfig(link: String): JSONObject = parseObject(fetchLink(link, token()))

    suspend fun fetchCategories(link: String): List<StreamCategory> = loadList(link, token()) { o ->
        StreamCategory(o.optString("category_id"), o.optString("category_name"))
    }

    /** The items of one category; type is "vod" or "series". */
    suspend fun fetchStreams(type: String, category: StreamCategory): List<MediaItem> =
        if (type == "series") fetchSeries(category.id) else fetchMovies(category.id)

    suspend fun fetchSeries(categoryId: String): List<MediaItem> =
        loadList(withParam(links().seriesLink, "category_id", categoryId), token()) { o ->
            MediaItem("series", o.optString("series_id"), o.optString("name"), o.optString("cover"), "")
        }

    suspend fun fetchMovies(categoryId: String): List<MediaItem> =
        loadList(withParam(links().vodsLink, "category_id", categoryId), token()) { o ->
            MediaItem("vod", o.optString("stream_id"), o.optString("name"), o.optString("stream_icon"), o.optString("url"))
        }

    suspend fun fetchVodInfo(id: String): VodInfo {
        val info = loadConfig(withParam(links().vodInfoLink, "vod_id", id)).optJSONObject("info") ?: JSONObject()
        return VodInfo(
            info.optString("plot"), info.optString("genre"), info.optString("year"),
            info.optString("duration"), info.optString("rating"), info.optString("image")
        )
    }

    /** Every episode of a series, ordered by season and then by episode number. */
    suspend fun fetchEpisodes(seriesId: String): List<Episode> {
        val seasons = loadConfig(withParam(links().serieInfoLink, "series_id", seriesId)).optJSONObject("episodes")
            ?: return emptyList()
        val out = ArrayList<Episode>()
        for (key in seasons.keys()) {
            val season = key.toIntOrNull() ?: continue
            val arr = seasons.optJSONArray(key) ?: continue
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(Episode(season, o.optInt("episode_num"), o.optString("title"), o.optString("url"), o.optString("image")))
            }
        }
        return out.sortedWith(compareBy({ it.season }, { it.number }))
    }

    private const val BAD_REPLY = "مشكل في جواب السرفور."

    private fun token(): Map<String, String> = mapOf("token" to links().token)

    private fun withParam(link: String, name: String, value: String): String =
        link.toHttpUrlOrNull()?.newBuilder()?.addQueryParameter(name, value)?.build()?.toString() ?: link

    private fun parseObject(text: String): JSONObject =
        try { JSONObject(text) } catch (e: Exception) { throw ApiException(BAD_REPLY) }

    /** A reply whose success is not "1" is a refusal: ApiException with the server's msg. */
    private fun accepted(text: String): JSONObject {
        val j = parseObject(text)
        if (j.optString("success") != "1") throw ApiException(j.optString("msg").ifBlank { "الكود هذا موش صحيح. ثبّت فيه وعاود." })
        return j
    }
}

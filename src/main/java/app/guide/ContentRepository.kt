/*
 * The app's one HTTP client and the IPTV content server of an activated device.
 *
 * client is the only OkHttpClient of the app; CoroutineOwner.client, StreamRepository.httpClient,
 * NetworkClient.client and the other client fields point at it. When the Java system property
 * sam.server is set (e.g. http://127.0.0.1:8080) every request is sent to that address with the
 * original host kept as the first path segment (https://catalog.example/feeds/x.json ->
 * http://127.0.0.1:8080/catalog.example/feeds/x.json); a URL already on that address is left as it
 * is. Without the setting the URLs are used as written.
 *
 * The content server is reached through the session links of DialogHelper.loginLinks
 * (CoroutineOwner.getConfig). Every call is a form POST of {token} (plus the named fields) to one of
 * those links, with the query parameters named below; a status other than 2xx is a FeedException.
 * - categories (core.Catalog): POST <catLink|catVodLink|catSeriesLink>, form {token}. Reply
 *   [{category_id, category_name, kids (bool, optional: shown in the kids screens)}].
 * - lists (core.Catalog): POST <channelsLink|vodsLink|seriesLink>?category_id=<id> (no parameter:
 *   every item), form {token}. Reply for live [{stream_id, name, stream_icon, url, epg_channel_id,
 *   user_agent, referer (both optional)}], for vod [{stream_id, name, stream_icon, url}], for series
 *   [{series_id, name, cover}].
 * - fetchVodInfo: POST <vodInfoLink>?vod_id=<id>, form {token}. Reply {info: {name, image,
 *   duration, genre, year, rating, cast, director}}.
 * - EPG (EpgRepository) and episodes (CoroutineOwner.loadEpisodes): see those files.
 * - fetchSponsorInfo (referral): POST https://api.example/parrainage.php, form {token, m3u}. Reply
 *   {success: "1", eligible (bool), short, count, months, expire}; any other success gives msg as
 *   the error.
 */
package app.guide

import core.Catalog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object ContentRepository {
    private const val USER_AGENT = "SamIPTV/1.0 (Android)"
    private const val BAD_REPLY = "Réponse du serveur illisible."

    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain -> chain.proceed(toServer(chain.request())) })
        .build()

    /** The request as it is sent: unchanged, or aimed at sam.server with its host as first path segment. */
    @JvmStatic
    fun toServer(request: Request): Request {
        val server = System.getProperty("sam.server")?.trim()?.toHttpUrlOrNull() ?: return request
        val url = request.url
        if (url.host == server.host && url.port == server.port) return request
        val target = server.newBuilder()
            .addPathSegment(url.host)
            .addEncodedPathSegments(url.encodedPath.removePrefix("/"))
            .encodedQuery(url.encodedQuery)
            .build()
        return request.newBuilder().url(target).build()
    }

    /** Posts params as a form to url and returns the reply text; a status other than 2xx throws. */
    suspend fun request(url: String, params: Map<String, String>): String = withContext(Dispatchers.IO) {
        if (url.isBlank()) throw FeedException("Lien manquant dans la session.")
        val form = FormBody.Builder()
        for ((name, value) in params) form.add(name, value)
        val req = Request.Builder().url(url).post(form.build()).header("User-Agent", USER_AGENT).build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw FeedException("HTTP " + resp.code, resp.code)
            resp.body?.string().orEmpty()
        }
    }

    /** link with the given query parameters added. */
    fun withQuery(link: String, query: Map<String, String>): String {
        if (query.isEmpty()) return link
        val b = link.toHttpUrlOrNull()?.newBuilder() ?: return link
        for ((name, value) in query) b.addQueryParameter(name, value)
        return b.build().toString()
    }

    private fun token(): Map<String, String> = mapOf("token" to CoroutineOwner.getConfig().token)

    /** The session call at link (with query) read as a JSON array of objects. */
    suspend fun fetchList(link: String, query: Map<String, String> = emptyMap()): List<JSONObject> {
        val text = request(withQuery(link, query), token())
        val arr = try { JSONArray(text) } catch (e: Exception) { throw FeedException(BAD_REPLY) }
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
    }

    /** The session call at link (with query) read as one JSON object. */
    suspend fun fetchObject(link: String, query: Map<String, String> = emptyMap()): JSONObject {
        val text = request(withQuery(link, query), token())
        return try { JSONObject(text) } catch (e: Exception) { throw FeedException(BAD_REPLY) }
    }

    /** The live categories of the session (the TV guide's choices). */
    suspend fun fetchChannels(): List<LiveCategory> = Catalog.fetchCategories("live").map { LiveCategory(it.id, it.name) }

    /** The live channels of one category. */
    suspend fun loadChannels(categoryId: String): List<ChannelRecord> =
        Catalog.fetch("live", CategoryClickEvent(categoryId, ""))

    /** Details of one VOD entry, by its stream id. */
    suspend fun fetchVodInfo(streamId: String): VodDetails {
        val info = fetchObject(CoroutineOwner.getConfig().vodInfoLink, mapOf("vod_id" to streamId)).optJSONObject("info")
            ?: throw FeedException(BAD_REPLY)
        return VodDetails(
            info.optString("name"), info.optString("image"), info.optString("duration"), info.optString("genre"),
            info.optString("year"), info.optString("rating").ifBlank { null }, info.optString("cast"), info.optString("director")
        )
    }

    /** Referral figures of the account holding token (m3u: the token of the IPTV session). */
    suspend fun fetchSponsorInfo(token: String, m3u: String): SponsorInfo {
        val text = request("https://api.example/parrainage.php", mapOf("token" to token, "m3u" to m3u))
        val j = try { JSONObject(text) } catch (e: Exception) { throw FeedException(BAD_REPLY) }
        if (j.optString("success") != "1") throw FeedException(j.optString("msg").ifBlank { BAD_REPLY })
        return SponsorInfo(j.optBoolean("eligible"), j.optString("short"), j.optInt("count"), j.optInt("months"), j.optString("expire"))
    }

    /** The live list of the current session, kept until the session links change. */
    private val live = CoroutineState()

    /** Every live channel of the session, loaded once per session and kept. */
    suspend fun loadLiveChannels(): List<ChannelRecord> {
        val links = CoroutineOwner.getConfig()
        live.links.takeIf { it === links && live.channels.isNotEmpty() }?.let { return live.channels }
        val items = Catalog.fetch("live", null)
        live.links = links
        live.channels = items
        return items
    }

    /**
     * Loads the live list again into state (the shared one when null), dropping what it held:
     * every channel, or those of categoryId; a query keeps the channels whose name has all its words.
     */
    suspend fun reloadLiveChannels(state: CoroutineState?, categoryId: String?, query: String?): List<ChannelRecord> {
        val target = state ?: live
        target.links = null
        target.channels = emptyList()
        val all = if (categoryId.isNullOrBlank()) Catalog.fetch("live", null) else loadChannels(categoryId)
        val words = ChannelFilters.normalize(query.orEmpty()).split(' ').filter { it.isNotBlank() }
        val items = if (words.isEmpty()) all else all.filter { ChannelFilters.matches(ChannelFilters.normalize(it.title), words) }
        target.links = CoroutineOwner.getConfig()
        target.channels = items
        return items
    }
}

/** A live category as the TV guide lists it; channelId is the id its hidden list holds. */
class LiveCategory(id: String, name: String) : CategoryClickEvent(id, name) {
    @JvmField val channelId: String = id
}

/** What fetchVodInfo reads for the VOD detail screen. */
data class VodDetails(
    val title: String,
    val cover: String,
    val duration: String,
    val genre: String,
    val year: String,
    val rating: String?,
    val cast: String,
    val director: String
)

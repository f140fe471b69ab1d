/*
 * The IPTV session of an activated device: the activation endpoint (baseUrl; RegisterStbCoroutine
 * posts to its restore.php twin), the session links (getConfig) and the lists the profile screens
 * and the series screen load through them.
 *
 * Requests and the JSON each call reads:
 * - activation (licence server, its stand-in always refuses): POST baseUrl, form {code, stbid,
 *   model, mac}. 404 = unknown code. Reply {success: "1" | ..., msg, product, expire (epoch s),
 *   token, catLink, channelsLink, epgLink, catVodLink, vodsLink, vodInfoLink, catSeriesLink,
 *   seriesLink, serieInfoLink}: an accepted code gives the session links (LoginLinks) that the
 *   activation flow keeps in DialogHelper.loginLinks; SubscriptionLoader reads its state.
 * - restore: POST https://portal.example/iptv/restore.php, form {stbid, model, mac}. Reply
 *   {success, code, msg}; only success "1" gives the code (RegisterStbCoroutine).
 * - load(link) / loadAll(): the category calls of ContentRepository (catVodLink, catSeriesLink,
 *   catLink): [{category_id, category_name}].
 * - loadEpisodes: POST <serieInfoLink>?series_id=<id>, form {token}. Reply {episodes: {"<season>":
 *   [{episode_num, title, url, image, plot}]}}.
 */
package app.guide

import okhttp3.OkHttpClient

object CoroutineOwner {
    @JvmField
    val client: OkHttpClient = ContentRepository.client

    @JvmField
    val baseUrl: String = "https://portal.example/iptv/register.php"

    /** The session links; the device must have been activated (DialogHelper.loginLinks set). */
    fun getConfig(): LoginLinks =
        DialogHelper.loginLinks ?: throw FeedException("Appareil non activé : entrez votre code d'activation.")

    /** The categories listed at a category link, as items a profile can allow. */
    suspend fun load(link: String): List<ChannelItem> =
        ContentRepository.fetchList(link).map { ChannelItem(it.optString("category_id"), it.optString("category_name"), "", 0L) }
            .filter { it.id.isNotBlank() }

    /** The live categories, as items a profile can allow. */
    suspend fun loadAll(): List<ChannelItem> = load(getConfig().catLink)

    /** Every episode of a series, ordered by season and then by episode number. */
    suspend fun loadEpisodes(id: String): List<Episode> {
        val seasons = ContentRepository.fetchObject(getConfig().serieInfoLink, mapOf("series_id" to id))
            .optJSONObject("episodes") ?: return emptyList()
        val out = ArrayList<Episode>()
        for (key in seasons.keys()) {
            val arr = seasons.optJSONArray(key) ?: continue
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(Episode(o.optString("title"), key.toIntOrNull() ?: 0, o.optInt("episode_num"),
                    o.optString("url"), o.optString("plot"), o.optString("image")))
            }
        }
        return out.sortedWith(compareBy({ it.season }, { it.number }))
    }
}

/** The VOD category link of the session (profile content of type "vod"). */
val LoginLinks.vod: String get() = catVodLink

/** The series category link of the session (profile content of type "series"). */
val LoginLinks.series: String get() = catSeriesLink

/*
 * The Score screens' data and stored choices: the favourite team is kept in the preferences
 * "samiptv_score" under "fav" ("" when none); the matches come from the score feed.
 *
 * Request and JSON: GET https://catalog.example/feeds/score.json (header Cache-Control: no-cache).
 * Reply {matches: [{id, competition, home, away, home_score, away_score (numbers or strings, empty
 * before kick-off), start (epoch seconds), status ("live" | "upcoming" | "finished"), minute (e.g.
 * "67'"), channel, url (live stream), ua, ref (optional headers of url), replay (stream of the whole
 * match, or ""), replay_ua, replay_ref (optional), logo (score overlay image the player shows)}]}.
 * The feed covers several days (past days for replays, coming days for the programme); the screen
 * picks the day. A status other than 2xx is a FeedException.
 */
package app.guide

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

object ScoreRepository {
    private const val FEED_URL = "https://catalog.example/feeds/score.json"

    @JvmStatic
    fun getFavoriteTeam(context: Context): String =
        context.getSharedPreferences("samiptv_score", Context.MODE_PRIVATE).getString("fav", "") ?: ""

    /** Every match of the feed, in the feed's order; stream headers are folded into the URLs. */
    suspend fun fetchMatches(): List<ScoreMatch> = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(FEED_URL).header("Cache-Control", "no-cache").build()
        val text = ContentRepository.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw FeedException("HTTP " + response.code, response.code)
            response.body?.string().orEmpty()
        }
        val array = try {
            JSONObject(text).optJSONArray("matches")
        } catch (e: Exception) {
            throw FeedException("Réponse du serveur illisible.")
        } ?: return@withContext emptyList()
        (0 until array.length()).mapNotNull { i ->
            val o = array.optJSONObject(i) ?: return@mapNotNull null
            val url = o.optString("url").trim()
            val replay = o.optString("replay").trim()
            ScoreMatch(
                o.optString("id"), o.optString("competition"), o.optString("home"), o.optString("away"),
                o.optString("home_score"), o.optString("away_score"), o.optLong("start"),
                o.optString("status"), o.optString("minute"), o.optString("channel"),
                if (url.isEmpty()) "" else GradientPalette.buildStreamUrl(url, o.optString("ua"), o.optString("ref")),
                if (replay.isEmpty()) "" else GradientPalette.buildStreamUrl(replay, o.optString("replay_ua"), o.optString("replay_ref")),
                o.optString("logo")
            )
        }
    }
}

/** One match of the score feed (see ScoreRepository); start is in epoch seconds. */
class ScoreMatch(
    @JvmField val id: String,
    @JvmField val competition: String,
    @JvmField val home: String,
    @JvmField val away: String,
    @JvmField val homeScore: String,
    @JvmField val awayScore: String,
    @JvmField val start: Long,
    @JvmField val status: String,
    @JvmField val minute: String,
    @JvmField val channel: String,
    @JvmField val url: String,
    @JvmField val replay: String,
    @JvmField val logo: String
) {
    val isLive: Boolean get() = status == "live"
    val isFinished: Boolean get() = status == "finished"
}

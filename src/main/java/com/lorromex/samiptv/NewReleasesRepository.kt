/*
 * The new releases (films, series and new episodes) of the content catalog, kept 30 minutes in the
 * preferences "samiptv_nouveautes" ("json", "t"), newest first. On the home screen refreshIfStale
 * fills the "Nouveautés" section with a row of the latest posters, each opening the new-releases
 * screen, and hides the section when there is nothing new.
 *
 * Request and JSON: GET https://catalog.example/feeds/nouveautes.json. Reply {items: [{id (stream
 * or series id of the IPTV session), type ("film" | "serie" | "episode"), title, image, details,
 * status, added (epoch seconds), season, episode, default_season}]}.
 */
package com.lorromex.samiptv

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.guide.FeedException
import app.guide.PageFetchJob
import com.bumptech.glide.Glide
import guide.NouveautesItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object NewReleasesRepository {
    private const val URL = "https://catalog.example/feeds/nouveautes.json"
    private const val TTL_MS = 30 * 60 * 1000L

    /** The new releases: the kept copy while fresh (unless force), else the server's; the kept copy when that fails. */
    suspend fun load(context: Context, force: Boolean): List<NouveautesItem> {
        val prefs = context.getSharedPreferences("samiptv_nouveautes", Context.MODE_PRIVATE)
        val kept = prefs.getString("json", null)
        if (!force && kept != null && System.currentTimeMillis() - prefs.getLong("t", 0L) < TTL_MS) return parse(kept)
        return try {
            val text = withContext(Dispatchers.IO) { PageFetchJob(URL) }
            val items = parse(text)
            prefs.edit().putString("json", text).putLong("t", System.currentTimeMillis()).apply()
            items
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            kept?.let { parse(it) } ?: throw e
        }
    }

    private fun parse(text: String): List<NouveautesItem> {
        val array = JSONObject(text).optJSONArray("items") ?: throw FeedException("Liste des nouveautés illisible.")
        return (0 until array.length()).mapNotNull { i ->
            val json = array.optJSONObject(i) ?: return@mapNotNull null
            val title = json.optString("title").trim()
            if (title.isEmpty()) return@mapNotNull null
            NouveautesItem(json.optString("id"), json.optString("type"), title, json.optString("image"), json.optString("details"),
                json.optString("status"), json.optLong("added"), json.optInt("season"), json.optInt("episode"), json.optInt("default_season", 1))
        }.sortedByDescending { it.addedAt }
    }

    /** Fills the home section with the latest posters (stale data is fetched again first); hidden when empty. */
    suspend fun refreshIfStale(activity: HomeActivity, section: View) {
        val items = try { load(activity, false) } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
        val box = section as? LinearLayout ?: return
        box.removeAllViews()
        if (items.isEmpty() || activity.isFinishing) {
            box.visibility = View.GONE
            return
        }
        val density = activity.resources.displayMetrics.density
        box.addView(TextView(activity).apply {
            text = "Nouveautés"
            setTextColor(Color.WHITE)
            textSize = 15f
            setTypeface(typeface, Typeface.BOLD)
            setPadding((8 * density).toInt(), (12 * density).toInt(), 0, (4 * density).toInt())
        })
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        for (item in items.take(12)) {
            val card = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                isFocusable = true
                isClickable = true
                setBackgroundResource(R.drawable.bg_focusable)
                setPadding((4 * density).toInt(), (4 * density).toInt(), (4 * density).toInt(), (4 * density).toInt())
                setOnClickListener { activity.startActivity(Intent(activity, NouveautesActivity::class.java)) }
            }
            val poster = ImageView(activity).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            card.addView(poster, LinearLayout.LayoutParams((96 * density).toInt(), (140 * density).toInt()))
            Glide.with(activity).load(item.image.ifBlank { null }).placeholder(R.drawable.poster_placeholder).centerCrop().into(poster)
            card.addView(TextView(activity).apply {
                text = item.title
                setTextColor(Color.WHITE)
                textSize = 12f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }, LinearLayout.LayoutParams((96 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT))
            row.addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { rightMargin = (8 * density).toInt() })
        }
        box.addView(HorizontalScrollView(activity).apply {
            isHorizontalScrollBarEnabled = false
            addView(row)
        })
        box.visibility = View.VISIBLE
    }
}

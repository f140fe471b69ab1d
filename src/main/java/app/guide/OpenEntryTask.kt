/*
 * Resolves a listing item to a catalog entry and opens either the film detail screen or the series
 * screen. It shows a toast when nothing resolves or when an exception is thrown.
 */
package app.guide

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.lorromex.samiptv.NouveautesActivity
import com.lorromex.samiptv.R
import com.lorromex.samiptv.SeriesActivity
import com.lorromex.samiptv.VodDetailActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Un film ouvre sa fiche ; sinon l'écran des saisons s'ouvre (avec l'épisode à lire pour un épisode). */
suspend fun openEntry(item: NouveautesItem, activity: NouveautesActivity) {
    try {
        val entry = EntryResolver.resolve(item)
        if (entry != null) {
            // A resolved entry with a blank id takes the item's id before it is serialized to JSON
            // for the next screen.
            val safe = if (entry.id.isNotBlank()) entry else entry.withId(item.id)
            if (item.type == "film") {
                activity.startActivity(Intent(activity, VodDetailActivity::class.java).putExtra("entry", safe.toJson().toString()))
            } else {
                activity.startActivity(
                    Intent(activity, SeriesActivity::class.java)
                        .putExtra("entry", safe.toJson().toString())
                        .putExtra("season", item.season.takeIf { it > 0 } ?: item.defaultSeason)
                        .putExtra("play_ep", if (item.type == "episode") item.episode else 0)
                )
            }
        } else Toast.makeText(activity, R.string.vod_not_found, Toast.LENGTH_LONG).show()
    } catch (error: Exception) {
        Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
    } finally {
        // This runs on every path, so the loading flag and the progress bar are cleared after
        // success, not-found and errors alike.
        activity.loaded = false
        activity.findViewById<ProgressBar>(R.id.nvProgress).visibility = View.GONE
    }
}

/** openEntry as the new-releases tile launches it; the screen's loading flag drops when it ends. */
class OpenEntryTask(
    private val item: NouveautesItem,
    private val activity: NouveautesActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            openEntry(item, activity)
        } finally {
            activity.loading = false
        }
    }
}

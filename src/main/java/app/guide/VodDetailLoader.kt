/*
 * Fetches details for the activity's VOD entry and shows its poster, title and a block of labelled
 * info lines. Any error puts its message in the title, and the progress bar is hidden either way.
 */
package app.guide

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.view.View
import com.lorromex.samiptv.R
import com.lorromex.samiptv.VodDetailActivity

class VodDetailLoader(
    private val activity: VodDetailActivity,
    private val posterView: ImageView,
    private val detailsView: TextView,
    private val titleView: TextView,
    private val progressBar: ProgressBar,
) {
    suspend fun load() {
        try {
            val entry = activity.entry
            val detail = ContentRepository.fetchVodInfo(entry.streamId)
            // The poster is loaded only when a cover is present; otherwise posterView keeps what
            // it showed.
            if (detail.cover.isNotBlank()) VodDetailActivity.loadPoster(posterView, detail.cover)
            val details = buildString {
                VodDetailActivity.appendLine(activity, this, activity.getString(R.string.vod_info_duration), detail.duration)
                VodDetailActivity.appendLine(activity, this, activity.getString(R.string.vod_info_genre), detail.genre)
                VodDetailActivity.appendLine(activity, this, activity.getString(R.string.vod_info_year), detail.year)
                // A rating of "7.5" becomes "★ 7.5"; a null or blank rating becomes an empty
                // string.
                VodDetailActivity.appendLine(activity, this, activity.getString(R.string.vod_info_rating), detail.rating?.takeIf { it.isNotBlank() }?.let { "★ $it" } ?: "")
                VodDetailActivity.appendLine(activity, this, activity.getString(R.string.vod_info_cast), detail.cast)
                VodDetailActivity.appendLine(activity, this, activity.getString(R.string.vod_info_director), detail.director)
            }
            // trim() removes leading and trailing whitespace from the assembled block before it is
            // shown.
            detailsView.text = details.trim()
            titleView.text = detail.title
        } catch (exc: Exception) {
            // On failure the details view keeps its previous text.
            titleView.text = exc.message
        } finally {
            progressBar.visibility = View.GONE
        }
    }
}

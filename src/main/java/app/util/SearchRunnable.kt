/*
 * The browse screen's search over every category, run 450 ms after the last edit of a query of
 * two characters or more (TextChangeDispatcher kind 1). Each real category of the screen is a
 * source, read through the content server (SourceFetcher, at most six at once, progress "x/y" in
 * the status line through BrowseCallback); the entries whose names hold every word of the query
 * are shown, those starting with its first word first. While its results are on screen the
 * screen's loading flag stays set, so the local filter leaves them alone, and searchActive tells
 * the player launch that the list is no single category. In the favourites the local filter
 * alone applies; a category the parental PIN protects is searched only once unlocked here.
 */
package app.util

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.guide.BrowseCallback
import app.guide.ChannelItem
import app.guide.SourceFetcher
import app.guide.distinctSources
import com.lorromex.samiptv.BrowseActivity
import com.lorromex.samiptv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class SearchRunnable(private val activity: BrowseActivity) : Runnable {
    override fun run() {
        val query = activity.search.text.toString().trim()
        if (query.length < 2 || activity.catAdapter.selectedId == "__favoris__") return
        val sources = ArrayList<ChannelItem>()
        for (category in activity.listedCategories) {
            if (category.id == "__favoris__" || category.id == "__guide__") continue
            // A category behind the parental PIN is searched only once its PIN was given here.
            if (activity.prefs().isProtected(category.name) && category.id !in activity.confirmedIds) continue
            sources.add(ChannelItem(category.id, category.name, "", 0L))
        }
        activity.filterJob?.cancel()
        activity.loading = true
        activity.searchActive = true
        activity.showLoading(true)
        activity.entryAdapter.submit(emptyList(), activity.favoriteIds())
        val job = activity.lifecycleScope.launch {
            try {
                val found = distinctSources(this, query, sources, SourceFetcher(activity.entryType), BrowseCallback(activity, sources.size))
                activity.showLoading(false)
                activity.entryAdapter.submit(found.map { it.channel }, activity.favoriteIds())
                if (found.isEmpty()) activity.showStatus(activity.getString(R.string.loading_empty)) else activity.status.visibility = View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                activity.showLoading(false)
                activity.showStatus(e.message ?: activity.getString(R.string.catalog_error))
            }
        }
        activity.filterJob = job
        activity.pendingJob = job
    }
}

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
        val act = activity
        val query = act.search.text.toString().trim()
        if (query.length < 2 || act.catAdapter.selectedId == "__favoris__") return
        val sources = ArrayList<ChannelItem>()
        for (category in act.listedCategories) {
            if (category.id == "__favoris__" || category.id == "__guide__") continue
            // A category behind the parental PIN is searched only once its PIN was given here.
            if (act.prefs().isProtected(category.name) && category.id !in act.confirmedIds) continue
            sources.add(ChannelItem(category.id, category.name, "", 0L))
        }
        act.filterJob?.cancel()
        act.loading = true
        act.searchActive = true
        act.showLoading(true)
        act.entryAdapter.submit(emptyList(), act.favoriteIds())
        val job = act.lifecycleScope.launch {
            try {
                val found = distinctSources(this, query, sources, SourceFetcher(act.entryType), BrowseCallback(act, sources.size))
                act.showLoading(false)
                act.entryAdapter.submit(found.map { it.channel }, act.favoriteIds())
                if (found.isEmpty()) act.showStatus(act.getString(R.string.loading_empty)) else act.status.visibility = View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                act.showLoading(false)
                act.showStatus(e.message ?: act.getString(R.string.catalog_error))
            }
        }
        act.filterJob = job
        act.pendingJob = job
    }
}

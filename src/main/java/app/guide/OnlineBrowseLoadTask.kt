/*
 * Runs the supplied loader and publishes its entries to the browse screen, or shows the error
 * message in the status view.
 */
package app.guide

import android.view.View
import com.lorromex.samiptv.OnlineBrowseActivity
import com.lorromex.samiptv.R
import java.util.concurrent.CancellationException

suspend fun loadOnlineEntries(source: suspend () -> List<Any>, activity: OnlineBrowseActivity, force: Boolean) {
    try {
        val fetched = source()
        activity.setLoading(false)

        // A forced load pushes the list straight to the adapter with the current favorite ids;
        // otherwise the stored entries go through the search filter.
        if (force) {
            activity.entries = fetched
            activity.entryAdapter.setEntries(fetched, activity.favoriteIds())
            activity.updateStatus(fetched)
        } else {
            activity.entries = fetched
            activity.applySearchFilter()
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        activity.setLoading(false)
        val message = error.message ?: activity.getString(R.string.catalog_error)

        activity.status.text = message
        activity.status.visibility = View.VISIBLE
    }
}

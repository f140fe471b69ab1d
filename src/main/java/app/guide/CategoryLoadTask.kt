/*
 * Loads the entries of one category of the IPTV browse screen (live channels, films or series)
 * and shows them through the screen's search filter; a failure leaves the message in the status
 * line.
 */
package app.guide

import com.lorromex.samiptv.BrowseActivity
import com.lorromex.samiptv.R
import core.Catalog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class CategoryLoadTask(
    private val activity: BrowseActivity,
    private val category: CategoryClickEvent,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The grid is back to one category: the player gets it again (see SearchRunnable).
        activity.searchActive = false
        try {
            activity.entries = Catalog.fetch(activity.entryType, category)
            activity.loading = false
            activity.showLoading(false)
            activity.applyFilter()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showLoading(false)
            activity.showStatus(e.message ?: activity.getString(R.string.catalog_error))
        }
    }
}

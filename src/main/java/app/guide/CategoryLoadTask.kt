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

    override suspend fun invoke(p1: CoroutineScope) {
        val act = activity
        // The grid is back to one category: the player gets it again (see SearchRunnable).
        act.searchActive = false
        try {
            act.entries = Catalog.fetch(act.entryType, category)
            act.loading = false
            act.showLoading(false)
            act.applyFilter()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            act.showLoading(false)
            act.showStatus(e.message ?: act.getString(R.string.catalog_error))
        }
    }
}

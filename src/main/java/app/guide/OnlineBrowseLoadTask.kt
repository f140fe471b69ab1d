/*
 * Runs the supplied loader and publishes its entries to the browse screen, or shows the error
 * message in the status view.
 */
package app.guide

import android.view.View
import com.lorromex.samiptv.OnlineBrowseActivity
import com.lorromex.samiptv.R
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun loadOnlineEntries(source: suspend () -> List<ChannelRecord>, activity: OnlineBrowseActivity, force: Boolean) {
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

/**
 * The launchable form the online screen starts: loads through source (a BrowseLoader) with
 * loadOnlineEntries; isSearch puts the results on screen as they come, without the title filter.
 */
class OnlineBrowseLoadTask(
    private val source: suspend () -> List<ChannelRecord>,
    private val activity: OnlineBrowseActivity,
    private val isSearch: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = loadOnlineEntries(source, activity, isSearch)
}

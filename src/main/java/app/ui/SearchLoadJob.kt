/*
 * Loads the full catalogue into the activity, hides the loader, shows the item count and applies
 * the current filter; any failure shows the exception's message in the status text instead.
 */
package app.ui

import androidx.core.view.isVisible
import com.lorromex.samflix.SearchActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Loads all searchable items, shows their count and applies the current filter. */
suspend fun loadSearch(searchActivity: SearchActivity) {
    try {
        searchActivity.allItems = RoomHelper.fetchItems(ActivityAction(searchActivity, 0))
        searchActivity.loader.isVisible = false
        searchActivity.status.text =
            "${searchActivity.allItems!!.size} فيلم ومسلسل. اكتب حرفين ولا أكثر."
        searchActivity.applyFilter()
    } catch (e: Exception) {
        searchActivity.status.text = e.message
    }
}

/** The catalogue load as a launchable block for the search screen. */
class SearchLoadJob(
    private val searchActivity: SearchActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadSearch(searchActivity)
}

/*
 * Loads the full catalogue into the activity, hides the loader, shows the item count and applies
 * the current filter; any failure shows the exception's message in the status text instead.
 */
package app.ui

import androidx.core.view.isVisible
import com.lorromex.samflix.SearchActivity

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

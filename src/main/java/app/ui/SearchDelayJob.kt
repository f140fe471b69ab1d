/*
 * After a fixed 300 ms pause, the search filter is applied again.
 */
package app.ui

import com.lorromex.samflix.SearchActivity
import kotlinx.coroutines.delay

/** Waits 300 ms, then re-applies the search filter. */
suspend fun searchDelay(searchActivity: SearchActivity) {
    delay(300L)
    searchActivity.applyFilter()
}

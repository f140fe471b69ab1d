/*
 * After a fixed 300 ms pause, the search filter is applied again.
 */
package app.ui

import com.lorromex.samflix.SearchActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits 300 ms, then re-applies the search filter. */
suspend fun searchDelay(searchActivity: SearchActivity) {
    delay(300L)
    searchActivity.applyFilter()
}

/** The delayed filter as a launchable block; typing cancels the previous one and launches a new one. */
class SearchDelayJob(
    private val searchActivity: SearchActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = searchDelay(searchActivity)
}

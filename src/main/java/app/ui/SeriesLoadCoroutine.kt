/*
 * Loads one category's entries while holding a semaphore permit, treats any failure as an empty
 * list, and reports progress after each load ends.
 */
package app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// A failed fetch counts as an empty result; progress is reported either way
suspend fun loadSeriesEntries(concurrency: Semaphore, finished: Ref.IntRef, callback: (Int, Int) -> Unit, requests: List<Any>, type: String, category: StreamCategory): List<Any> = concurrency.withPermit {
        val result = runCatching {
            if (type == "series") StreamRepository.fetchSeries(category.id) else StreamRepository.fetchMovies(category.id)
        }.getOrElse { emptyList() }
        // A shared count of finished loads: the callback receives (done, total), for example 3 of
        // 10 requests.
        finished.element++
        callback.invoke(finished.element, requests.size)
        result
    }

/*
 * Loads one category's entries while holding a semaphore permit, treats any failure as an empty
 * list, and reports progress after each load ends.
 */
package app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// A failed fetch counts as an empty result; progress is reported either way
suspend fun loadSeriesEntries(counter: Semaphore, limiter: Ref.IntRef, callback: (Int, Int) -> Unit, series: List<Any>, category: String, items: StreamCategory): List<Any> = counter.withPermit {
        val result = runCatching {
            if (category == "series") StreamRepository.fetchSeries(items.id) else StreamRepository.fetchMovies(items.id)
        }.getOrElse { emptyList() }
        // A shared count of finished loads: the callback receives (done, total), for example 3 of
        // 10 requests.
        limiter.element++
        callback.invoke(limiter.element, series.size)
        result
    }

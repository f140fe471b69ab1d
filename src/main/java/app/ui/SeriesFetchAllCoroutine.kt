/*
 * Starts one concurrent load per (type, category) request and waits for all of them, returning the
 * results in request order, while the shared semaphore caps how many loads run at once.
 */
package app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

suspend fun fetchAllSeries(concurrency: Semaphore, limiter: Ref.IntRef, callback: (Int, Int) -> Unit, requests: ArrayList<Pair<String, StreamCategory>>): List<List<Any>> = coroutineScope {
        val items = requests.map { (type, category) ->
            async {
                loadSeriesEntries(
                    counter = concurrency,
                    limiter = limiter,
                    callback = callback,
                    series = requests,
                    category = type,
                    items = category
                )
            }
        }
        // Failures already become empty lists inside each load, so awaitAll returns one list per
        // request.
        items.awaitAll()
    }

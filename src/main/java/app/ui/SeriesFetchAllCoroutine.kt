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

suspend fun fetchAllSeries(concurrency: Semaphore, finished: Ref.IntRef, callback: (Int, Int) -> Unit, requests: ArrayList<Pair<String, StreamCategory>>): List<List<Any>> = coroutineScope {
        val loads = requests.map { (type, category) ->
            async {
                loadSeriesEntries(
                    concurrency = concurrency,
                    finished = finished,
                    callback = callback,
                    requests = requests,
                    type = type,
                    category = category
                )
            }
        }
        // Failures already become empty lists inside each load, so awaitAll returns one list per
        // request.
        loads.awaitAll()
    }

/*
 * Fetches one source's channels while holding a permit from the shared semaphore, then keeps the
 * channels whose normalized names match the pending tokens and tags each one with the source
 * alias. The permit is released in finally, so a failure or cancellation still frees it. Every
 * call also updates the shared progress counter.
 */
package app.guide

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Semaphore

suspend fun fetchSource(
    semaphore: Semaphore,
    sourceFetcher: SourceFetcher,
    source: ChannelItem,
    progressReporter: BrowseCallback,
    counter: ProgressCounter,
    allSources: ArrayList<ChannelItem>,
    tokens: List<String>
): List<SourceResult> {
    semaphore.acquire()
    return try {
        val channels = try {
            sourceFetcher(source)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failing source contributes no channels.
            emptyList()
        }
        // Concurrent calls share the counter, so the increment and the read happen under one lock.
        // Each call then reports a distinct number, such as 3 of 10.
        val completed = synchronized(ChannelFilters) {
            counter.count++
            counter.count
        }
        progressReporter(completed, allSources.size)
        val matched = channels.filter { channel ->
            val folded = ChannelFilters.normalize(channel.name)
            ChannelFilters.matches(folded, tokens)
        }
        matched.map { channel ->
            SourceResult(channel = channel, sourceAlias = source.alias)
        }
    } finally {
        semaphore.release()
    }
}

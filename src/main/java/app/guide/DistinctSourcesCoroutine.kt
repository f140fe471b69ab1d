/*
 * Splits the normalized source spec into space-separated tokens and fetches every source in
 * parallel, with at most six fetches running at once. It drops duplicate channel keys, keeping the
 * first result in source order, and sorts the rest with a comparator built from the first token.
 */
package app.guide

import app.ui.ResultComparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

suspend fun distinctSources(
    scope: CoroutineScope,
    sourceSpec: String,
    sources: ArrayList<ChannelItem>,
    sourceFetcher: SourceFetcher,
    progressReporter: BrowseCallback
): List<SourceResult> {
    val tokens = ChannelFilters.normalize(sourceSpec).split(' ').filter { token -> token.isNotBlank() }
    // A blank spec gives no tokens, so no source is fetched.
    if (tokens.isEmpty()) {
        return emptyList()
    }
    val semaphore = Semaphore(permits = 6)
    val counter = ProgressCounter()
    val collected = sources.map { source ->
        scope.async {
            fetchSource(semaphore, sourceFetcher, source, progressReporter, counter, sources, tokens)
        }
    }.awaitAll()
    // Keeps only the first result for each channel key.
    val seen = HashSet<Any?>()
    val unique = collected.flatten().filter { result -> seen.add(result.channel.key()) }
    val comparator = ResultComparator(tokens.first(), 1)
    return unique.sortedWith(comparator)
}

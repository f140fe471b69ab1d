/*
 * Fetches every source of a section concurrently, drops nulls, then hands the list to the adapter
 * and reports whether it is non-empty.
 */
package app.guide

import app.ui.MultiTypeAdapter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.loadChannels(
    section: Section,
    adapter: MultiTypeAdapter,
    callback: ActionCallback,
    live: Boolean,
) {
    // Chargement en parallèle, comme les événements.
    val items = section.sources
        .map { async { fetchChannel(live, it) } }
        .awaitAll()
        .filterNotNull()
    // The whole list is replaced, so a full refresh is needed rather than item-level
    // notifications.
    adapter.items = items
    adapter.notifyDataSetChanged()
    // Receives true only when at least one channel loaded.
    callback.invoke(items.isNotEmpty())
}

/**
 * loadChannels as EventActivity launches it for a movie or series row. Such rows hold films and
 * series, never live channels, so the items are fetched with live = false whatever isMovie says
 * (the page passes isMovie where loadChannels takes its live flag).
 */
class ChannelLoader(
    private val section: Section,
    private val adapter: MultiTypeAdapter,
    private val callback: ActionCallback,
    @JvmField val isMovie: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.loadChannels(section, adapter, callback, false)
}

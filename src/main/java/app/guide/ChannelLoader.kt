/*
 * Fetches every source of a section concurrently, drops nulls, then hands the list to the adapter
 * and reports whether it is non-empty.
 */
package app.guide

import app.ui.MultiTypeAdapter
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

/*
 * Fills the home's catalogue rows: each (type, category, adapter) row gets the category's series or
 * films as soon as they arrive, six categories at a time; a category that fails to load shows as
 * an empty row.
 */
package ui

import app.ui.StreamCategory
import app.ui.ContentAdapter
import app.ui.loadSeriesEntries
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class RowsCoroutine(
    private val entries: List<Triple<String, StreamCategory, ContentAdapter>>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = coroutineScope {
        val permits = Semaphore(6)
        val done = Ref.IntRef()
        for ((type, category, adapter) in entries) {
            launch {
                val items = loadSeriesEntries(permits, done, { _, _ -> }, entries, type, category)
                // A load swallows its cancellation; a row rebuilt meanwhile must not be written.
                ensureActive()
                adapter.items = items
                adapter.showingResults = true
                adapter.notifyDataSetChanged()
            }
        }
    }
}

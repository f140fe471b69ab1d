/*
 * Reads the rubriques from the server again (data.RowRepository.sync) for an open rubrique page,
 * giving up after timeoutMs; true when the read finished, false when it failed or timed out.
 */
package app.guide

import android.content.Context
import data.RowRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class RubriqueSyncTask(
    private val context: Context,
    private val timeoutMs: Long
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(p1: CoroutineScope): Boolean = withTimeoutOrNull(timeoutMs) {
        try {
            RowRepository.sync(context)
            true
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    } ?: false
}

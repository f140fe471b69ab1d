/*
 * Starts a watch party from the detail screen: creates a room on the party server for the entry
 * the playlist starts at, then opens the player on the whole playlist as the room's host. A failure
 * is shown as a toast with the server's message.
 */
package app.ui

import android.widget.Toast
import com.lorromex.samflix.DetailActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class Repository(
    private val activity: DetailActivity,
    private val playlist: List<*>,
    private val startIndex: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val item = activity.item
        val entries = playlist.map { it as Media }
        // The player clamps its start index the same way.
        val start = startIndex.coerceIn(0, entries.size - 1)
        val room = try {
            RoomHelper.createRoom(activity, item, entries[start].url, entries[start].label)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
            return
        }
        RoomHelper.openPlayer(activity, item, entries, start, room.first, room.second)
    }
}

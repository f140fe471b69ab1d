/*
 * Asks RoomHelper to leave room code using the application context.
 */
package app.ui

import com.lorromex.samflix.PlayerActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Leaves the room [code]. */
private suspend fun PlayerActivity.leaveParty(code: String) {
    RoomHelper.leaveRoom(applicationContext, code)
}

/** Leaving the room as a launchable block; the player launches it when it finishes in a room. */
class PartyStatusCoroutine(
    private val activity: PlayerActivity,
    private val code: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.leaveParty(code)
}

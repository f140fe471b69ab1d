/*
 * Asks RoomHelper to leave room code using the application context.
 */
package app.ui

import com.lorromex.samflix.PlayerActivity

/** Leaves the room [code]. */
private suspend fun PlayerActivity.partyStatus(code: String) {
    RoomHelper.leaveRoom(applicationContext, code)
}

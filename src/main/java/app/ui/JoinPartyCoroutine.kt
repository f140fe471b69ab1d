/*
 * Looks up a party room by its code and opens the player on the room's one stream, then closes
 * this screen; any exception is shown to the user instead.
 */
package app.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lorromex.samflix.PartyJoinActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Resolves the room behind [code], opens the player on its stream and closes
 * this screen; on failure hides [spinner] and shows the error in [message].
 */
private suspend fun PartyJoinActivity.joinParty(code: String, spinner: ProgressBar, message: TextView) {
    try {
        // The room URL passes through rewriteUrl and becomes a one-item episode list started at
        // index 0, and finish runs only if openPlayer returns without throwing.
        RoomHelper.fetchRoomState(this, code).let { r ->
            RoomHelper.openPlayer(
                this,
                r.item,
                listOf(Media(RoomHelper.rewriteUrl(r.url), r.label)),
                0,
                code,
                null
            ); finish()
        }
    } catch (e: Exception) {
        spinner.visibility = View.GONE; message.text = e.message; message.visibility = View.VISIBLE
    }
}

/** The join as a launchable block: looks up room [code], then plays it or shows the error. */
class JoinPartyCoroutine(
    private val activity: PartyJoinActivity,
    private val code: String,
    private val spinner: ProgressBar,
    private val message: TextView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.joinParty(code, spinner, message)
}

/*
 * Runs one watch-party sync round for the player. Without a room key it pulls the room state and
 * follows the room's stream, position and play state. With a key it pushes the local position,
 * play state and current episode instead. The badge text is updated on both paths.
 */
package app.ui

import com.lorromex.samflix.PlayerActivity
import kotlin.coroutines.Continuation
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

/**
 * One sync round for room [code]: with a room key this pushes the local
 * progress, otherwise it follows the room's stream and position.
 */
private suspend fun PlayerActivity.partySync(code: String) {
    try {
        val key = roomKey
        if (key == null) {
            val room = RoomHelper.fetchRoomState(this, code)
            val stream = RoomHelper.rewriteUrl(room.url)
            // Switch to the room's stream when it differs from the current one.
            if (stream != episodes[0].url) {
                episodes = listOf(Media(stream, room.label))
                episodeIndex = 0
                startPlayback()
            }
            // Where the room is now: while playing, the time since the position was taken is added.
            var target = room.position + if (room.playing) room.nowMillis - room.atMillis else 0L
            // Only drift beyond 4000 ms causes a seek, so smaller differences are left alone.
            if (abs(player.currentPosition - target) > 4000L) {
                player.seekTo(target)
            }
            player.playWhenReady = room.playing
            partyBadge.text = "سهرية · ${room.memberCount} يتفرّجو مع بعضهم"
        } else {
            val members = RoomHelper.pushProgress(
                code,
                key,
                player.currentPosition,
                player.playWhenReady,
                episodes[episodeIndex].url,
                episodes[episodeIndex].label
            )
            // The member count includes this device, so 3 members shows 2 others, and alone it
            // asks to send the code.
            partyBadge.text = "سهرية · الكود $code · " +
                if (members > 1) "${members - 1} معاك" else "ابعث الكود لصحابك"
        }
    } catch (e: Exception) {
        // Without a room key the badge shows the error.
        if (roomKey == null) partyBadge.text = e.message ?: "السهرية وفات"
    } finally {
        // Cleared in finally, so the next round can start even after a failure.
        pollInFlight = false
    }
}

/** One sync round as a launchable block; PlayerPollTask builds it with the room code and launches it. */
class PartySyncCoroutine(
    private val activity: PlayerActivity,
    private val code: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.partySync(code)
}

/*
 * Looks up a live entry by the movie's name and source. It then either shows a not-found toast or
 * opens the player on that single stream.
 */
package app.guide

import android.widget.Toast
import com.lorromex.samiptv.EmissionsActivity
import com.lorromex.samiptv.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Recupere l'entree du flux et lance sa lecture. */
internal class ChannelPlayer(
    private val movie: Movie,
    private val activity: EmissionsActivity
) : suspend (CoroutineScope) -> Unit {
    /** The form the video click handler launches, with its unused continuation. */
    constructor(movie: Movie, activity: EmissionsActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(movie, activity)

    override suspend fun invoke(scope: CoroutineScope) {
        val entry = Repository.fetchLiveEntry(movie.name, movie.sourceId)
        // Loading is hidden before the null check, so it clears on both the failure path and the
        // success path.
        activity.showLoading(false)
        if (entry == null) { Toast.makeText(activity, activity.getString(R.string.em_mystere_introuvable, movie.name), Toast.LENGTH_LONG).show(); return }
        // The player gets one-item lists and starts at index 0. A blank entry image falls back to
        // the movie's own image.
        Repository.openPlayer(activity, listOf(entry.streamUrl), listOf(movie.name), 0, true, logos = listOf(entry.image.ifBlank { movie.image }), descriptions = listOf(entry.description))
    }
}

/*
 * Resolves a Movie into a full movie or series entry and opens the matching detail screen. The
 * entry is passed as JSON text under the "entry" extra. A missing entry ends in a toast instead.
 */
package app.guide

import android.content.Intent
import android.widget.Toast
import com.lorromex.samiptv.EmissionsActivity
import com.lorromex.samiptv.R
import com.lorromex.samiptv.SeriesActivity
import com.lorromex.samiptv.VodDetailActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Recupere l'entry exacte du Movie et l'ouvre (film ou serie). */
internal class EntryOpener(
    private val movie: Movie,
    private val activity: EmissionsActivity
) : suspend (CoroutineScope) -> Unit {
    /** The form the video click handler launches, with its unused continuation. */
    constructor(movie: Movie, activity: EmissionsActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(movie, activity)

    override suspend fun invoke(scope: CoroutineScope) {
        // A non-numeric or empty id becomes 0 instead of failing.
        val sid = movie.id.toIntOrNull() ?: 0
        // Any type other than "movie" is fetched and opened as a series.
        val isMovie = movie.type == "movie"
        val full = if (!isMovie) Repository.fetchSeriesEntry(sid, movie.name, movie.sourceId) else Repository.fetchMovieEntry(sid, movie.name, movie.sourceId)
        activity.showLoading(false)
        if (full == null) { Toast.makeText(activity, activity.getString(R.string.em_mystere_introuvable, movie.name), Toast.LENGTH_LONG).show(); return }
        // The fetched image is kept unless it is blank and the movie's own image is not. For
        // example, a blank fetched image with a non-blank movie image gives
        // withImage(movie.image).
        val final = if (full.image.isBlank() && movie.image.isNotBlank()) full.withImage(movie.image) else full
        if (movie.type == "movie")
            activity.startActivity(Intent(activity, VodDetailActivity::class.java).putExtra("entry", final.toJson().toString()))
        else
            activity.startActivity(Intent(activity, SeriesActivity::class.java).putExtra("entry", final.toJson().toString()))
    }
}

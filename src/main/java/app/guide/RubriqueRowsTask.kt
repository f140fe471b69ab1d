/*
 * Fetches up to 40 items from the state's sources and lays them out as a grid of horizontal rows.
 * An empty or failed fetch is retried once after 2.5 seconds. Each cell loads its poster with
 * Glide, and a click plays the whole list from that item under the loader's title. Short last rows
 * are padded with empty weighted views so columns line up, and focus goes to the first row only if
 * nothing in the rows already has it.
 */
package app.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorromex.samiptv.R
import com.lorromex.samiptv.RubriqueActivity
import android.app.Activity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun rubriqueRowsTask(
    activity: RubriqueActivity,
    state: RowState,
    emptyView: TextView,
    rowsContainer: LinearLayout,
    loader: RowLoader
) {
    val sources = state.sources
    // An exception counts as an empty result, so the retry below also covers failed fetches.
    var movies = try { FeedRepository.prefetchImages(activity, sources, refresh = true).take(40) } catch (e: Exception) { emptyList() }
    // une seconde tentative après un court délai si rien n'est venu
    if (movies.isEmpty()) {
        delay(2500)
        movies = try { FeedRepository.prefetchImages(activity, sources, refresh = true).take(40) } catch (e: Exception) { emptyList() }
    }
    if (movies.isEmpty()) {
        emptyView.visibility = View.GONE
        rowsContainer.visibility = View.GONE
    } else {
        val catName = loader.title
        rowsContainer.removeAllViews()

        // Grille : chaque film = une case
        // La densité s'adapte à la largeur d'écran (2 à 6 posters par ligne).
        val perRow = (activity.resources.configuration.screenWidthDp / 220).coerceIn(2, 6)

        // The last chunk is shorter when the count is not a multiple; 10 items at 4 per row give
        // rows of 4, 4 and 2.
        movies.chunked(perRow).forEachIndexed { groupIndex, rowMovies ->
            val rowLayout = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            // index de base dans la liste complète
            val baseIdx = groupIndex * perRow
            for (col in 0 until perRow) {
                // This is the position in the full list, so row 2, column 1 at 4 per row is 9, and
                // the click handler uses it.
                val flatIdx = baseIdx + col
                if (col < rowMovies.size) {
                    val movie = rowMovies[col]
                    val item  = LayoutInflater.from(activity).inflate(R.layout.item_row_movie, rowLayout, false)
                    item.findViewById<TextView>(R.id.tvTitle).text = movie.title
                    // Subtitle and relative time are joined with a dot, and blank parts are
                    // skipped so no stray separator appears.
                    item.findViewById<TextView>(R.id.tvMeta).text  =
                        listOf(movie.subtitle, FeedRepository.relativeTime(movie.time))
                            .filter { it.isNotBlank() }.joinToString(" · ")
                    Glide.with(activity).load(movie.posterUrl())
                        .placeholder(R.drawable.rounded_bg).centerCrop().dontAnimate()
                        .into(item.findViewById<ImageView>(R.id.ivPoster))
                    // clic : lecture de la liste à partir de ce film
                    item.setOnClickListener { playChrono(activity, movies, flatIdx, catName) }
                    // Width 0 with weight 1 gives every cell, placeholders included, an equal
                    // share of the row.
                    rowLayout.addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                        val m = activity.dp(6)
                        setMargins(m, m, m, m)
                    })
                } else {
                    // placeholder invisible pour maintenir l'alignement de colonnes
                    rowLayout.addView(View(activity),
                        LinearLayout.LayoutParams(0, 1, 1f))
                }
            }
            rowsContainer.addView(rowLayout,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }
    // focus : uniquement si l'utilisateur n'a pas déjà navigué
    if (activity.rows.findFocus() == null) {
        // Posted so the rows exist in layout before focus is requested; the safe call skips the
        // request when the container has no child.
        rowsContainer.post { rowsContainer.getChildAt(0)?.requestFocus() }
    }
}

/**
 * rubriqueRowsTask as RubriqueActivity launches it for one row: the row's own channels are the
 * sources and its title names the playback, so the row stands in both places (the rubrique comes
 * last in the activity's call, where the function takes the loader).
 */
class RubriqueRowsTask(
    private val activity: RubriqueActivity,
    private val row: RowLoader,
    private val emptyView: TextView,
    private val rowsContainer: LinearLayout,
    @Suppress("UNUSED_PARAMETER") rubrique: RowState,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = rubriqueRowsTask(activity, row, emptyView, rowsContainer, row)
}

/** Plays a row's videos in their order from index on, without a resume prompt, filed under title. */
fun playChrono(activity: Activity, videos: List<Movie>, index: Int, title: String) =
    Repository.play(activity, videos, index, true, title, false)

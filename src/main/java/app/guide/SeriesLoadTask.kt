/*
 * Loads a series' episodes, orders them by season and fills the activity's season buttons and
 * episode list. The ordered episodes go into the shared episodes ref and the multi-season flag
 * into seasonState. SeriesActivity.showSeason and playEpisode read both refs, and the auto-play
 * lookup reads episodeHolder after showSeason has run. Intent extras can pick the starting season
 * and, on a fresh launch only, an episode to play. Any exception is shown in the message view, and
 * the progress bar is hidden whatever happens.
 */
package app.guide

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.MultiTypeAdapter
import com.lorromex.samiptv.R
import com.lorromex.samiptv.SeriesActivity
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun seriesLoadTask(
    request: ChannelRecord,
    episodes: Ref.ObjectRef<List<Episode>>,
    seasonState: Ref.BooleanRef,
    messageView: TextView,
    activity: SeriesActivity,
    seasonsLayout: LinearLayout,
    savedState: Bundle?,
    episodeHolder: Ref.ObjectRef<List<Episode>>,
    episodesView: RecyclerView,
    progressBar: ProgressBar,
    selector: MultiTypeAdapter
    ) {
            try {
        // épisodes sans saison : saison lue depuis le titre, 1 par défaut
        val allEpisodes = CoroutineOwner.loadEpisodes(request.id).map { ep ->
            if (ep.season > 0) ep else ep.copy(season = seasonFromTitle(ep.title) ?: 1)
        }
        // Distinct season numbers in ascending order; for example, episodes in seasons 2, 1, 2
        // give [1, 2].
        val seasons = allEpisodes.map { it.season }.distinct().sorted()
        // Regroups episodes so seasons run in ascending order while each season keeps its loaded
        // episode order.
        episodes.element = seasons.flatMap { s -> allEpisodes.filter { it.season == s } }
        // The season buttons are built only when there is more than one season.
        seasonState.element = seasons.size > 1
        // An empty result shows a fixed message and returns early; the finally block still hides
        // the progress bar.
        if (episodes.element.isEmpty()) {
            messageView.setText(R.string.empty_list)
            messageView.visibility = View.VISIBLE
            return
        }
        if (seasonState.element) {
            activity.findViewById<View>(R.id.season_strip_scroll).visibility = View.VISIBLE
            seasons.forEach { s ->
                val seasonButton = TextView(activity).apply {
                    // The label gets the season number and that season's episode count, for
                    // example season 2 with 10 episodes.
                    val count = episodes.element.count { it.season == s }
                    text = activity.getString(R.string.season_label, s, count)
                    // The season number is stored as the tag so the later focus pass can find this
                    // button.
                    tag = s; setTextColor(Color.WHITE); textSize = 14f
                    setTypeface(typeface, Typeface.BOLD)
                    setBackgroundResource(R.drawable.bg_season); isFocusable = true; isClickable = true
                    // Converts 16dp and 8dp to pixels; at density 2.0 that gives 32 and 16 px.
                    val h = (16 * resources.displayMetrics.density).toInt()
                    val v = (8 * resources.displayMetrics.density).toInt()
                    setPadding(h, v, h, v)
                    // Gaining focus, as with D-pad navigation, switches the season without a
                    // click.
                    setOnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            SeriesActivity.showSeason(s, selector, seasonsLayout, episodesView, activity, seasonState, episodeHolder, episodes)
                        }
                    }
                    setOnClickListener {
                        SeriesActivity.showSeason(s, selector, seasonsLayout, episodesView, activity, seasonState, episodeHolder, episodes)
                    }
                }
                seasonsLayout.addView(seasonButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = (8 * activity.resources.displayMetrics.density).toInt()
                })
            }
        }
        // A requested season is used only if it exists, and otherwise the lowest season is used;
        // for example, season=5 with seasons [1, 2] falls back to 1.
        val initialSeason = activity.intent.getIntExtra("season", 0).takeIf { it in seasons } ?: seasons.first()
        SeriesActivity.showSeason(initialSeason, selector, seasonsLayout, episodesView, activity, seasonState, episodeHolder, episodes)
        // Focus moves only when the requested season is not the first, and posting waits until the
        // added buttons are laid out.
        if (seasonState.element && initialSeason != seasons.first()) {
            seasonsLayout.post {
                for (i in 0 until seasonsLayout.childCount) {
                    val child = seasonsLayout.getChildAt(i)
                    if (child.tag == initialSeason) { child.isSelected = true; child.requestFocus(); break }
                }
            }
        }
        val playEpNum = activity.intent.getIntExtra("play_ep", 0)
        // sans numéros d'épisode, la position dans la liste sert de numéro
        val episodeToPlay = if (playEpNum > 0 && savedState == null) {
            // Matches by episode number first; when no episode has a number, play_ep is read as a
            // 1-based position, so play_ep=3 picks the third item.
            episodeHolder.element.find { it.number == playEpNum }
                ?: episodeHolder.element.takeIf { ls -> ls.none { it.number > 0 } }?.getOrNull(playEpNum - 1)
        } else null
        if (episodeToPlay != null) {
            val index = episodeHolder.element.indexOf(episodeToPlay)
            // Scrolls first, then focuses in a second post so the view holder exists once the
            // scroll is laid out.
            episodesView.post {
                episodesView.scrollToPosition(index)
                episodesView.post { episodesView.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
            }
            SeriesActivity.playEpisode(episodes, activity, request, seasonState, episodeToPlay)
        } else {
            // Without auto-play, the first episode takes focus once the list is laid out.
            episodesView.post { episodesView.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus() }
        }
    } catch (e: Exception) {
        messageView.text = e.message; messageView.visibility = View.VISIBLE
    } finally {
        // Runs after the early return and after errors alike, so the spinner never stays visible.
        progressBar.visibility = View.GONE
    }
}

/** seriesLoadTask as SeriesActivity launches it, with the same arguments. */
class SeriesLoadTask(
    private val request: ChannelRecord,
    private val episodes: Ref.ObjectRef<List<Episode>>,
    private val seasonState: Ref.BooleanRef,
    private val messageView: TextView,
    private val activity: SeriesActivity,
    private val seasonsLayout: LinearLayout,
    private val savedState: Bundle?,
    private val episodeHolder: Ref.ObjectRef<List<Episode>>,
    private val episodesView: RecyclerView,
    private val progressBar: ProgressBar,
    private val selector: MultiTypeAdapter,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = seriesLoadTask(
        request, episodes, seasonState, messageView, activity, seasonsLayout, savedState, episodeHolder, episodesView, progressBar, selector
    )
}

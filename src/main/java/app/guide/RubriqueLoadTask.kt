/*
 * Loads row requests, resolves each one concurrently in the given scope and puts the non-null
 * results in the adapter. Every resolution is awaited before the adapter is replaced, so the list
 * updates only once.
 */
package app.guide

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorromex.samiptv.RubriqueActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async

internal suspend fun rubriqueLoadTask(
    scope: CoroutineScope,
    loader: RowLoader,
    adapter: ResultAdapter,
    emptyView: TextView,
    rowsView: RecyclerView,
    activity: RubriqueActivity
    ) {
    val requests = loader.load()
    // Results keep the request order because awaitAll returns them in that order, and requests
    // that resolve to null are dropped.
    val resolved = requests.map { req -> scope.async { EpisodeResolver(req).run() } }.awaitAll().filterNotNull()
    adapter.items = resolved
    adapter.notifyDataSetChanged()
    if (resolved.isEmpty()) {
        emptyView.visibility = View.GONE
        rowsView.visibility  = View.GONE
    } else {
        // focus sur la liste si rien n'a encore le focus
        if (activity.rows.findFocus() == null) rowsView.post { rowsView.getChildAt(0)?.requestFocus() }
    }
}

/**
 * rubriqueLoadTask as RubriqueActivity launches it, with the rubrique itself (its live items are
 * the requests) where the function takes a RowLoader. The items the page showed at once
 * (resolveMode 0) stay in the row: the function puts the looked-up channels in place of the
 * adapter's list, so they are put back among them in the rubrique's order, in the same turn of
 * the main thread (the row is drawn once).
 */
class RubriqueLoadTask(
    private val rubrique: RowState,
    private val adapter: ResultAdapter,
    private val emptyView: TextView,
    private val rowsView: RecyclerView,
    private val activity: RubriqueActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val r = rubrique
        val loader = r as? RowLoader ?: RowLoader(r.id, r.title, r.color, r.image, r.badge, r.rows, r.live, r.sources)
        val atOnce = adapter.items.filterIsInstance<LiveItem>()
        rubriqueLoadTask(p1, loader, adapter, emptyView, rowsView, activity)
        if (atOnce.isEmpty()) return
        val found = adapter.items.filterIsInstance<LiveItem>()
        adapter.items = r.liveItems().mapNotNull { req ->
            (if (req.resolveMode == 0) atOnce else found).firstOrNull { it.name == req.name }
        }
        adapter.notifyDataSetChanged()
        emptyView.visibility = View.VISIBLE
        rowsView.visibility = View.VISIBLE
    }
}

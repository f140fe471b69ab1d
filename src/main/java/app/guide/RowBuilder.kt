/*
 * Fills a LinearLayout with a grid of cards for one section. All sources are fetched concurrently,
 * items that came back null are dropped, and the rest are split into rows of `columns`. The last
 * row is padded with empty weighted views. The caller is then told whether anything loaded, the
 * recycler is hidden, and focus may be posted to the grid.
 */
package app.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorromex.samiptv.EventActivity
import com.lorromex.samiptv.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.buildRows(
    section: Section,
    activity: EventActivity,
    container: LinearLayout,
    columns: Int,
    callback: ActionCallback,
    recycler: RecyclerView,
) {
    // Toutes les chaînes d'une rubrique sont chargées en parallèle ; les
    // images sont chargées ensuite, dans les cellules.
    val loaded = section.sources.map { async { loadEventItem(it) } }.awaitAll()
    // Dropped nulls shift positions, so every index below refers to this list, not to
    // section.sources.
    val items = loaded.filterNotNull()

    // Clearing first means a repeated call replaces the grid instead of stacking rows.
    container.removeAllViews()
    // For example, 7 items with columns 3 give rows of 3, 3 and 1. chunked rejects a non-positive
    // size.
    items.chunked(columns).forEachIndexed { rowIndex, rowItems ->
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        for (columnIndex in 0 until columns) {
            // For example, row 2, column 1 with columns 3 gives 7, the item's position in items.
            val itemIndex = rowIndex * columns + columnIndex
            if (columnIndex < rowItems.size) {
                val item = rowItems[columnIndex]
                val card = LayoutInflater.from(activity)
                    .inflate(R.layout.activity_item, row, false)
                card.findViewById<TextView>(R.id.title).text = item.name
                card.findViewById<TextView>(R.id.sub).apply {
                    text = item.sub
                    visibility = if (item.sub.isBlank()) View.GONE else View.VISIBLE
                    maxLines = 2
                    setTextColor(0xFFFFD27A.toInt())
                }

                val image = card.findViewById<ImageView>(R.id.image)
                val progress = card.findViewById<View>(R.id.progress)
                image.visibility = View.GONE
                // Every card starts in the loading state; the image request hands both views to
                // ImageCallback.
                progress.visibility = View.VISIBLE
                if (item.image.isNotBlank()) {
                    Glide.with(activity)
                        .load(item.image)
                        .fitCenter()
                        .listener(ImageCallback(image, progress))
                        .into(image)
                }

                // Receives the whole list with the index, not just the single item.
                card.setOnClickListener(ClickListener(itemIndex, 0, activity, items))
                val height = card.layoutParams?.height ?: LinearLayout.LayoutParams.WRAP_CONTENT
                // Width 0 with weight 1 makes all columns share the row width equally, while the
                // inflated height is kept.
                val params = LinearLayout.LayoutParams(0, height, 1f)
                val margin = activity.dpToPx(7)
                params.setMargins(margin, margin, margin, margin)
                row.addView(card, params)
            } else {
                // The spacer takes the same weight, so a lone last card still takes a third of the
                // width when columns is 3.
                row.addView(View(activity), LinearLayout.LayoutParams(0, 1, 1f))
            }
        }
        container.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    callback.invoke(items.isNotEmpty())
    // The recycler is always hidden here; the grid is shown only when there is at least one item.
    recycler.visibility = View.GONE
    container.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
    // Le focus n'est donné à la grille que si rien n'a déjà le focus dans les rangées.
    if (items.isNotEmpty() && activity.rows.findFocus() == null) {
        // Posting defers the focus request until the new rows have been laid out.
        container.post(RowFocusRunnable(container, 0))
    }
}

/** buildRows as EventActivity launches it for a live section, with the same arguments. */
class RowBuilder(
    private val section: Section,
    private val activity: EventActivity,
    private val container: LinearLayout,
    private val columns: Int,
    private val callback: ActionCallback,
    private val recycler: RecyclerView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = p1.buildRows(section, activity, container, columns, callback, recycler)
}

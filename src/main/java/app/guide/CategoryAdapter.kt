/*
 * The category lists of the IPTV screens (browse categories, emissions sections, radio and podcast
 * sources, Quran reciters, the player overlay's groups): one TextView row (id label) per
 * CategoryClickEvent, the row whose id is selectedId marked selected. A click goes through
 * ClickDispatcher (kind 8) to listener; a long click goes through LongClickDispatcher (kind 8) to
 * onClick, the secondary action (remove a followed channel), when there is one. mapper tells
 * which rows are locked: their label gets a lock. Callers pick the row themselves with select().
 */
package app.guide

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ClickDispatcher
import com.lorromex.samiptv.R

class CategoryAdapter(
    @JvmField val mapper: (Any?) -> Any? = { false },
    @JvmField val onClick: ((CategoryClickEvent) -> Any?)? = null,
    @JvmField val layoutRes: Int = R.layout.item_category,
    onDirectPlay: (CategoryClickEvent) -> Any? = {}
) : RecyclerView.Adapter<CategoryAdapter.Row>() {

    /** What a row click runs. */
    @JvmField val listener: (CategoryClickEvent) -> Any? = onDirectPlay

    @JvmField var selectedId: String? = null

    /** Position of the selected row, -1 when none is. */
    @JvmField var selectedPosition: Int = -1

    private var items: List<CategoryClickEvent> = emptyList()

    /**
     * The form Java callers use: bit i of mask set means argument i of (mapper, onClick, layoutRes,
     * onDirectPlay) takes its default; onClick is not passed, so bit 1 is always set.
     */
    constructor(mapper: (Any?) -> Any?, layoutRes: Int, onDirectPlay: (CategoryClickEvent) -> Any?, mask: Int) : this(
        if (mask and 1 != 0) { _: Any? -> false } else mapper,
        null,
        if (mask and 4 != 0) R.layout.item_category else layoutRes,
        if (mask and 8 != 0) { _: CategoryClickEvent -> } else onDirectPlay
    )

    /** The player overlay's form: both a click and a long click run the category selection. */
    constructor(onFavorites: (CategoryClickEvent) -> Any?, onAdult: (CategoryClickEvent) -> Any?) :
        this(onClick = onAdult, onDirectPlay = onFavorites)

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.label)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<CategoryClickEvent>) {
        items = list
        selectedPosition = list.indexOfFirst { it.id == selectedId }
        notifyDataSetChanged()
    }

    fun setItems(list: List<CategoryClickEvent>) = submit(list)

    fun updateItems(list: List<CategoryClickEvent>) = submit(list)

    @SuppressLint("NotifyDataSetChanged")
    fun select(id: String?) {
        selectedId = id
        selectedPosition = items.indexOfFirst { it.id == id }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.label.text = if (mapper(item) == true) "🔒 " + item.name else item.name
        holder.itemView.isSelected = item.id == selectedId
        holder.itemView.setOnClickListener(ClickDispatcher(this, 8, item))
        holder.itemView.setOnLongClickListener(if (onClick == null) null else LongClickDispatcher(this, 8, item))
    }
}

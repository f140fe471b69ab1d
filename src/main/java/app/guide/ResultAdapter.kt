/*
 * RecyclerView adapter with two fixed modes chosen by the constructor. Mode 0 shows ProgramItem
 * cards from activity_item, and mode 1 shows ChannelItem2 entries from rubrique_item. The mode
 * decides the layout, the holder type and the cast in onBindViewHolder. Callers replace items and
 * must notify the adapter themselves.
 */
package app.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityAction
import app.ui.ClickDispatcher
import com.bumptech.glide.Glide
import com.lorromex.samiptv.R

class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once by the constructor that was used, and never changed afterwards.
     */
    val mode: Int
    /**
     * Element types must match the mode, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    @JvmField var items: List<Any> = emptyList()
    val compact = false
    /**
     * Typed loosely so that both constructors can store their callback in the same field.
     */
    val action: Function2<*, *, *>

    /**
     * The row click as ClickDispatcher calls it (kinds 13 and 20): the list and the clicked
     * position go on to action.
     */
    @JvmField val listener: Any = object : app.ui.ListSelectionHandler, GridSelectionHandler {
        override fun onSelected(items: List<*>, position: Int) {
            @Suppress("UNCHECKED_CAST")
            (action as Function2<Any?, Any?, Any?>).invoke(items, position)
        }
    }

    constructor(action: ActivityAction) : super() {
        mode = 0
        this.action = action
    }

    /** The rubrique live row's form (mode 0): ListHelper hands the click on to an ActivityAction. */
    constructor(action: app.ui.ListHelper) : super() {
        mode = 0
        this.action = action
    }

    constructor(action: ResultSink) : super() {
        mode = 1
        this.action = action
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (mode == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_item, parent, false)
            if (compact) {
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams = params
            }
            ItemHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.rubrique_item, parent, false)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.width = if (compact) ViewGroup.LayoutParams.MATCH_PARENT
            else (210 * parent.resources.displayMetrics.density).toInt()
            view.layoutParams = params
            GridRowHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mode == 0) {
            val eventHolder = holder as ItemHolder
            // Holders are recycled, so each bind resets every field and restarts the loading
            // state.
            val item = items[position] as ProgramItem
            eventHolder.title.text = item.name
            eventHolder.sub.apply {
                text = item.sub
                visibility = if (item.sub.isBlank()) View.GONE else View.VISIBLE
            }
            if (compact) {
                eventHolder.sub.maxLines = 2
                eventHolder.sub.setTextColor(0xFFFFD27A.toInt())
            }

            val image = eventHolder.image
            val progress = eventHolder.progress
            image.visibility = View.GONE
            progress.visibility = View.VISIBLE
            Glide.with(image).clear(image)
            if (item.image.isNotBlank()) {
                Glide.with(image)
                    .load(item.image)
                    .fitCenter()
                    .listener(ImageReadyListener(eventHolder))
                    .into(image)
            }

            eventHolder.itemView.setOnClickListener(ClickDispatcher(this, 13, eventHolder))
        } else {
            val channelHolder = holder as GridRowHolder
            val item = items[position] as ChannelItem2
            channelHolder.title.text = item.title
            // Blank parts are dropped; with a blank genre, only the relative time is shown.
            channelHolder.sub.text = listOf(item.genre, FeedRepository.relativeTime(item.date))
                .filter { it.isNotBlank() }
                .joinToString(" · ")
            Glide.with(channelHolder.image)
                .load(item.imageUrl())
                .dontAnimate()
                .placeholder(R.drawable.channel_placeholder)
                .centerCrop()
                .into(channelHolder.image)
            channelHolder.itemView.setOnClickListener(ClickDispatcher(this, 20, channelHolder))
        }
    }
}

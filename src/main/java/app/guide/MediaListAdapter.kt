/*
 * Binds one of three lists into a RecyclerView, with the mode fixed by whichever constructor runs,
 * and every override branches on that mode first. The fields data and selectedId are reused with a
 * different meaning per mode, so each branch casts them back to the type its constructor stored.
 * Clicks go through ClickDispatcher and LongClickDispatcher, which get the adapter and the bound
 * item or holder. updateItems is the only method here that changes the rows, swapping the channel
 * list and the selected group and then redrawing everything.
 */
package app.guide

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ClickDispatcher
import app.ui.FocusEffectListener
import com.bumptech.glide.Glide
import com.lorromex.samiptv.NouveautesActivity
import com.lorromex.samiptv.R

// One adapter for three lists, chosen by mode: 0 = catalog tiles, 1 = news with section headers, 2 = channel rows.
class MediaListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once by the constructor; every override switches on it before it looks at positions or
     * at RecyclerView view types.
     */
    val mode: Int

    /**
     * Typed as a bare Function so that the three constructors can store callbacks with different
     * item types.
     */
    val listener: Function<Unit>

    /**
     * Mode 2 keeps the channel list here, mode 1 the activity used for date formatting, and mode 0
     * the long-click callback.
     */
    var data: Any

    /**
     * In modes 0 and 1 this is the list of rows, and in mode 2 it is the group of the selected
     * channel, or null for none; the constructors start it empty or null, so a new adapter shows
     * no rows.
     */
    @JvmField var selectedId: Any?

    constructor(listener: (Int) -> Unit) : super() {
        mode = 2
        this.listener = listener
        data = emptyList<ChannelRecord>()
        selectedId = null
    }

    constructor(activity: NouveautesActivity, listener: (NouveautesItem) -> Unit) : super() {
        mode = 1
        data = activity
        this.listener = listener
        // String headers and NouveautesItem entries share this one list, so positions count header
        // rows too.
        selectedId = emptyList<Any>()
    }

    constructor(listener: (CatalogItem) -> Unit, longClickListener: (CatalogItem) -> Unit) : super() {
        mode = 0
        this.listener = listener
        data = longClickListener
        selectedId = emptyList<CatalogItem>()
    }

    /**
     * Counts whichever field holds the list for the mode; updateItems stores a String in
     * selectedId, so it only fits mode 2, where the count comes from data.
     */
    override fun getItemCount() = when (mode) {
        0 -> (selectedId as List<*>).size
        1 -> (selectedId as List<*>).size
        else -> (data as List<*>).size
    }

    override fun getItemViewType(position: Int): Int = when (mode) {
        // A String at the position is a section header (type 0) and anything else is a news tile
        // (type 1); an out-of-range position also yields 1.
        1 -> if ((selectedId as List<*>).getOrNull(position) is String) 0 else 1
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val h = holder as CatalogHolder
                val item = (selectedId as List<*>)[position] as CatalogItem
                val ctx = h.itemView.context
                h.title.text = item.title; h.subtitle.text = item.section
                val url = item.key
                // Remaining time in milliseconds, given the division by 60000 below: a long read
                // by getLong from ProgressStore.prefs(ctx) under "d" plus ProgressStore.key(url), less
                // ProgressStore.position(ctx, url); a blank key
                // starts from 0.
                val left = (if (url.isBlank()) 0L else ProgressStore.prefs(ctx)
                    .getLong("d" + ProgressStore.key(url), 0L)) - ProgressStore.position(ctx, url)
                val mins = left / 60000L
                // Example: left of 5,400,000 gives 90 minutes and "Reste 1 h 30", 45 minutes gives
                // "Reste 45 min", and zero or a negative value leaves the label empty.
                h.remaining.text =
                    if (mins <= 0) "" else if (mins >= 60) "Reste ${mins / 60} h %02d".format(mins % 60) else "Reste $mins min"
                // Scales ProgressStore.fraction's result by 1000 and truncates it, so 0.4567 becomes 456.
                h.progressBar.progress = (ProgressStore.fraction(ctx, url) * 1000).toInt()
                // A blank image URL is loaded as null rather than as an empty string.
                Glide.with(h.poster).load(if (item.image.isBlank()) null else item.image).dontAnimate().placeholder(R.drawable.poster_placeholder).centerCrop()
                    .into(h.poster)
                // Listeners are set again on every bind, so a recycled card always reports the
                // item from its latest bind.
                h.card.setOnClickListener(ClickDispatcher(this, 9, item))
                h.card.setOnLongClickListener(LongClickDispatcher(this, 2, item))
            }

            1 -> {
                val row = (selectedId as List<*>)[position]
                val view = holder.itemView
                // Header rows are bare TextViews built in onCreateViewHolder, so the item view
                // itself takes the header string.
                if (holder is HeaderHolder) (view as TextView).text = row as String else {
                    val entry = row as NouveautesItem
                    val h = holder as NouveautesHolder
                    h.title.text = entry.title
                    val isFilm = entry.type == "film"
                    // Dates for all three kinds of entry are formatted by the activity stored in
                    // data.
                    val act = data as NouveautesActivity
                    if (isFilm) {
                        val fmt = act.formatDate(entry.addedAt)
                        h.badge.setText(R.string.type_film); h.badge.setBackgroundResource(R.drawable.pill_film)
                        // Blank parts are dropped, so a film with no details shows only the date,
                        // and if both parts are blank the line is empty.
                        h.meta.text = listOf(entry.details, fmt).filter { !it.isBlank() }.joinToString(" · ")
                    } else if (entry.type == "serie") {
                        val fmt = act.formatDate(entry.addedAt)
                        h.badge.setText(R.string.type_serie); h.badge.setBackgroundResource(R.drawable.pill_serie)
                        h.meta.text = fmt
                    } else {
                        // For the badge, a status starting with "3 nouveaux" gives "3 ÉP."; any
                        // other status is upper-cased and cut to 12 characters.
                        var ep = Regex("^(\\d+) nouveaux").find(entry.status)?.groupValues?.get(1)
                            ?.let { "$it ÉP." } ?: entry.status.uppercase().take(12); var left = ""
                        // For a status containing "jusqu", the text between the first "(" and the
                        // next ")" comes before the date, followed by " · "; without a "(",
                        // substringAfter returns the whole status.
                        if (entry.status.contains("jusqu")) left =
                            entry.status.substringAfter("(").substringBefore(")") + " · "
                        h.badge.text = ep; h.badge.setBackgroundResource(R.drawable.pill_series_badge)
                        h.meta.text = left + act.formatDate(entry.addedAt)
                    }
                    Glide.with(h.poster).load(if (entry.image.isBlank()) null else entry.image).dontAnimate().placeholder(R.drawable.poster_placeholder)
                        .into(h.poster)
                    view.setOnClickListener(ClickDispatcher(this, 15, entry))
                }
            }

            else -> {
                val h = holder as ChannelRowHolder
                val channel = (data as List<*>)[position] as ChannelRecord
                // Row numbers are 1-based positions, so they follow list order and shift when the
                // list changes.
                h.number.text = (position + 1).toString(); h.title.text = channel.title
                val view = h.itemView
                // Rows are matched by group rather than by identity, so every row whose group
                // equals selectedId is highlighted, and rows with a blank group or a null
                // selectedId never are.
                view.isSelected = !channel.group.isBlank() && channel.group == selectedId as String?
                Glide.with(h.logo).load(if (channel.image.isBlank()) null else channel.image).dontAnimate().placeholder(R.drawable.poster_placeholder)
                    .into(h.logo)
                view.setOnClickListener(ClickDispatcher(this, 16, h))
            }
        }
    }

    /**
     * viewType is the view type from getItemViewType, and only mode 1 uses it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (mode) {
            0 -> CatalogHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_catalog, parent, false
                )
            ).also {
                it.card.clipToOutline =
                    true; it.card.onFocusChangeListener = FocusEffectListener(1)
            }

            1 -> if (viewType == 0) {
                // Padding is given in dp and converted here; at density 2 it becomes 12, 24, 0 and
                // 8 pixels.
                val dp = parent.resources.displayMetrics.density
                HeaderHolder(TextView(parent.context).apply {
                    setTextColor(0xFFF0F3F6.toInt()); textSize = 16f; setTypeface(
                    typeface, Typeface.BOLD
                )
                    setPadding((6 * dp).toInt(), (12 * dp).toInt(), 0, (4 * dp).toInt()); layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                })
            } else {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_nouveautes_tile, parent, false
                )
                view.onFocusChangeListener = FocusEffectListener(4)
                NouveautesHolder(view)
            }

            else -> ChannelRowHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_channel_row, parent, false
                )
            )
        }

    /**
     * Replaces the channel list and the selected group together, then redraws every row, because a
     * new selection can change rows anywhere in the list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(selected: String?, list: List<ChannelRecord>) {
        data = list; selectedId = selected; notifyDataSetChanged()
    }
}

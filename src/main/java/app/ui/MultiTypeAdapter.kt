/*
 * Binds five kinds of list rows, and the adapter's viewType picks one kind for every row:
 * watch-progress cards (0), episodes (1), row loaders (2), channels (3) and numbered surah entries
 * (any other value). Each secondary constructor fixes the type and puts the data list in items and
 * the click handler in extra. Type 4 is the exception: it keeps the reader callback in items and
 * its numbers in extra. onCreateViewHolder builds or inflates the holder for that type, and
 * onBindViewHolder casts items or extra back to the matching list and holder type. Clicks are
 * handed to ClickDispatcher or ClickAction objects that receive this adapter, a numeric code and
 * the bound data.
 */
package app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.graphics.ColorUtils
import app.text.Fonts
import app.guide.ChannelClickListener
import app.guide.ChannelRecord
import app.guide.ChannelViewHolder
import app.guide.DetailHolder
import app.guide.Episode
import app.guide.ItemClickListener
import app.guide.ItemViewHolder
import app.guide.ReaderCallback
import app.guide.RowLoader
import app.guide.RowViewHolder
import app.guide.SurahNames
import com.bumptech.glide.Glide
import com.lorromex.samflix.R

// viewType selects which list holds the items and which holder layout is built
class MultiTypeAdapter private constructor(val viewType: Int, @JvmField var items: Any, @JvmField var extra: Any) :
    ClickableAdapter() {

    init {
        // ClickDispatcher finds the click handler under listener; type 4 keeps it in items.
        listener = if (viewType == 4) items else extra
    }

    /**
     * Type 4 starts with an empty list in extra, and both getItemCount and onBindViewHolder read
     * that list for this type.
     */
    constructor(reader: ReaderCallback) : this(4, reader, emptyList<Episode>())

    /**
     * Types 1 and 3 start with an empty items list, so rows appear only after the var items is
     * given a list.
     */
    constructor(onEpisodeClick: (Episode) -> Unit) : this(1, emptyList<Episode>(), onEpisodeClick)

    constructor(channelListener: ChannelClickListener) : this(3, emptyList<Episode>(), channelListener)

    constructor(rows: List<RowLoader>, itemListener: ItemClickListener) : this(2, rows, itemListener)

    constructor(entries: List<WatchEntry>, handler: HomeItemHandler) : this(0, entries, handler)

    /**
     * The count comes from the same property that onBindViewHolder indexes for each type, so
     * positions always stay within that list.
     */
    override fun getItemCount(): Int = when (viewType) {
        0 -> (items as List<*>).size
        1 -> (items as List<*>).size
        2 -> (items as List<*>).size
        3 -> (items as List<*>).size
        else -> (extra as List<*>).size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val entry = (items as List<WatchEntry>)[position]
                val cardHolder = holder as SeriesViewHolder
                val card = cardHolder.card
                val dp = card.resources.displayMetrics.density
                // Presets cycle by position: with 4 presets, position 5 takes preset 1. The 18 dp
                // rounded corners of this background are also what the card's clipToOutline clips
                // to.
                val colors = GradientUtils.gradientPresets[position % GradientUtils.gradientPresets.size]
                card.background = GradientUtils.makeGradient(colors, 18 * dp, GradientDrawable.Orientation.TL_BR)
                val item = entry.item
                cardHolder.titleView.text = item.title
                val pos = entry.position
                val dur = entry.duration
                // Remaining minutes are rounded down and then raised to at least 1 while a
                // duration is known. For example, a duration of 3,600,000 ms and a position of
                // 900,000 ms give 45, and a position at or past the end still gives 1. A duration
                // of 0 gives 0, which drops the minutes text.
                val remaining = if (dur > 0L) ((dur - pos) / 60_000L).coerceAtLeast(1L) else 0L
                // The label shows only for series items whose label is not blank. joinToString
                // adds no separator when only one part is present and gives an empty string when
                // neither is.
                val showSeries = if (item.type == "series" && !entry.label.isBlank()) entry.label else null
                cardHolder.subtitleView.text = listOfNotNull(showSeries, if (remaining > 0L) "باقي $remaining دق" else null).joinToString(" · ")
                val bar = cardHolder.progressBar
                val params = bar.layoutParams as FrameLayout.LayoutParams
                // The fill width is the played fraction of the 190 dp card width: at density 2,
                // with the numbers above, 380 × 0.25 = 95 px. A duration of 0 collapses the fill
                // to 0.
                val barWidth = 190 * dp
                params.width = if (dur > 0L) (barWidth * pos / dur).toInt() else 0
                bar.layoutParams = params
                val image = cardHolder.imageView
                // Clearing first stops a request started for an earlier entry from landing in this
                // recycled view.
                Glide.with(image).clear(image)
                val imageUrl = item.image
                if (!imageUrl.isBlank()) Glide.with(image).load(imageUrl).centerCrop().into(image)
                else image.setImageDrawable(null)
                // The code passed with this adapter differs by type (0, 10, 12, 17). Here the
                // entry itself is the payload, while type 1 passes its holder instead.
                card.setOnClickListener(ClickDispatcher(this, 0, entry))
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val ep = (items as List<Episode>)[position]
                val episodeHolder = holder as ItemViewHolder
                // A blank title falls back to a 1-based number taken from the position, so
                // position 0 shows Épisode 1.
                episodeHolder.label.text = ep.title.takeIf { !it.isBlank() } ?: "Épisode ${position + 1}"
                Glide.with(episodeHolder.image).load(if (ep.image.isBlank()) null else ep.image).dontAnimate().placeholder(R.drawable.poster_placeholder).into(episodeHolder.image)
                episodeHolder.itemView.setOnClickListener(ClickDispatcher(this, 10, episodeHolder))
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val row = (items as List<RowLoader>)[position]
                val rowHolder = holder as RowViewHolder
                rowHolder.titleView.text = row.title
                rowHolder.badge.visibility = if (row.showBadge) View.VISIBLE else View.GONE
                val rowView = rowHolder.itemView
                val dp = rowView.resources.displayMetrics.density
                val endColor = ColorUtils.blendARGB(row.color, Color.BLACK, 0.6f)
                // The gradient runs from the row colour to a second colour that ColorUtils.blendARGB
                // derives from that colour and black, with 18 dp corners. clipToOutline then keeps
                // the children inside those corners.
                rowView.background = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(row.color, endColor))
                    .apply { cornerRadius = 18 * dp }
                rowView.clipToOutline = true
                rowHolder.label.text = row.label
                // Label and image exclude each other: the label shows only when the image URL is
                // blank, and in that case the image is cleared so a recycled row loses its old
                // picture.
                rowHolder.label.visibility = if (row.imageUrl.isBlank()) View.VISIBLE else View.GONE
                if (row.imageUrl.isBlank()) rowHolder.image.setImageDrawable(null)
                else Glide.with(rowHolder.image).load(row.imageUrl).centerCrop().into(rowHolder.image)
                rowView.setOnClickListener(ClickDispatcher(this, 12, row))
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val channel = (items as List<ChannelRecord>)[position]
                val channelHolder = holder as ChannelViewHolder
                channelHolder.label.text = channel.name
                Glide.with(channelHolder.image).load(channel.logo).dontAnimate().placeholder(R.drawable.poster_placeholder).centerCrop().into(channelHolder.image)
                channelHolder.itemView.setOnClickListener(ClickDispatcher(this, 17, channel))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val surah = (extra as List<Int>)[position]
                val surahHolder = holder as DetailHolder
                surahHolder.titleView.text = surah.toString()
                // Numbers in extra are 1-based, so surah 1 reads names[0].
                surahHolder.detailView.text = SurahNames.names[surah - 1]
                surahHolder.itemView.setOnClickListener(ClickAction(surah, 1, this))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The switch uses the adapter's own viewType rather than the parameter, so every holder in
        // one adapter has the same shape.
        return when (this.viewType) {
            0 -> {
                val ctx = parent.context
                val dp = ctx.resources.displayMetrics.density
                val image = ImageView(ctx).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                // The scrim fades from an opaque tint at the bottom to transparent at the top,
                // which puts the darker part behind the title and subtitle.
                val scrim = View(ctx).apply {
                    background = GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        intArrayOf(0xCC1E0A3C.toInt(), 0)
                    )
                }
                val title = TextView(ctx).apply {
                    setTextColor(Color.WHITE)
                    textSize = 15f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }
                val subtitle = TextView(ctx).apply {
                    setTextColor(0xEEFFFFFF.toInt())
                    textSize = 12f
                    maxLines = 1
                }
                // Heavy weight through font variation where supported, plain bold before API 26
                if (Build.VERSION.SDK_INT >= 26) {
                    title.typeface = Fonts.typeface(ctx)
                    title.fontVariationSettings = "'wght' 800"
                } else {
                    title.typeface = Typeface.create(Fonts.typeface(ctx), Typeface.BOLD)
                }
                val info = LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    val pad = (12 * dp).toInt()
                    setPadding(pad, 0, pad, (16 * dp).toInt())
                    addView(title)
                    addView(subtitle)
                }
                val progressTrack = View(ctx).apply {
                    setBackgroundColor(0x66FFFFFF)
                }
                val progressFill = View(ctx).apply {
                    setBackgroundColor(Color.WHITE)
                }
                // The card is 190 × 108 dp. The order of addView sets drawing order, so the
                // progress fill draws over its track, and both draw over the text block, scrim and
                // image.
                val card = FrameLayout(ctx).apply {
                    val w = (190 * dp).toInt()
                    val h = (108 * dp).toInt()
                    layoutParams = RecyclerView.LayoutParams(w, h).apply {
                        marginEnd = (12 * dp).toInt()
                    }
                    // The outline is rounded only once onBindViewHolder sets the 18 dp gradient
                    // background, so clipping depends on binding.
                    clipToOutline = true
                    isFocusable = true
                    isClickable = true
                    // Only the focused state has a drawable, so the 4 dp white ring appears on
                    // focus and nothing is drawn otherwise.
                    val ring = StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                            cornerRadius = 18 * dp
                            setStroke((4 * dp).toInt(), Color.WHITE)
                        })
                    }
                    foreground = ring
                    onFocusChangeListener = FocusEffectListener(0)
                    addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    addView(scrim, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    addView(info, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
                    addView(progressTrack, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (5 * dp).toInt(), Gravity.BOTTOM))
                    // The fill starts with width 0, anchored to the bottom-start corner, and
                    // onBindViewHolder sets its width to show progress.
                    addView(progressFill, FrameLayout.LayoutParams(0, (5 * dp).toInt(), Gravity.BOTTOM or Gravity.START))
                }
                SeriesViewHolder(card, image, title, subtitle, progressFill)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_item, parent, false)
                ItemViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_series, parent, false)
                RowViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
                val ctx = parent.context
                val dp = ctx.resources.displayMetrics.density
                // Inflating with the parent and attachToRoot false gives the root layout params
                // taken from the parent. The width is then replaced with 132 dp whatever the
                // layout declares.
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                lp.width = (132 * dp).toInt()
                view.layoutParams = lp
                ChannelViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_movie, parent, false)
                DetailHolder(view)
            }
        }
    }
}

/*
 * The entries grid of the browse and online screens: one card per ChannelRecord, a poster card for
 * films and series (posters) or a logo card for channels, radios and podcasts, with a heart in the
 * corner filled when the entry's favourite key is in favoriteIds. A click hands the entry and its
 * position to onClick; a long click hands the entry to onFavorite, which toggles it. kids gives the
 * cards the rounder, brighter kids look. The caller replaces the list with submit (also named
 * updateItems and setEntries) and refreshes favoriteIds when the favourites change.
 */
package app.guide

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.FocusScaleListener
import com.bumptech.glide.Glide
import com.lorromex.samiptv.R

open class EntryAdapter(
    @JvmField val posters: Boolean,
    @JvmField val onClick: (ChannelRecord, Int) -> Any?,
    @JvmField val onFavorite: (ChannelRecord) -> Any?,
    @JvmField val kids: Boolean
) : RecyclerView.Adapter<EntryAdapter.Card>() {

    @JvmField var items: List<ChannelRecord> = emptyList()

    /** Favourite keys (ChannelRecord.favoriteKey) of the entries whose heart is filled. */
    @JvmField var favoriteIds: Set<*> = emptySet<String>()

    class Card(val root: FrameLayout, val image: ImageView, val title: TextView, val heart: TextView) :
        RecyclerView.ViewHolder(root)

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<ChannelRecord>, favorites: Set<*>) {
        items = list
        favoriteIds = favorites
        notifyDataSetChanged()
    }

    fun updateItems(list: List<ChannelRecord>, favorites: Set<*>) = submit(list, favorites)

    fun setEntries(list: List<ChannelRecord>, favorites: Set<*>) = submit(list, favorites)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Card {
        val ctx = parent.context
        val dp = ctx.resources.displayMetrics.density
        val radius = (if (kids) 18 else 10) * dp
        val image = ImageView(ctx).apply {
            scaleType = if (posters) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            val pad = if (posters) 0 else (14 * dp).toInt()
            setPadding(pad, pad, pad, (if (posters) 0 else 30 * dp).toInt())
        }
        val title = TextView(ctx).apply {
            setTextColor(Color.WHITE)
            textSize = if (kids) 14f else 13f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            gravity = if (posters) Gravity.START or Gravity.BOTTOM else Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            val pad = (8 * dp).toInt()
            setPadding(pad, pad, pad, pad)
            if (posters) background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(0xDD000000.toInt(), 0))
        }
        val heart = TextView(ctx).apply {
            textSize = 16f
            val pad = (6 * dp).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        val root = FrameLayout(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((if (posters) 200 else 110) * dp).toInt()).apply {
                val m = (6 * dp).toInt()
                setMargins(m, m, m, m)
            }
            background = GradientDrawable().apply {
                cornerRadius = radius
                setColor(if (kids) 0xFF3A2A7A.toInt() else 0xFF1C2433.toInt())
            }
            foreground = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                    cornerRadius = radius
                    setStroke((3 * dp).toInt(), if (kids) 0xFFFFD27A.toInt() else Color.WHITE)
                })
            }
            clipToOutline = true
            isFocusable = true
            isClickable = true
            onFocusChangeListener = FocusScaleListener(dp)
            addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            addView(heart, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        return Card(root, image, title, heart)
    }

    override fun onBindViewHolder(holder: Card, position: Int) {
        val entry = items[position]
        holder.title.text = entry.title
        val key = entry.favoriteKey()
        val favorite = favoriteIds.any { it == key }
        holder.heart.text = if (favorite) "♥" else "♡"
        holder.heart.setTextColor(if (favorite) 0xFFFF4D6D.toInt() else 0x99FFFFFF.toInt())
        Glide.with(holder.image).clear(holder.image)
        if (entry.image.isBlank()) holder.image.setImageDrawable(null)
        else Glide.with(holder.image).load(entry.image).placeholder(R.drawable.poster_placeholder).into(holder.image)
        holder.root.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos >= 0) onClick(items[pos], pos)
        }
        holder.root.setOnLongClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos >= 0) onFavorite(items[pos])
            pos >= 0
        }
    }
}

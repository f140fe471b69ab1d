/*
 * A horizontal row of YouTube videos on the event page: one item_video card (thumbnail, title,
 * channel and age, watched progress) per Movie in items. A click hands the whole row and the
 * card's position to listener, so playback can go on through the row.
 */
package app.guide

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.FocusEffectListener
import com.bumptech.glide.Glide
import com.lorromex.samiptv.R

class YoutubeRowAdapter(
    @JvmField val listener: (List<Movie>, Int) -> Any?
) : RecyclerView.Adapter<VideoViewHolder>() {

    /** Videos of the row; the loader replaces the list and notifies the adapter. */
    @JvmField var items: List<Movie> = emptyList()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        view.layoutParams = view.layoutParams.apply { width = (200 * parent.resources.displayMetrics.density).toInt() }
        view.isFocusable = true
        view.onFocusChangeListener = FocusEffectListener(4)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = items[position]
        holder.title.text = video.title
        holder.subtitle.text = listOf(video.channel, FeedRepository.relativeTime(video.published))
            .filter { it.isNotBlank() }.joinToString(" · ")
        val watched = ProgressStore.fraction(holder.itemView.context, "https://youtu.be/" + video.videoId)
        holder.progress.visibility = if (watched > 0f) android.view.View.VISIBLE else android.view.View.GONE
        holder.progress.progress = (watched * 1000).toInt()
        Glide.with(holder.thumbnail).load(video.thumbnailUrl()).placeholder(R.drawable.poster_placeholder).centerCrop().into(holder.thumbnail)
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos >= 0) listener(items, pos)
        }
    }
}

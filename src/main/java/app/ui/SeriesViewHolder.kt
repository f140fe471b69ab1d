/*
 * Holder of MultiTypeAdapter's code-built watch-progress card: the card itself,
 * its image, title and subtitle, and the progress fill whose width shows how far it was watched.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SeriesViewHolder(
    val card: FrameLayout,
    val imageView: ImageView,
    val titleView: TextView,
    val subtitleView: TextView,
    val progressBar: View
) : RecyclerView.ViewHolder(card)

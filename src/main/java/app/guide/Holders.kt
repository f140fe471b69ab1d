/*
 * View holders of the IPTV lists, each looking its views up once: CatalogHolder (continue-watching
 * card, item_catalog), NouveautesHolder (new-releases tile, item_nouveautes_tile), ChannelRowHolder
 * (player overlay channel row, item_channel_row), HeaderHolder (a bare section header), and two
 * rows of MultiTypeAdapter: RowViewHolder (rubrique tile, item_series) and ChannelViewHolder
 * (channel tile, item_channel).
 */
package app.guide

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorromex.samiptv.R

class CatalogHolder(view: View) : RecyclerView.ViewHolder(view) {
    val card: View = view.findViewById(R.id.card)
    val poster: ImageView = view.findViewById(R.id.poster)
    val title: TextView = view.findViewById(R.id.title)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
    val remaining: TextView = view.findViewById(R.id.remaining)
    val progressBar: ProgressBar = view.findViewById(R.id.progress)
}

class NouveautesHolder(view: View) : RecyclerView.ViewHolder(view) {
    val poster: ImageView = view.findViewById(R.id.poster)
    val badge: TextView = view.findViewById(R.id.badge)
    val title: TextView = view.findViewById(R.id.title)
    val meta: TextView = view.findViewById(R.id.meta)
}

class ChannelRowHolder(view: View) : RecyclerView.ViewHolder(view), ResultRowHolder {
    val number: TextView = view.findViewById(R.id.number)
    val logo: ImageView = view.findViewById(R.id.logo)
    val title: TextView = view.findViewById(R.id.title)
}

class HeaderHolder(view: TextView) : RecyclerView.ViewHolder(view)

class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val label: TextView = view.findViewById(R.id.label)
    val titleView: TextView = view.findViewById(R.id.title)
    val badge: View = view.findViewById(R.id.badge)
}

class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val label: TextView = view.findViewById(R.id.label)
    val image: ImageView = view.findViewById(R.id.image)
}

/*
 * The film sheet of the IPTV app, opened from the browse grid, the catalogs, the event rows and
 * the new releases with the film as JSON under "entry" ({type,id,title,image,url,epg}) and, from
 * the kids browse screen, "kids". It shows the poster and title at once, then the server's details
 * (VodDetailLoader: duration, genre, year, rating, cast, director). "Lire le film" plays the film
 * (ActionClickListener kind 11), the favourite button adds it to or removes it from the library
 * (ClickDispatcher's default branch).
 */
package com.lorromex.samiptv

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.guide.ActivityBase
import app.guide.ChannelRecord
import app.guide.LibraryStore
import app.guide.VodDetailLoader
import app.ui.ActionClickListener
import app.ui.ClickDispatcher
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import org.json.JSONObject

class VodDetailActivity : ActivityBase() {

    lateinit var entry: ChannelRecord

    /** The favourites store, as the library the favourite button toggles. */
    val library: LibraryStore by lazy { LibraryStore(this) }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_vod_detail)
        val kids = intent.getBooleanExtra("kids", false)
        ScreenBackground.apply(this, if (kids) R.drawable.bg_browse_kids else R.drawable.bg_browse_video, if (kids) 90 else 170)
        val json = JSONObject(intent.getStringExtra("entry") ?: "{}")
        entry = ChannelRecord(
            json.optString("type").ifBlank { "vod" }, json.optString("id"), json.optString("title"),
            json.optString("image"), json.optString("url"), json.optString("epg")
        )
        val poster = findViewById<ImageView>(R.id.poster)
        val title = findViewById<TextView>(R.id.title)
        title.text = entry.title
        if (entry.image.isNotBlank()) loadPoster(poster, entry.image)
        findViewById<Button>(R.id.btn_play).apply {
            setOnClickListener(ActionClickListener(this@VodDetailActivity, 11))
            requestFocus()
        }
        findViewById<Button>(R.id.favorite_button).apply {
            setText(if (library.contains(entry)) R.string.favorites_remove else R.string.favorites_add)
            // Any kind without its own case in ClickDispatcher toggles the library entry.
            setOnClickListener(ClickDispatcher(this@VodDetailActivity, FAVORITE_KIND, this))
        }
        val progress = findViewById<ProgressBar>(R.id.progress)
        progress.visibility = View.VISIBLE
        val loader = VodDetailLoader(this, poster, findViewById(R.id.vod_details), title, progress)
        lifecycleScope.launch { loader.load() }
    }

    companion object {
        private const val FAVORITE_KIND = 23

        @JvmStatic
        fun loadPoster(view: ImageView, url: String) {
            Glide.with(view).load(url).placeholder(R.drawable.poster_placeholder).centerCrop().into(view)
        }

        /** Adds "label : value" as a line when value is not blank. */
        @JvmStatic
        fun appendLine(activity: VodDetailActivity, out: StringBuilder, label: String, value: String) {
            if (value.isBlank()) return
            out.append(activity.getString(R.string.vod_info_line, label, value.trim())).append('\n')
        }
    }
}

/*
 * The kids space: one tile per kids screen (cartoons and songs catalogs, kids TV, films and
 * series) and an exit. Leaving the space, by the exit button or the back key, is behind the
 * parental PIN (ActionClickListener kind 5: the PIN prompt, then the screen closes); without a
 * parental PIN set it closes at once.
 */
package com.lorromex.samiptv

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.guide.AddItemDialog
import app.ui.ActionClickListener
import app.ui.DelegatingClickListener

class KidsActivity : AppCompatActivity() {

    /** The store holding the parental PIN. */
    val prefs: AddItemDialog by lazy { AddItemDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kids)
        ScreenBackground.apply(this, R.drawable.bg_browse_kids, 60)

        tile(R.id.kidsCartoons) { Intent(this, EmissionsActivity::class.java).putExtra("mode", "kids_cartoons") }
        tile(R.id.kidsSongs) { Intent(this, EmissionsActivity::class.java).putExtra("mode", "kids_songs") }
        tile(R.id.kidsLive) { browse("live") }
        tile(R.id.kidsMovies) { browse("vod") }
        tile(R.id.kidsSeries) { browse("series") }

        val exit = ActionClickListener(this, 5)
        findViewById<View>(R.id.kidsExit).setOnClickListener(exit)
        onBackPressedDispatcher.addCallback(this) { exit.onClick(null) }
        findViewById<View>(R.id.kidsCartoons).requestFocus()
    }

    private fun browse(mode: String) = Intent(this, BrowseActivity::class.java).putExtra("mode", mode).putExtra("kids", true)

    private fun tile(id: Int, target: () -> Intent) {
        findViewById<View>(id).setOnClickListener(DelegatingClickListener(8) { startActivity(target()) })
    }
}

/*
 * The Jil screen: the levels of the Jil catalog as tiles, each opening its catalog
 * (EmissionsActivity with mode "jil", the level and its title). The catalog is behind the Jil
 * access code: on entry the app configuration is read again and, when it names a code, the code
 * is asked (JilActionHandler kind 2) before the levels load (reload, kind 0); without the right
 * code the screen stays locked, and the "Code d'accès" button asks again. "Reprendre" reopens the
 * last watched item (kind 1), "Paramètres" opens the settings (kind 3).
 *
 * Requests and JSON:
 * - the app configuration (DialogHelper.refreshConfig, GET https://catalog.example/feeds/app.json):
 *   the access code is the text value "jil_code" at its root; absent or blank means no code.
 * - GET https://media.example/catalog/jil.json: {levels: {"<level>": {title, sections: [...]}}}, in
 *   screen order; the sections are read by the catalog screen (CatalogUtils.parseFilteredChannels).
 */
package com.lorromex.samiptv

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.guide.DialogHelper
import app.guide.FocusScaleListener
import app.guide.JilActionHandler
import app.guide.PageFetchJob
import app.ui.DelegatingClickListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class JilActivity : AppCompatActivity() {

    /** The code the catalog is behind (from the app configuration); null or blank: none. */
    @JvmField
    var accessCode: String? = null

    lateinit var levels: LinearLayout
    lateinit var progress: ProgressBar
    lateinit var status: TextView
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jil)
        levels = findViewById(R.id.jilLevels)
        progress = findViewById(R.id.jilProgress)
        status = findViewById(R.id.jilStatus)
        findViewById<View>(R.id.jilResume).setOnClickListener(DelegatingClickListener(6, JilActionHandler(this, 1)))
        findViewById<View>(R.id.jilCode).setOnClickListener(DelegatingClickListener(6, JilActionHandler(this, 2)))
        findViewById<View>(R.id.jilSettings).setOnClickListener(DelegatingClickListener(6, JilActionHandler(this, 3)))
        showStatus(getString(R.string.jil_locked))
        findViewById<View>(R.id.jilCode).requestFocus()

        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            // The configuration is read again so a code set on the server applies at once; when the
            // server cannot be reached the stored configuration decides.
            DialogHelper.refreshConfig(this@JilActivity)
            accessCode = DialogHelper.getString(this@JilActivity, "jil_code")
            progress.visibility = View.GONE
            JilActionHandler(this@JilActivity, 2).invoke()
        }
    }

    /** Loads the Jil levels and shows their tiles (run once the access code was given). */
    fun reload() {
        loadJob?.cancel()
        levels.removeAllViews()
        status.visibility = View.GONE
        progress.visibility = View.VISIBLE
        loadJob = lifecycleScope.launch {
            val found = try {
                withContext(Dispatchers.IO) { parseLevels(PageFetchJob(JIL_URL)) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                progress.visibility = View.GONE
                showStatus(e.message ?: getString(R.string.catalog_error))
                return@launch
            }
            progress.visibility = View.GONE
            if (found.isEmpty()) {
                showStatus(getString(R.string.empty_list))
                return@launch
            }
            showLevels(found)
        }
    }

    /** The levels of the catalog in file order: key and title (the key when it has none). */
    private fun parseLevels(text: String): List<Pair<String, String>> {
        val all = JSONObject(text).optJSONObject("levels") ?: return emptyList()
        return all.keys().asSequence().mapNotNull { key ->
            val level = all.optJSONObject(key) ?: return@mapNotNull null
            key to level.optString("title").ifBlank { key }
        }.toList()
    }

    private fun showLevels(found: List<Pair<String, String>>) {
        // Four tiles a row, empty weights keeping a short row's tiles as wide as the others.
        found.chunked(4).forEach { rowLevels ->
            val row = LinearLayout(this).apply { clipChildren = false }
            for ((key, title) in rowLevels) {
                val tile = layoutInflater.inflate(R.layout.item_academy_tile, row, false) as TextView
                tile.text = title
                tile.setTextColor(getColor(R.color.jil_orange_pale))
                tile.onFocusChangeListener = FocusScaleListener(this, 1)
                tile.setOnClickListener(DelegatingClickListener(7) { openLevel(key, title) })
                row.addView(tile)
            }
            repeat(4 - rowLevels.size) {
                row.addView(View(this), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            levels.addView(row)
        }
        levels.post { (levels.getChildAt(0) as? ViewGroup)?.getChildAt(0)?.requestFocus() }
    }

    private fun openLevel(level: String, title: String) {
        startActivity(Intent(this, EmissionsActivity::class.java)
            .putExtra("mode", "jil").putExtra("level", level).putExtra("title", title))
    }

    private fun showStatus(text: String) {
        status.text = text
        status.visibility = View.VISIBLE
    }

    fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    companion object {
        private const val JIL_URL = "https://media.example/catalog/jil.json"
    }
}

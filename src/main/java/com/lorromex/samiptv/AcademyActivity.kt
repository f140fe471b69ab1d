/*
 * The academy screen: one tile per school level, grouped by stage (primaire 1 to 6, collège 7 to
 * 9, lycée 10 to 13; the level keys are those of education.json). AcademyFocusUpdate reads which
 * levels have content (GET https://catalog.example/feeds/education.json, the keys of "levels")
 * into unlockedLevels: the other tiles are dimmed and stay locked (a click only shows a toast,
 * ClickDispatcher kind 6), and focus goes to the first open level. An open level's tile opens its
 * catalog: EmissionsActivity with mode "academy", the level and its title, which reads the level's
 * sections from https://media.example/catalog/education.json ({levels: {"<level>": {sections}}}).
 */
package com.lorromex.samiptv

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.guide.AcademyFocusUpdate
import app.guide.AcademyLevel
import app.guide.FocusScaleListener
import app.guide.SectionGroup
import app.ui.ClickDispatcher
import kotlinx.coroutines.launch

class AcademyActivity : AppCompatActivity() {

    /** Levels that have content; null until education.json is read (or when it could not be). */
    @JvmField
    var unlockedLevels: Set<String>? = null

    /** unlockedLevels under the name the focus update writes it. */
    var availableKeys: Set<String>?
        get() = unlockedLevels
        set(value) { unlockedLevels = value }

    /** The tile of each level, by level key. */
    val tileViews = LinkedHashMap<String, View>()

    /** The stages in screen order, each with its levels. */
    var sections: List<SectionGroup> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_academy)
        ScreenBackground.apply(this, R.drawable.bg_academy, 130)

        val titles = resources.getStringArray(R.array.academy_levels)
        fun levels(range: IntRange) = range.map { AcademyLevel(it.toString(), titles[it - 1]) }
        sections = listOf(
            SectionGroup(getString(R.string.academy_stage_primary), levels(1..6)),
            SectionGroup(getString(R.string.academy_stage_college), levels(7..9)),
            SectionGroup(getString(R.string.academy_stage_lycee), levels(10..13))
        )

        val container = findViewById<LinearLayout>(R.id.academySections)
        for (section in sections) {
            container.addView(TextView(this).apply {
                text = section.title
                setTextColor(Color.WHITE)
                textSize = 20f
                setPadding(0, dpToPx(12f).toInt(), 0, dpToPx(4f).toInt())
            })
            // Four tiles a row.
            section.items.chunked(4).forEach { rowLevels ->
                val row = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    clipChildren = false
                }
                for (level in rowLevels) {
                    val tile = layoutInflater.inflate(R.layout.item_academy_tile, row, false) as TextView
                    tile.text = level.title
                    tile.setOnClickListener(ClickDispatcher(this, 6, level))
                    tile.onFocusChangeListener = FocusScaleListener(this, 0)
                    tileViews[level.key] = tile
                    row.addView(tile)
                }
                // Empty weights keep the tiles of a short row as wide as the others.
                repeat(4 - rowLevels.size) {
                    row.addView(View(this), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                container.addView(row)
            }
        }
        tileViews.values.firstOrNull()?.requestFocus()
        lifecycleScope.launch { AcademyFocusUpdate(this@AcademyActivity).run() }
    }

    fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density
}

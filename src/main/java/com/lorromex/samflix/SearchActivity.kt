/*
 * Searches the whole SamFlix catalogue. onCreate builds the screen in code (back button, search
 * field, loader, status line, results grid) and launches SearchLoadJob: RoomHelper.fetchItems loads
 * every series and film category into allItems as (item, normalised title) pairs while the loader
 * shows the share of categories done (ActivityAction kind 0), then the status gives the count and
 * applyFilter runs. Each edit cancels the pending search job and launches SearchDelayJob, which
 * calls applyFilter after a 300 ms pause. A result opens DetailActivity (ActionHandler kind 2).
 * Like the home screen it needs the session, and sends the user to SplashActivity without one.
 */
package com.lorromex.samflix

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ActionHandler
import app.ui.ActionClickListener
import app.ui.ContentAdapter
import app.ui.GradientUtils
import app.ui.MediaItem
import app.ui.ResultComparator
import app.ui.RoomHelper
import app.ui.ScaledBaseActivity
import app.ui.SearchLoadJob
import app.ui.TextChangeDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchActivity : ScaledBaseActivity() {
    /** Every searchable item with its normalised title; null until SearchLoadJob has loaded them. */
    var allItems: List<Pair<MediaItem, String>>? = null
    /** The pending SearchDelayJob; each edit cancels it and launches the next. */
    @JvmField
    var searchJob: Job? = null
    /** Share of the catalogue loaded, 0 to 100; hidden once the load ends. */
    lateinit var loader: ProgressBar
    lateinit var status: TextView
    lateinit var input: EditText
    lateinit var results: ContentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (RoomHelper.session == null) { startActivity(Intent(this, SplashActivity::class.java)); finish(); return }

        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val side = Dimens.dp(this, if (landscape) 34f else 18f)
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(-16053742)
            setPadding(side, Dimens.dp(this@SearchActivity, 22f), side, 0)
        }

        input = EditText(this).apply {
            hint = "قلّب على فيلم ولا مسلسل…"
            setHintTextColor(-7570520)
            setTextColor(Color.WHITE)
            textSize = 17f
            isSingleLine = true
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setPadding(Dimens.dp(this@SearchActivity, 18f), 0, Dimens.dp(this@SearchActivity, 18f), 0)
            val radius = Dimens.dp(this@SearchActivity, 22f).toFloat()
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), GradientUtils.makeSolidDrawable(0xFF1A1824.toInt(), radius).apply {
                    setStroke(Dimens.dp(this@SearchActivity, 2f), 0xFFE1306C.toInt())
                })
                addState(intArrayOf(), GradientUtils.makeSolidDrawable(0xFF1A1824.toInt(), radius))
            }
        }
        val header = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(Widgets.backButton(this@SearchActivity, ActionClickListener(this@SearchActivity, 2)),
                LinearLayout.LayoutParams(Dimens.dp(this@SearchActivity, 44f), Dimens.dp(this@SearchActivity, 44f)))
            addView(input, LinearLayout.LayoutParams(0, Dimens.dp(this@SearchActivity, 50f), 1f).apply { marginStart = Dimens.dp(this@SearchActivity, 12f) })
        }
        column.addView(header)

        loader = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progressTintList = ColorStateList.valueOf(0xFFE1306C.toInt())
            progressBackgroundTintList = ColorStateList.valueOf(0xFF1A1824.toInt())
        }
        column.addView(loader, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this, 6f)).apply { topMargin = Dimens.dp(this@SearchActivity, 14f) })
        status = Widgets.text(this, "لحظة، قاعدين نجيبو الأفلام والمسلسلات…", 14f, -7570520, 0)
        column.addView(status, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@SearchActivity, 10f) })

        // Poster cards as on the home rows; the grid has as many columns as whole cards fit across.
        val cardDp = if (landscape) 120 else 108
        val cardPx = Dimens.dp(this, cardDp + 10f)
        val spans = maxOf(2, (resources.displayMetrics.widthPixels - 2 * side) / maxOf(1, cardPx))
        results = ContentAdapter(cardDp, ActionHandler(this, 2))
        val grid = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(context, spans)
            adapter = results
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
            // The cards scale up when focused, so the grid keeps some room around them.
            setPadding(Dimens.dp(this@SearchActivity, 4f), Dimens.dp(this@SearchActivity, 8f), Dimens.dp(this@SearchActivity, 4f), Dimens.dp(this@SearchActivity, 40f))
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.bottom = Dimens.dp(this@SearchActivity, 12f)
                }
            })
        }
        column.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f).apply { topMargin = Dimens.dp(this@SearchActivity, 8f) })
        setContentView(column)

        input.addTextChangedListener(TextChangeDispatcher(this, 0))
        lifecycleScope.launch(block = SearchLoadJob(this, null))
        input.requestFocus()
    }

    /**
     * Shows the items whose normalised title contains the normalised query, those starting with it
     * first (ResultComparator kind 0). Under two characters nothing is listed and the status gives
     * the catalogue size again. Does nothing before the catalogue is loaded; the load calls it.
     */
    fun applyFilter() {
        val all = allItems ?: return
        val query = RoomHelper.normalizeArabic(input.text.toString())
        val hits = if (query.length < 2) emptyList()
        else all.filter { it.second.contains(query) }.sortedWith(ResultComparator(query, 0)).map { it.first }
        results.items = hits
        results.showingResults = true
        results.notifyDataSetChanged()
        status.text = when {
            query.length < 2 -> "${all.size} فيلم ومسلسل. اكتب حرفين ولا أكثر."
            hits.isEmpty() -> "ما لقينا حتى شي بـ «${input.text.toString().trim()}»."
            else -> "${hits.size} نتيجة"
        }
    }
}

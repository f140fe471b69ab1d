/*
 * Hosts one screen that shows and plays one kind of video catalog, chosen by the "mode" intent
 * extra. onCreate maps the mode to a source Category, a background, a title, a search hint and
 * optional JIL colors, then wires a section list and a video grid and starts the first load.
 * Picking a section filters allItems and hands the subset to a loader launched in lifecycleScope.
 * Typing in the search box narrows items by title or subtitle, and setLoading and
 * applySearchFilter together decide whether the progress bar or the status text shows.
 */
package com.lorromex.samiptv

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ActivityAction
import app.guide.ActionItemCallback
import app.guide.AddItemDialog
import app.guide.Category
import app.guide.CategoryAdapter
import app.guide.CategoryClickEvent
import app.guide.CategoryListBuilder
import app.guide.Channel
import app.guide.DialogHelper
import app.guide.EmissionsCatalogLoader
import app.guide.EmissionsClickHandler
import app.guide.EmissionsListLoader
import app.guide.FeedRepository
import app.guide.Movie
import app.ui.ContentAdapter
import app.ui.TextChangeDispatcher
import app.ui.ValueMapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EmissionsActivity : AppCompatActivity() {

    /**
     * All lateinit fields below are assigned in onCreate, so methods that touch them must run only
     * after onCreate has reached those assignments.
     */
    lateinit var catAdapter: CategoryAdapter
    lateinit var videoAdapter: ContentAdapter
    lateinit var progress: ProgressBar
    lateinit var status: TextView
    lateinit var search: EditText
    /**
     * The source Category depends on mode; allItems holds the full channel list that section
     * clicks filter, while items holds the video list that the search box narrows.
     */
    var source: Category? = null
    /**
     * Holds the job for the latest section load so that a new selection can cancel it first.
     */
    var loadJob: Job? = null
    var allItems: List<Channel> = emptyList()
    var items: List<Movie> = emptyList()
    /**
     * The names the loaders and click handlers use: catalog is source once onCreate has set it (a
     * Java field, read before it is set it throws as an uninitialized property), channels is
     * allItems and entries is items.
     */
    lateinit var catalog: Category
    var channels: List<Channel>
        get() = allItems
        set(value) { allItems = value }
    var entries: List<Movie>
        get() = items
        set(value) { items = value }
    // Modes: emissions (default), academy, jil, kids_cartoons, kids_songs, podcasts, cuisine, musique
    var mode: String = "emissions"
    /**
     * True for "academy" and "jil"; this switches the title to the "title" extra.
     */
    val isEducationMode get() = mode == "academy" || mode == "jil"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emissions)

        // Any unknown or missing mode falls through to the else branches below, so it behaves as
        // "emissions".
        mode = intent.getStringExtra("mode") ?: "emissions"
        source = when (mode) {
            // mode "jil" → catalog by level
            "jil" -> {
                // A missing level gives an empty string, so the category id becomes just "jil_".
                val level = intent.getStringExtra("level") ?: ""
                Category("jil_$level", "https://media.example/catalog/jil.json", null, emptyList(), true, level, false)
            }
            "academy" -> {
                val level = intent.getStringExtra("level") ?: ""
                Category("academy_$level", "https://media.example/catalog/education.json", null, emptyList(), true, level, false)
            }
            "kids_cartoons" -> FeedRepository.kidsCartoonsCategory
            "kids_songs" -> FeedRepository.kidsSongsCategory
            "podcasts" -> FeedRepository.podcastsCategory
            "cuisine" -> FeedRepository.cuisineCategory
            "musique" -> FeedRepository.musiqueCategory
            else -> FeedRepository.emissionsCategory
        }
        catalog = source!!

        // Branded background (not for JIL, which has its own styling)
        if (mode != "jil") {
            // The two kids modes share one background, and any other value uses the emissions
            // background.
            val brandBg = when (mode) {
                "academy" -> R.drawable.bg_academy
                "kids_cartoons", "kids_songs" -> R.drawable.bg_kids_music
                "podcasts" -> R.drawable.faceforward
                "cuisine" -> R.drawable.bg_cooking
                "musique" -> R.drawable.bg_music
                else -> R.drawable.emissions_bg
            }
            ScreenBackground.apply(this, brandBg, 130)
        }

        // Apply JIL-specific styling if needed
        if (mode == "jil") {
            // Dark background
            val container = findViewById<FrameLayout>(android.R.id.content)
            // Child 0 of the content frame is the root of the inflated layout, and the safe call
            // skips the color if it is absent.
            container.getChildAt(0)?.setBackgroundColor(0xFF140E0A.toInt())
        }
        findViewById<TextView>(R.id.emissionsTitle).text = if (isEducationMode) {
            // A blank or missing "title" extra falls back to the academy string for both education
            // modes.
            intent.getStringExtra("title")?.takeIf { it.isNotBlank() } ?: getString(R.string.home_academy)
        } else when (mode) {
            "kids_cartoons" -> getString(R.string.kids_cartoons_title)
            "kids_songs" -> getString(R.string.kids_songs_title)
            "podcasts" -> getString(R.string.podcasts_title)
            "cuisine" -> getString(R.string.cuisine_title)
            "musique" -> getString(R.string.musique_title)
            else -> getString(R.string.home_emissions)
        }
        progress = findViewById(R.id.emissionsProgress)
        status = findViewById(R.id.emissionsStatus)
        search = findViewById(R.id.emissionsSearch)
        search.setHint(when (mode) {
            "academy" -> R.string.academy_search_hint
            "jil" -> R.string.jil_search_hint
            "podcasts" -> R.string.podcasts_search_hint
            "cuisine" -> R.string.cuisine_search_hint
            "musique" -> R.string.musique_search_hint
            else -> R.string.emissions_search_hint
        })

        // Only JIL mode swaps in its own row layout for the section list.
        catAdapter = CategoryAdapter(
            mapper = ValueMapper(7),
            onClick = EmissionsClickHandler(this, 0),
            layoutRes = if (mode == "jil") R.layout.item_live_list_jil else R.layout.item_live_list,
            onDirectPlay = EmissionsClickHandler(this, 1)
        )
        findViewById<RecyclerView>(R.id.emissionsSections).apply {
            layoutManager = LinearLayoutManager(this@EmissionsActivity)
            adapter = catAdapter
        }

        // showingResults is true only in academy mode.
        videoAdapter = ContentAdapter(
            onClick = EmissionsClickHandler(this, 2)
        ).apply { showingResults = mode == "academy" }
        // Apply JIL-specific styling
        if (mode == "jil") {
            videoAdapter.layoutRes = R.layout.item_emission_list
            // The same color lookup is used for each JIL tint below, with a different color
            // resource each time.
            val orange = ContextCompat.getColor(this, R.color.jil_orange)
            // Title color + shadow
            findViewById<TextView>(R.id.emissionsTitle).apply {
                setTextColor(orange)
                setShadowLayer(4f, 0f, 3f, 0xFF7A4310.toInt())
            }
            // Section list container
            val levelBar = findViewById<RecyclerView>(R.id.emissionsSections).parent as View
            // Tints the view that contains the section list, not the list itself.
            levelBar.setBackgroundColor(ContextCompat.getColor(this, R.color.jil_orange_pale))
            // Search bar
            search.setBackgroundResource(R.drawable.bg_jil_search)
            search.setHintTextColor(ContextCompat.getColor(this, R.color.jil_caption))
            // Progress tint
            progress.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.jil_orange_glow))
            // Status text
            status.setTextColor(ContextCompat.getColor(this, R.color.jil_caption))
        }

        // Dynamically adapt columns to available screen width (70% of screen)
        val gridWidthDp = (resources.configuration.screenWidthDp * 0.7f)
        // Card width: ~210dp per column
        val cols = (gridWidthDp / 210).toInt().coerceAtLeast(2)
        // Columns use 70% of the screen width at about 210dp each, with at least 2. For example,
        // 1280dp gives 896 / 210 = 4.26, so 4 columns, and 480dp gives 1.6, which is raised to 2.
        findViewById<RecyclerView>(R.id.emissionsGrid).apply {
            layoutManager = GridLayoutManager(this@EmissionsActivity, cols)
            adapter = videoAdapter
        }

        search.addTextChangedListener(TextChangeDispatcher(this, 2))
        // Runs last because every lateinit field above must be assigned before loading begins.
        loadVideos(autoPlay = true)
    }

    override fun onResume() {
        super.onResume()
        // The isInitialized check avoids an UninitializedPropertyAccessException if onResume runs
        // before videoAdapter is assigned.
        if (::videoAdapter.isInitialized) videoAdapter.notifyDataSetChanged()
    }

    /**
     * The ids "__audio__", "__add__" and "__shuffle__" are actions that return early without
     * changing the selection. Every other id selects a section and reloads the grid.
     */
    fun onCategorySelected(event: CategoryClickEvent) {
        val secId = event.id
        if (secId == "__audio__") {
            // Audio opens the browse screen in "podcast" mode instead of filtering here.
            startActivity(Intent(this, OnlineBrowseActivity::class.java).putExtra("mode", "podcast"))
            return
        }

        if (secId == "__add__") {
            val dialog = AddItemDialog(this)
            DialogHelper.showPrompt(this, getString(R.string.emissions_add), ActionItemCallback(dialog, 1, ActivityAction(this, 3)), null)
            return
        }

        if (secId == "__shuffle__") {
            // The loaded list is shuffled directly only when it is non-empty and "All" is
            // selected. In any other case a fresh list is fetched by EmissionsListLoader.
            val mixed = if (items.isNotEmpty() && catAdapter.selectedId == "__all__") items else null
            if (mixed != null) {
                // Plays at most 200 shuffled videos and starts at index 0.
                FeedRepository.playVideos(this, mixed.shuffled().take(200), 0)
            } else {
                setLoading(true)
                lifecycleScope.launch(block = EmissionsListLoader(this@EmissionsActivity))
            }
            return
        }

        catAdapter.select(secId)
        // "__all__" keeps every channel. "sec:News" keeps channels whose section is "News". Any
        // other id is matched as "ch:" plus the channel name, or plus the channelId when the name
        // is blank.
        val target = when {
            secId == "__all__" -> allItems
            secId.startsWith("sec:") -> allItems.filter { ch -> ch.section == secId.removePrefix("sec:") }
            else -> allItems.filter { ch ->
                val key = ch.channelName.ifBlank { ch.channelId }
                "ch:$key" == secId
            }
        }
        // Cancels the previous load before starting a new one, so its results cannot arrive after
        // this selection's.
        loadJob?.cancel()
        search.setText("")
        setLoading(true)
        // Empties the grid at once, so the old section's videos don't stay visible while the new
        // ones load.
        videoAdapter.items = emptyList<Movie>()
        videoAdapter.notifyDataSetChanged()
        loadJob = lifecycleScope.launch(block = EmissionsCatalogLoader(this@EmissionsActivity, target))
    }

    /**
     * autoPlay is true only for the first load from onCreate.
     */
    fun loadVideos(autoPlay: Boolean) {
        setLoading(true)
        lifecycleScope.launch(block = CategoryListBuilder(this@EmissionsActivity, autoPlay))
    }

    fun applySearchFilter() {
        val query = search.text.toString().trim()
        // An empty or whitespace-only query keeps every item. Otherwise the match is
        // case-insensitive against title or subtitle.
        val filtered = if (query.isEmpty()) items else items.filter { it.title.contains(query, ignoreCase = true) || it.subtitle.contains(query, ignoreCase = true) }
        videoAdapter.items = filtered
        videoAdapter.notifyDataSetChanged()
        // The empty-state message is held back while the progress bar is visible, so a load in
        // progress is not reported as empty.
        if (filtered.isEmpty() && progress.visibility != View.VISIBLE) {
            val lastUrl = FeedRepository.lastUrl
            // The last URL is added only when there is no query, since with a query the empty
            // result comes from the filter and not from the feed.
            status.text = if (query.isEmpty() && lastUrl != null) getString(R.string.emissions_missing) + "\n\n${lastUrl}" else getString(R.string.emissions_missing)
            status.visibility = View.VISIBLE
        } else {
            status.visibility = View.GONE
        }
    }

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // Starting a load hides the status text, but ending one leaves it alone, so
        // applySearchFilter must run afterwards to show it again.
        if (loading) status.visibility = View.GONE
    }

    /**
     * An academy or jil level is a catalog of several subject catalogs: its list has no "all"
     * entry and its sections load four channels at a time.
     */
    fun isMultiCatalog(): Boolean = isEducationMode

    fun showLoading(loading: Boolean) = setLoading(loading)

    fun renderEntries() = applySearchFilter()

    fun selectCategory(event: CategoryClickEvent) = onCategorySelected(event)

    /** The video click handler reads the screen title as R.id.titleView, the layout's emissionsTitle. */
    override fun <T : View?> findViewById(id: Int): T =
        super.findViewById(if (id == R.id.titleView) R.id.emissionsTitle else id)

    companion object {
        /** The search box's text watcher filters through this static form. */
        @JvmStatic
        fun applySearchFilter(activity: EmissionsActivity) = activity.applySearchFilter()
    }
}

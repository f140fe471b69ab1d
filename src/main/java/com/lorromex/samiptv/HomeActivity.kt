/*
 * Builds the home screen: a category menu with crossfading backgrounds, a rotating banner
 * carousel, a "continue watching" row and grouped content rows, all filtered by the current
 * profile and by app flags read through DialogHelper. onContentCreate wires the views once, and
 * refreshBanner, buildRubriques and refreshContinueWatching fill the dynamic sections. Each
 * section change calls postLayoutUpdate so the hero area is laid out again. onResume and onPause
 * pair up to post and cancel the timer tasks on the two main-thread handlers. A change in the
 * stored profile revision makes onResume recreate the whole activity.
 */
package com.lorromex.samiptv

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.MultiTypeAdapter
import com.bumptech.glide.Glide
import app.guide.AddItemDialog
import app.guide.AppUpdater
import app.guide.City
import app.guide.WeatherFetcher
import core.Banner
import core.BaseActivity
import app.guide.DialogHelper
import app.guide.DpadKeyListener
import core.FocusListener
import core.HomeItem
import app.guide.HomeItemsSupplier
import app.guide.HomeTickerTask
import core.ItemActions
import core.LayoutChangeListener
import core.LayoutTask
import app.guide.MediaListAdapter
import core.Message
import core.NavClickListener
import core.ProfileRepository
import app.guide.RowLoader
import app.guide.ScoreRepository
import core.SwipeListener
import core.TouchListener
import data.ContinueRepository
import data.RowRepository
import kotlinx.coroutines.launch
import navigation.BackCallback
import kotlin.jvm.internal.Ref
import util.PostAction

class HomeActivity : BaseActivity() {

    /**
     * Two stacked images used for the background crossfade: bgFront fades in over bgBack, which
     * keeps the previous drawable.
     */
    lateinit var bgFront: ImageView
    lateinit var bgBack: ImageView
     /**
      * Resource id of the background on screen, used to skip redundant crossfades; it starts at
      * bg_live, so a first request for that background does nothing.
      */
     var backgroundResId = R.drawable.bg_live
     lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var hintView: TextView
    var focusedIndex = 0


     /**
      * Full list of categories known to the layout; the visible subset comes from
      * currentCategories(), and any entry missing from it has its button hidden.
      */
     @JvmField
     val categories = listOf(
        HomeItem("live", R.id.btnLive, R.drawable.bg_live, R.string.category_live),
        HomeItem("vod", R.id.btnMovies, R.drawable.bg_movies, R.string.category_movies),
        HomeItem("series", R.id.btnSeries, R.drawable.bg_series, R.string.category_series),
        HomeItem("emissions", R.id.btnEmissions, R.drawable.bg_emissions, R.string.category_emissions),
        HomeItem("musique", R.id.btnMusique, R.drawable.bg_musique, R.string.category_musique),
        HomeItem("quran", R.id.btnQuran, R.drawable.bg_quran, R.string.category_quran),
        HomeItem("radio", R.id.btnRadio, R.drawable.bg_radio, R.string.category_radio),
        HomeItem("podcasts", R.id.btnPodcasts, R.drawable.bg_podcasts, R.string.category_podcasts),
        HomeItem("cuisine", R.id.btnCuisine, R.drawable.bg_cuisine, R.string.category_cuisine),
        HomeItem("academy", R.id.btnAcademy, R.drawable.bg_academy, R.string.category_academy),
        HomeItem("score", R.id.btnScore, R.drawable.bg_score, R.string.category_score)
    )

    /**
     * Returns the lazily computed categoryHolder value, which is built on first access and then
     * reused for the life of this activity instance.
     */
    @Suppress("UNCHECKED_CAST")
    fun currentCategories(): List<HomeItem> {
        return categoryHolder.value as List<HomeItem>
    }

    val handler = Handler(Looper.getMainLooper())
    lateinit var continueAdapter: MediaListAdapter
    @JvmField
    var banners: List<Banner> = emptyList()
    var carouselIndex = 0
    /**
     * carouselTask runs on carouselHandler and the other ticker tasks run on handler, so
     * refreshBanner and rotateBanner can cancel and re-post only the carousel timer.
     */
    internal
    val carouselTask = HomeTickerTask(this, 1)
    val carouselHandler = Handler(Looper.getMainLooper())
    /**
     * Compared in onResume with the current config cache key; any difference resets lastFocusTime
     * to 0.
     */
    var cachedKey: String? = null


    internal
    val slideTask = HomeTickerTask(this, 0)

    internal
    val layoutTask = HomeTickerTask(this, 2)

    override fun onContentCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_home)

        bgFront = findViewById(R.id.bgFront)

        bgBack = findViewById(R.id.bgBack)



        titleView = findViewById(R.id.titleCatalog)


        subtitleView = findViewById(R.id.subtitleCatalog)
        hintView = findViewById(R.id.hintNavigation)

        // Back presses are routed through BackHandler to this callback rather than through a
        // back-key override.
        val backCallback = BackCallback(this, 1)
        BackHandler.register(this, backCallback)

        // Focus and touch listeners get the item's position in the current list, so indices follow
        // currentCategories() and not the full categories list.
        currentCategories().forEachIndexed { index, item ->

            findViewById<View>(item.viewId).apply {
                 clipToOutline = true
                 setOnFocusChangeListener(FocusListener(this@HomeActivity, index, item))
                 setOnTouchListener(TouchListener(this@HomeActivity, index, item))
            }
        }
        // Hides every button whose category is not in the current list, including the ones skipped
        // by the loop above.
        for (item in categories) {
            findViewById<View>(item.viewId).visibility =
                if (currentCategories().contains(item)) View.VISIBLE else View.GONE
        }
// pas d'en-tête devenu sans enfant visible
        for (buttonId in listOf(R.id.btnLive, R.id.btnQuran)) {
            // The parents of btnLive and btnQuran act as section headers; a parent is hidden when
            // none of its children is VISIBLE, so an empty section takes no space.
            val parent = findViewById<View>(buttonId).parent as android.view.ViewGroup
            val anyVisible = (0 until parent.childCount).any {
                parent.getChildAt(it).visibility == View.VISIBLE
            }
            parent.visibility = if (anyVisible) View.VISIBLE else View.GONE
        }
// Pastille "Nouveau" sur les catégories marquées par l'app
        for (item in currentCategories().filter { it.name in DialogHelper.getValues(this, "new") }) {
            // Items whose view is not a FrameLayout are skipped, because the pill relies on
            // FrameLayout gravity to sit in the top-end corner.
            val container = findViewById<View>(item.viewId) as? android.widget.FrameLayout ?: continue
            val pill = android.widget.TextView(this).apply {
                setText(R.string.menu_new_badge)
                setTextColor(android.graphics.Color.WHITE)
                textSize = 9f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                setBackgroundResource(R.drawable.shape_new_badge)
                // Padding is 6dp horizontally and a quarter of that vertically; at density 2 that
                // gives 12 px and 3 px.
                val padding = (6 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding / 4, padding, padding / 4)
            }
            val pillParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            )
            val margin = (8 * resources.displayMetrics.density).toInt()
            pillParams.setMargins(margin, margin, margin, margin)
            container.addView(pill, pillParams)
        }

        findViewById<View>(R.id.btnLive).setOnClickListener(NavClickListener(this, 4))
        // Needs at least one current category, since first() throws NoSuchElementException on an
        // empty list; focus and background both start on that first item.
        findViewById<View>(currentCategories().first().viewId).requestFocus()
        setCategoryBackground(currentCategories().first())

        findViewById<View>(R.id.btnMovies).setOnClickListener(NavClickListener(this, 5))
        findViewById<View>(R.id.btnSeries).setOnClickListener(NavClickListener(this, 6))

        findViewById<View>(R.id.btnQuran).setOnClickListener(NavClickListener(this, 7))
        findViewById<View>(R.id.btnEmissions).setOnClickListener(NavClickListener(this, 8))
        findViewById<View>(R.id.btnMusique).setOnClickListener(NavClickListener(this, 9))


        findViewById<View>(R.id.btnCuisine).setOnClickListener(NavClickListener(this, 10))
        findViewById<View>(R.id.btnAcademy).setOnClickListener(NavClickListener(this, 11))

        findViewById<View>(R.id.btnRadio).setOnClickListener(NavClickListener(this, 13))

        findViewById<View>(R.id.btnScore).setOnClickListener(NavClickListener(this, 14))
        findViewById<View>(R.id.btnPodcasts).setOnClickListener(NavClickListener(this, 15))
        // buildRubriques and refreshBanner run before continueAdapter is assigned, so the
        // isInitialized checks in onResume stay false until creation reaches that point.
        buildRubriques()
        refreshBanner(first = true)
        continueAdapter = MediaListAdapter(
            ItemActions(this, 1),
            ItemActions(this, 2)
        )
        findViewById<RecyclerView>(R.id.continueList).apply {
            layoutManager = LinearLayoutManager(this@HomeActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = continueAdapter
        }

        // The whole container of the message button is hidden, but its click listener is still
        // attached below.
        if (!DialogHelper.isEnabled(this, "messages")) {
            (findViewById<View>(R.id.messageButton).parent as View).visibility = View.GONE
        }
        findViewById<View>(R.id.messageButton).setOnClickListener(NavClickListener(this, 16))
        findViewById<View>(R.id.settingsButton).setOnClickListener(NavClickListener(this, 0))

        // mise en page responsive : le logo remplit son slot sans masquer les boutons
        findViewById<View>(R.id.topActions).addOnLayoutChangeListener(LayoutChangeListener(this, 0))
        findViewById<View>(R.id.brandRow).addOnLayoutChangeListener(LayoutChangeListener(this, 1))


        findViewById<View>(R.id.parrainageSection).visibility =
            if (DialogHelper.isEnabled(this, "parrainage")) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btnParrainage).setOnClickListener(NavClickListener(this, 1))
        findViewById<View>(R.id.btnGuide).setOnClickListener(NavClickListener(this, 2))
        AppUpdater.checkForUpdate(this, lifecycleScope, true)
        findViewById<View>(R.id.btnProfile).setOnClickListener(NavClickListener(this, 3))
        // The avatar shows the profile's first letter, uppercased, over an oval gradient from a
        // lighter tint to the profile colour.
        ProfileRepository.currentProfile(this).let { profile ->
            val badge = findViewById<TextView>(R.id.profileAvatar)
            badge.text = profile.name.take(1).uppercase()
            val avatarBackground = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                val profileColor = profile.color
                // The first colour is the midpoint between white and the profile colour per
                // channel; for instance an accent of (200, 0, 0) gives (227, 127, 127).
                setColors(
                    intArrayOf(
                        android.graphics.Color.rgb(
                            (255 + android.graphics.Color.red(profileColor)) / 2,
                            (255 + android.graphics.Color.green(profileColor)) / 2,
                            (255 + android.graphics.Color.blue(profileColor)) / 2
                        ),
                        profileColor
                    )
                )
            }
            badge.background = avatarBackground
        }
        // Captures the profile revision at creation; onResume compares it with the stored value to
        // detect a profile switch.
        profileRevision = getSharedPreferences("samiptv_profiles", MODE_PRIVATE).getLong("rev", 0L)
    }

    var profileRevision: Long = 0L

    override fun onPause() {
        super.onPause()
// Supprime les minuteries en attente.
        // Cancels all pending timer tasks so none runs while paused; onResume posts slideTask,
        // layoutTask and the carousel again.
        handler.removeCallbacks(slideTask)
        handler.removeCallbacks(layoutTask)
        carouselHandler.removeCallbacks(carouselTask)
    }

    override fun onResume() {
        super.onResume()
// profil changé → recharger toute l'activité
        if (::continueAdapter.isInitialized) {
            // Any change of the revision read at creation (0 when none was stored) rebuilds
            // everything through recreate(), so the rest of onResume is skipped.
            if (getSharedPreferences("samiptv_profiles", MODE_PRIVATE).getLong("rev", 0L) != profileRevision) {
                recreate()
                return
            }
        }
        if (::continueAdapter.isInitialized) {
            refreshContinueWatching()
        }
        if (::continueAdapter.isInitialized) {
            lifecycleScope.launch { RowRepository.refreshIfStale(this@HomeActivity) }
        }
        if (::continueAdapter.isInitialized) {
            lifecycleScope.launch { RecipeRepository.refreshIfStale(this@HomeActivity) }
        }
        if (::continueAdapter.isInitialized) {
            // The new-releases section needs its flag and at least one of the vod or series
            // categories; otherwise it is hidden and no refresh is started.
            val newSection = findViewById<View>(R.id.nouveautesSection)
            val visible =
                DialogHelper.isEnabled(this, "nouveautes") && currentCategories().any { it.name == "vod" || it.name == "series" }
            if (visible) {
                lifecycleScope.launch {
                    NewReleasesRepository.refreshIfStale(this@HomeActivity, newSection)
                }
            } else {
                newSection.visibility = View.GONE
            }
        }
        if (::bgFront.isInitialized && cachedKey != null && cachedKey != currentConfig().cacheKey()) {
            lastFocusTime = 0L
        }
        if (::bgFront.isInitialized) {
            // slideTask starts after 5 seconds and layoutTask runs on the next loop pass, and the
            // banner carousel turns again after 10; all are removed again in onPause.
            handler.postDelayed(slideTask, 5000L)
            handler.post(layoutTask)
            carouselHandler.removeCallbacks(carouselTask)
            if (banners.size > 1) carouselHandler.postDelayed(carouselTask, 10_000L)
        }
    }


    /**
     * Reloads the banner list and keeps the one shown before when its id is still present. The
     * first parameter is true only for the call made at creation.
     */
    fun refreshBanner(first: Boolean) {
        val section = findViewById<View>(R.id.continueSection)
        // le profil restreint ne voit aucune bannière
        val restricted = ProfileRepository.currentProfile(this).restricted
        val fresh = if (restricted) emptyList() else DialogHelper.getBanners(this, true)
        // Any pending auto-advance is cancelled first, so repeated calls never leave two carousel
        // timers queued.
        carouselHandler.removeCallbacks(carouselTask)
        if (fresh.isEmpty()) {
            banners = emptyList()
            // Visibility and layout are only touched when the section was not already GONE, which
            // avoids needless relayouts on repeated empty refreshes.
            if (section.visibility != View.GONE) {
                section.visibility = View.GONE
                postLayoutUpdate()
            }
            return
        }
        val previousId = banners.getOrNull(carouselIndex)?.id
        banners = fresh
        // indexOfFirst returns -1 when the previous banner is gone or there was none, and
        // coerceAtLeast(0) falls back to the first banner.
        carouselIndex = fresh.indexOfFirst { banner -> banner.id == previousId }.coerceAtLeast(0)
        showBanner(fresh[carouselIndex])
        section.setOnClickListener(NavClickListener(this, 12))
        // navigation D-pad entre les bannières
        section.setOnKeyListener(DpadKeyListener(this))
        // glissement horizontal sur la bannière
        val density = resources.displayMetrics.density
        val touchStartX = Ref.FloatRef()
        val touchStartY = Ref.FloatRef()
        val swipeTracking = Ref.BooleanRef()
        val swipeHandled = Ref.BooleanRef()
        section.setOnTouchListener(SwipeListener(touchStartX, touchStartY, swipeTracking, swipeHandled, density, this))
        // Sends D-pad UP from the first row of category buttons to the banner; buttons that are
        // not found are skipped.
        listOf(R.id.btnLive, R.id.btnMovies, R.id.btnSeries, R.id.btnEmissions, R.id.btnMusique).forEach {
            findViewById<View?>(it)?.nextFocusUpId = R.id.continueSection
        }
        val wasHidden = section.visibility != View.VISIBLE
        section.visibility = View.VISIBLE
        if (wasHidden) {
            postLayoutUpdate()
        }
        if (first) {
            section.post(PostAction(section, 9))
        }
        // Auto-rotation is only scheduled when there is more than one banner to rotate between.
        if (fresh.size > 1) {
            carouselHandler.postDelayed(carouselTask, 10_000L)
        }
    }

    /**
     * Rebuilds the sidebar from scratch, and removeAllViews makes repeated calls replace the rows
     * instead of adding more.
     */
    fun buildRubriques() {
        val sidebarContainer = findViewById<LinearLayout>(R.id.sidebarContainer)
        sidebarContainer.removeAllViews()
        val settings = AddItemDialog(this)
        // The active rubrique name has its spaces stripped and becomes empty when neither the
        // input nor the default is set.
        val active = (settings.getInput() ?: settings.getDefault()).orEmpty().replace(" ", "")
        val restricted = ProfileRepository.currentProfile(this).restricted
        // rubriques masquées si le profil ne les autorise pas
        val allowedSections = ProfileRepository.currentProfile(this).rubriques
        // A profile with a non-null list that lacks "rubriques" sees no rows. Otherwise a row
        // shows when it has no rubrique tags or is tagged with the active one, and rows marked
        // adult are dropped for restricted profiles.
        val filtered = if (allowedSections == null || "rubriques" in allowedSections) {
            RowRepository.loadRows(this).filter {
                (it.rubriques.isEmpty() || it.rubriques.contains(active))
                        && !(restricted && it.adult)
            }
        } else {
            emptyList()
        }
        sidebarContainer.visibility = if (filtered.isEmpty()) View.GONE else View.VISIBLE
        postLayoutUpdate()
        val density = resources.displayMetrics.density
        // linkedMapOf keeps groups in the order they first appear in the filtered rows, so headers
        // follow the repository order.
        val grouped = linkedMapOf<String, MutableList<RowLoader>>()
        for (row in filtered) {
            grouped.getOrPut(row.group) { mutableListOf() }.add(row)
        }
        // Each group adds a bold header TextView followed by a horizontal RecyclerView of its
        // rows.
        for ((group, rows) in grouped) {
            sidebarContainer.addView(
                TextView(this).apply {
                    text = group
                    setTextColor(android.graphics.Color.WHITE)
                    textSize = 15f
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                    setShadowLayer(6f, 0f, 2f, 0xCC000000.toInt())
                    setPadding((8 * density).toInt(), (2 * density).toInt(), 0, 0)
                }
            )
            sidebarContainer.addView(
                RecyclerView(this).apply {
                    layoutManager =
                        LinearLayoutManager(this@HomeActivity, LinearLayoutManager.HORIZONTAL, false)
                    clipToPadding = false
                    overScrollMode = View.OVER_SCROLL_NEVER
                    adapter = MultiTypeAdapter(
                        rows,
                        ItemActions(this@HomeActivity, 0)
                    )
                }
            )
        }
    }

    /**
     * Posting the task to the heroContent view runs it after the pending layout pass, so it sees
     * the sizes of the sections just shown or hidden.
     */
    fun postLayoutUpdate() {
        val heroContent = findViewById<View>(R.id.heroContent)
        heroContent.post(LayoutTask(heroContent, this, 0))
    }


    /**
     * Shrinks the brand badge to fit between brandRow and topActions, then centres it in its
     * parent as far as that gap allows. It does nothing until the badge and its parent have a
     * width.
     */
    fun scaleAndCenterBadge() {
        val badge = findViewById<View>(R.id.brandBadge)
        val brandStart = findViewById<View>(R.id.brandRow)
        val actionsEnd = findViewById<View>(R.id.topActions)
        val badgeParent = badge.parent as View
        if (badge.width == 0 || badgeParent.width == 0) {
            return
        }
        // réduit le badge à l'espace libre entre les deux blocs, puis le centre autant que possible
        val insetX = 10 * resources.displayMetrics.density
        val minX = brandStart.right + insetX
        // The right bound is the left edge of topActions when it is visible and measured, or the
        // parent's width otherwise, each minus the inset.
        val maxX = (if (actionsEnd.width > 0 && actionsEnd.visibility == View.VISIBLE) actionsEnd.left else badgeParent.width) - insetX
        val availableWidth = maxX - minX
        // The scale never exceeds 1, and a gap under 1 px is treated as 1 px. For example, at
        // density 2 with brandRow.right 200 and topActions.left 900, minX is 220, maxX is 880, and
        // an 800 px badge scales to 0.825.
        val scale = Math.min(1.0f, (if (availableWidth < 1f) 1f else availableWidth) / badge.width)
        val halfWidth = badge.width * scale / 2
        val targetX = badgeParent.width / 2f
        val minCenterX = minX + halfWidth
        // Continuing the example, halfWidth is 330; with a parent width of 1200 the target 600 is
        // clamped to [550, 550], giving 550. The max() keeps the range valid when the gap is
        // narrower than the badge.
        val centerX = targetX.coerceIn(minCenterX, Math.max(minCenterX, maxX - halfWidth))
        badge.scaleX = scale
        badge.scaleY = scale
        // Scaling pivots on the view centre by default, so this translation moves that centre from
        // its laid-out position to centerX.
        badge.translationX = centerX - (badge.width / 2f + badge.left)
    }


    fun showBanner(banner: Banner) {
        val section = findViewById<View>(R.id.continueSection)
        val density = resources.displayMetrics.density
        section.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            banner.gradientColors.toIntArray()
        ).apply { cornerRadius = 18 * density }
        section.clipToOutline = true

        val poster = findViewById<ImageView>(R.id.continuePoster)
        // Without an image URL the poster is cleared, so an image from the previous banner does
        // not stay on screen.
        if (banner.imageUrl.isNotBlank()) {
            Glide.with(this)
                .load(banner.imageUrl)
                .centerCrop()
                .into(poster)
        } else {
            poster.setImageDrawable(null)
        }

        findViewById<TextView>(R.id.continueTitle).text = banner.title

        findViewById<TextView>(R.id.continueTitle).visibility =
            if (banner.title.isBlank()) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.continueStation).text = banner.station

        val categoryBadge = findViewById<TextView>(R.id.continueCategory)
        // The category "none" hides the badge; "jil" and "kids" have their own labels, and any
        // other value shows the news label.
        categoryBadge.visibility =
            if (banner.category == "none") View.GONE else View.VISIBLE
        categoryBadge.setText(
            when (banner.category) {
                "jil" -> R.string.category_jil
                "kids" -> R.string.category_kids
                else -> R.string.category_news
            }
        )

        // The position counter only appears with several banners; for example a time of "20:00" at
        // index 1 of 3 gives "20:00   ·   2/3", while blank parts are left out and an all-blank
        // line hides the view.
        val counter = if (banners.size > 1) "${carouselIndex + 1}/${banners.size}" else ""
        val meta = listOf(banner.time, counter)
            .filter { it.isNotBlank() }
            .joinToString("   ·   ")

        findViewById<TextView>(R.id.continueMeta).apply {
            text = meta
            visibility = if (meta.isBlank()) View.GONE else View.VISIBLE
        }
    }

    fun refreshContinueWatching() {
        val items = ContinueRepository.loadContinue(this)
        // The loaded continue-watching list is handed to the adapter through its selectedId
        // property, and the full refresh redraws every item.
        continueAdapter.selectedId = items
        continueAdapter.notifyDataSetChanged()
        val section = findViewById<View>(R.id.continueWatchingSection)
        // The row shows only when it has items and the "continue" flag is on.
        section.visibility = if (items.isNotEmpty() && DialogHelper.isEnabled(this, "continue")) View.VISIBLE else View.GONE
        postLayoutUpdate()
    }

    fun setCategoryBackground(item: HomeItem) {
        val backgroundRes = item.backgroundRes
        if (backgroundRes == backgroundResId) {
            return
        }
        backgroundResId = backgroundRes
        // Crossfade: the back view takes over the old drawable, and the front view restarts at
        // alpha 0 with the new image, then fades in over 500 ms.
        bgBack.setImageDrawable(bgFront.drawable)
        // Cancelling any running fade first stops an earlier animation from fighting the reset
        // alpha when the user moves focus quickly.
        bgFront.animate().cancel()
        bgFront.alpha = 0f
        bgFront.setImageResource(item.backgroundRes)
        bgFront.animate().alpha(1.0f).setDuration(500L).start()
    }

    var lastClickTime = 0L
    var lastSwipeTime = 0L
    var lastFocusTime = 0L

    /**
     * Moves the carousel by step positions; direction picks the side the content slides in from,
     * and 0 switches with no animation.
     */
    fun rotateBanner(step: Int, direction: Int) {
        if (banners.size < 2) {
            return
        }
        // Adding the size keeps the index non-negative for steps down to minus the size; for
        // instance 3 banners at index 0 with step -1 give (3 + 0 - 1) % 3 = 2.
        carouselIndex = (banners.size + carouselIndex + step) % banners.size
        showBanner(banner = banners[carouselIndex])
        if (direction != 0) {
            val viewIds = listOf(
                R.id.continueStation,
                R.id.continueMeta,
                R.id.continueTitle,
                R.id.continuePoster
            )
            for (viewId in viewIds) {
                val view = findViewById<View?>(viewId) ?: continue
                view.animate().cancel()
                // With direction 1 the views start 60 dp to the left and slide back to 0 while
                // fading from 0.3 to 1 over 180 ms.
                view.translationX = ((-direction) * 60) * view.resources.displayMetrics.density
                view.alpha = 0.3f
                view.animate().translationX(0.0f).alpha(1.0f).setDuration(180L).start()
            }
        }
        // Restarting the 10-second timer after each move means a manual switch postpones the next
        // automatic one.
        carouselHandler.removeCallbacks(carouselTask)
        carouselHandler.postDelayed(carouselTask, 10000L)
    }

    var messages: List<Message> = emptyList()

    fun updateMessageBadge() {
        val seen = getSharedPreferences("samiptv_messages", MODE_PRIVATE)
            .getStringSet("seen", emptySet()) ?: emptySet()
        // Counts messages whose id is not in the stored "seen" set. The button gets a live style
        // while any are unseen, and the count shows as "9+" above 9, so 12 unseen gives "9+".
        val unseen = messages.count { it.id !in seen }
        findViewById<View>(R.id.messageButton)
            .setBackgroundResource(if (unseen > 0) R.drawable.shape_live_badge else R.drawable.shape_chip_filter)
        val badge = findViewById<TextView>(R.id.messageBadge)
        badge.visibility = if (unseen > 0) View.VISIBLE else View.GONE
        badge.text = if (unseen > 9) "9+" else unseen.toString()
    }

    /**
     * Built on first access through HomeItemsSupplier, so the category list is computed once per
     * activity instance, and again after recreate().
     */
    val categoryHolder = lazy(HomeItemsSupplier(this, 0))

    val timeFormat = java.text.SimpleDateFormat("HH:mm", java.util.Locale.FRANCE)

    val dateFormat =
        java.text.SimpleDateFormat("EEEE d MMMM", java.util.Locale.FRANCE)

    // ── Ticker, clock, weather, news and score (HomeTickerTask) ──────────────

    /** The category the ticker shows in touch mode: the selected one. */
    var tickerIndex: Int
        get() = focusedIndex
        set(value) {
            focusedIndex = value
        }

    /** What the touch-mode ticker goes through: the categories of the profile. */
    fun tickerItems(): List<HomeItem> = currentCategories()

    /** Shows the category as the selected one: its background, title, position and the key hint. */
    fun showTickerItem(item: HomeItem) {
        setCategoryBackground(item)
        titleView.setText(item.labelRes)
        subtitleView.text = getString(R.string.home_category_position, tickerIndex + 1, tickerItems().size)
        hintView.setText(R.string.home_hint)
    }

    var bannerIndex: Int
        get() = carouselIndex
        set(value) {
            carouselIndex = value
        }

    val bannerHandler: Handler get() = carouselHandler

    val clockFormat: java.text.SimpleDateFormat get() = timeFormat

    val clock: TextView get() = findViewById(R.id.homeClock)

    val date: TextView get() = findViewById(R.id.homeDate)

    var lastWeatherUpdate = 0L
    var lastNewsUpdate = 0L
    var lastScoreUpdate = 0L

    /** The weather city chosen in the settings when the forecast was last asked ("" = none). */
    var weatherCity = ""

    /** The settings the home screen reads (weather city). */
    fun settings(): AddItemDialog = prefs()

    /** Forecast of the city (api.met.no): emoji, temperature and city; hidden when it fails. */
    suspend fun refreshWeather(city: City) {
        val view = findViewById<TextView>(R.id.homeWeather)
        val forecast = try {
            WeatherFetcher.fetchForecast(city)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        view.text = forecast?.let { "${it.emoji} ${it.temp}°  ${city.name}" }.orEmpty()
        view.visibility = if (forecast == null) View.GONE else View.VISIBLE
    }

    /**
     * News of the app configuration: it is read again from the server, then the news banners
     * (dated slides come and go) and the messages badge follow it.
     */
    suspend fun refreshNews() {
        DialogHelper.refreshConfig(this)
        if (isFinishing) return
        refreshBanner(first = false)
        messages = DialogHelper.getMessages(this)
        HomeItemsSupplier(this, 1).invoke()
    }

    /** The live match of the score feed (the favourite team's first): teams, score and minute. */
    suspend fun refreshScore() {
        val view = findViewById<TextView>(R.id.homeScore)
        val live = try {
            ScoreRepository.fetchMatches().filter { it.isLive }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        val team = ScoreRepository.getFavoriteTeam(this)
        val match = live.firstOrNull { team.isNotBlank() && (it.home == team || it.away == team) } ?: live.firstOrNull()
        view.text = match?.let { "⚽ ${it.home} ${it.homeScore}-${it.awayScore} ${it.away}  ${it.minute}".trim() }.orEmpty()
        view.visibility = if (match == null) View.GONE else View.VISIBLE
    }
}

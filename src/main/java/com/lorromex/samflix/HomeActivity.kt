/*
 * Builds and runs a streaming catalog's home screen entirely in code, with no layout XML. onCreate
 * sends the user to SplashActivity when there is no session; otherwise it builds a scrolling
 * column (header, hero card, category tabs, a container for continue-watching and favourites rows,
 * a container for catalog rows) and a navigation bar, then launches HomeCoroutine.
 * selectedCategory is the shared state: refreshTabStyles, loadRows and loadTopRows all read it.
 * catalogItems feeds both bindHeroBox and loadRows, and the lateinit containers must be set by
 * onCreate before either runs. On TV, dispatchKeyEvent moves D-pad focus into the side rail, and
 * back and account actions open custom dialogs.
 */
package com.lorromex.samflix

import device.DeviceIdentifier
import style.FocusStyles
import style.FontLoader
import fonts.FontFeatures
import app.ui.MultiTypeAdapter
import app.ui.Category
import app.ui.ScaledBaseActivity
import app.ui.DismissAction
import app.ui.LogoutAction
import app.ui.DelegatingClickListener
import ui.BarAnimation
import app.ui.CategoryClickListener
import app.ui.NavigationAction
import app.ui.ActionClickListener
import app.ui.HomeItemHandler
import ui.HomeCoroutine
import ui.RowsCoroutine
import app.ui.MediaItem
import app.ui.GradientUtils
import app.ui.ContentAdapter
import app.ui.StreamRepository
import app.ui.RoomHelper
import app.ui.StreamCategory
import app.ui.ClickDispatcher
import app.ui.ValueMapper
import app.ui.WatchMemory

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class HomeActivity : ScaledBaseActivity() {
    /**
     * Evaluated once, on the first read of isTv, and cached from then on; NavigationAction(this,
     * 4) supplies the Boolean.
     */
    val tvModeProvider: Lazy<Boolean> = lazy(NavigationAction(this, 4))
    /**
     * Assigned in onCreate; reading any of these lateinit views before that, or after onCreate
     * redirected early, throws UninitializedPropertyAccessException.
     */
    lateinit var rowsContainer: LinearLayout
    lateinit var topRowsContainer: LinearLayout
    lateinit var heroBox: FrameLayout
    lateinit var loadingBar: ProgressBar
    /**
     * One entry per Category constant, filled by the tab loop in onCreate; refreshTabStyles
     * restyles each of them.
     */
    val tabViews = HashMap<Category, TextView>()
    /**
     * Nav-bar entries keyed by category. Only Category.ALL is ever added, because onCreate's items
     * list holds just that one, so lookups for other categories return null and callers fall back
     * to the ALL entry.
     */
    val categoryViews = HashMap<Category, TextView>()
    @JvmField
    var selectedCategory = Category.ALL
    /**
     * Pairs of a type string ("series" or "vod" in the checks below) and a StreamCategory. Empty until
     * assigned elsewhere; bindHeroBox and loadRows both return early or show an empty state while
     * it is empty.
     */
    var catalogItems: List<Pair<String, StreamCategory>> = emptyList()
    /**
     * The coroutine that fills the current catalog rows. loadRows cancels it before rebuilding, so
     * an older fill cannot write into adapters that have already been removed.
     */
    var rowsJob: Job? = null
    /**
     * Starts empty. The key built in loadTopRows is never empty (two empty lists give "|"), so the
     * first call always rebuilds.
     */
    var lastTopRowsKey = ""
    lateinit var navBar: LinearLayout

    /**
     * Picks the first "series" catalog entry, or else the first entry of any type, fetches its
     * items and fills heroBox with a tilted poster and a text column. Each early return leaves the
     * hero exactly as it was: no catalog, a failed fetch (caught by runCatching and turned into
     * null), or an empty result.
     */
    suspend fun bindHeroBox() {
        val ref = catalogItems.firstOrNull { it.first == "series" } ?: catalogItems.firstOrNull() ?: return
        val items = runCatching {
            if (ref.first == "series") StreamRepository.fetchSeries(ref.second.id)
            else StreamRepository.fetchMovies(ref.second.id)
        }.getOrNull()
        // Prefers the first item that has an image and falls back to the first item at all, so a
        // list where every image is blank still yields a pick.
        val pick = items?.firstOrNull { it.image.isNotBlank() } ?: items?.firstOrNull() ?: return

        // Cleared only after a pick exists, so a failed refresh never leaves the hero blank.
        heroBox.removeAllViews()
        val poster = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            rotation = -7f
            elevation = Dimens.dp(this@HomeActivity, 8f).toFloat()
            background = GradientUtils.makeGradient(intArrayOf(-11205, -30208), Dimens.dp(this@HomeActivity, 16f).toFloat(), GradientDrawable.Orientation.TL_BR)
            // Clips the poster image to the outline of the rounded gradient background set just
            // above.
            clipToOutline = true
        }
        val image = pick.image
        // With a blank image Glide is never called, and the poster shows only its gradient
        // background.
        if (image.isNotBlank()) Glide.with(this).load(image).centerCrop().into(poster)
        val posterHeight = if (isTv) 170f else 160f
        // Height posterHeight and width 0.7·posterHeight: on TV 170 gives a 119-by-170 poster, otherwise 160 gives 112
        // by 160, in dp units.
        heroBox.addView(poster, FrameLayout.LayoutParams(Dimens.dp(this, posterHeight * 0.7f), Dimens.dp(this, posterHeight), Gravity.START or Gravity.CENTER_VERTICAL).apply {
            marginStart = Dimens.dp(this@HomeActivity, 22f)
        })
        val textColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.START }
        textColumn.addView(createText("جديد على SamFlix", 12f, -2019220, 700).also { it.background = GradientUtils.makeSolidDrawable(Color.WHITE, Dimens.dp(this, 10f).toFloat()); it.setPadding(Dimens.dp(this, 10f), Dimens.dp(this, 2f), Dimens.dp(this, 10f), Dimens.dp(this, 2f)) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val titleSize = if (isTv) 32f else 26f
        textColumn.addView(createText(pick.title, titleSize, Color.WHITE, 900).also { it.maxLines = 2; it.ellipsize = TextUtils.TruncateAt.END })
        // The line under the title shows the catalog category's name, not anything taken from the
        // item.
        textColumn.addView(createText(ref.second.name, 13f, -285212673, 0).also { it.maxLines = 1; it.ellipsize = TextUtils.TruncateAt.END })
        val playBtn = LinearLayout(this).apply {
            gravity = Gravity.CENTER
            background = GradientUtils.makeSolidDrawable(Color.WHITE, Dimens.dp(this@HomeActivity, 22f).toFloat())
            setPadding(Dimens.dp(this@HomeActivity, 18f), 0, Dimens.dp(this@HomeActivity, 18f), 0)
            isFocusable = true
            isClickable = true
            FocusStyles.set(this, createFocusRing(22f))
            // The picked item is handed to ClickDispatcher with mode 4, so the button acts on that
            // one item.
            setOnClickListener(ClickDispatcher(this@HomeActivity, 4, pick))
            addView(ImageView(context).apply { setImageResource(R.drawable.ic_play) }, LinearLayout.LayoutParams(Dimens.dp(this@HomeActivity, 14f), Dimens.dp(this@HomeActivity, 14f)))
            addView(createText("شغّل", 15f, -14808516, 800).also { it.setPadding(Dimens.dp(this@HomeActivity, 6f), 0, 0, 0) })
        }
        textColumn.addView(playBtn, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimens.dp(this, 44f)).apply { topMargin = Dimens.dp(this@HomeActivity, 10f) })
        // The text column takes a fraction of the raw screen width: a 1920 px TV gives 672 px
        // (0.35) and a 1080 px phone gives 540 px (0.5). It sits at END, opposite the
        // START-aligned poster.
        val textWidth = (resources.displayMetrics.widthPixels * if (isTv) 0.35f else 0.5f).toInt()
        heroBox.addView(textColumn, FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.END).apply { marginEnd = Dimens.dp(this@HomeActivity, 20f) })
    }

    /**
     * Never calls super, so back on this screen always opens a confirm dialog instead of
     * finishing. dlg is an ObjectRef because DismissAction and LogoutAction are built before the
     * dialog exists and read it only once it is set below.
     */
    override fun onBackPressed() {
        val dlg = Ref.ObjectRef<Dialog>()

        // Content container
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientUtils.makeSolidDrawable(Color.WHITE, RoomHelper.dp(this@HomeActivity, 30f))
            clipToOutline = true
        }

        // Header with decorative element
        val header = FrameLayout(this).apply {
            // Eight corner radii with only the first four non-zero, the same pattern that rounds
            // just the top corners in the account dialog's ScrollView background.
            background = RoomHelper.createGradient(floatArrayOf(RoomHelper.dp(this@HomeActivity, 30f), RoomHelper.dp(this@HomeActivity, 30f), RoomHelper.dp(this@HomeActivity, 30f), RoomHelper.dp(this@HomeActivity, 30f), 0f, 0f, 0f, 0f))
            addView(RoomHelper.createCircleView(this@HomeActivity, 150f, Gravity.TOP or Gravity.END).apply {
                translationX = RoomHelper.dp(this@HomeActivity, 40f)
                translationY = -RoomHelper.dp(this@HomeActivity, 50f)
            })

            // Icon container
            val iconWrapper = FrameLayout(this@HomeActivity).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.WHITE)
                }
                elevation = RoomHelper.dp(this@HomeActivity, 6f)
                addView(ImageView(context).apply {
                    setImageResource(R.drawable.ic_logout)
                }, FrameLayout.LayoutParams(RoomHelper.dp(this@HomeActivity, 34f).toInt(), RoomHelper.dp(this@HomeActivity, 34f).toInt(), Gravity.CENTER))
            }
            addView(iconWrapper, FrameLayout.LayoutParams(RoomHelper.dp(this@HomeActivity, 74f).toInt(), RoomHelper.dp(this@HomeActivity, 74f).toInt(), Gravity.CENTER))
        }
        content.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RoomHelper.dp(this, 120f).toInt()))

        // Body
        val stayButton = RoomHelper.createButton(this, "لا، نقعد", true, 54f, DismissAction(dlg, 0))
        val body = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 22f).toInt())
            addView(RoomHelper.createTextView(this@HomeActivity, "تحب تخرج من SamFlix؟", 23f, -14808516, 900).apply {
                gravity = Gravity.CENTER
            })
            addView(RoomHelper.createTextView(this@HomeActivity, "كي ترجع، الفيلم ولا الحلقة يكمّلو من البلاصة اللي وقفت فيها.", 14f, -9741690, 0).apply {
                gravity = Gravity.CENTER
                setLineSpacing(0f, 1.3f)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 6f).toInt() })

            addView(stayButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RoomHelper.dp(this@HomeActivity, 54f).toInt()).apply { topMargin = RoomHelper.dp(this@HomeActivity, 20f).toInt() })

            addView(RoomHelper.createButton(this@HomeActivity, "إي، نخرج", false, 54f, LogoutAction(dlg, this@HomeActivity, 0)), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RoomHelper.dp(this@HomeActivity, 54f).toInt()).apply { topMargin = RoomHelper.dp(this@HomeActivity, 10f).toInt() })
        }
        content.addView(body)

        // Landscape gets a fixed 420 width; portrait gets the screen width minus 56, leaving 28 on
        // each side.
        val width = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) RoomHelper.dp(this, 420f).toInt() else resources.displayMetrics.widthPixels - RoomHelper.dp(this, 56f).toInt()
        val dialog = RoomHelper.createDialog(this@HomeActivity, content, false, width)
        // Must be assigned before any button can be clicked, since both actions read dlg.element.
        dlg.element = dialog
        dialog.show()
        // Default focus sits on the stay button, so an accidental OK on a remote keeps the user in
        // the app.
        stayButton.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The return stops the UI from being built at all, and with it topRowsContainer and navBar
        // are never initialized. onResume and dispatchKeyEvent check isInitialized for that
        // reason.
        if (RoomHelper.session == null) { startActivity(Intent(this, SplashActivity::class.java)); finish(); return }

        val root = FrameLayout(this).apply { setBackgroundColor(-16053742) }
        val scroll = ScrollView(this).apply {
            isFillViewport = true
            isVerticalScrollBarEnabled = false
            clipToPadding = false
        }
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val side = Dimens.dp(this, 18f)
        // On TV the end padding adds 92, the width of the side rail attached at END below, so
        // content never runs under the rail. On phones the 120 bottom padding clears the bottom
        // bar (66 high plus an 18 margin).
        if (isTv) content.setPadding(side + Dimens.dp(this, 20f), Dimens.dp(this, 22f), side + Dimens.dp(this, 92f), Dimens.dp(this, 40f))
        else content.setPadding(side, Dimens.dp(this, 26f), side, Dimens.dp(this, 120f))
        scroll.addView(content)
        root.addView(scroll, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Top bar with logo
        val header = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        val logo = TextView(this)
        Wordmark.style(logo, 24f)
        val logoBox = FrameLayout(this)
        logoBox.addView(logo, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        header.addView(logoBox, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // Nav buttons
        header.addView(createIconButton(R.drawable.ic_search_icon, null, NavigationAction(this, 2)))
        // With a label this becomes a text button, so the 0 resId is never used. Its gradient
        // replaces the solid background that createIconButton set.
        val profileBtn = createIconButton(0, "S", NavigationAction(this, 3)).apply {
            background = GradientUtils.makeGradient(intArrayOf(-8704009, -2019220), Dimens.dp(this@HomeActivity, 22f).toFloat(), GradientDrawable.Orientation.TL_BR)
        }
        header.addView(profileBtn, LinearLayout.LayoutParams(Dimens.dp(this, 44f), Dimens.dp(this, 44f)).apply { marginStart = Dimens.dp(this@HomeActivity, 8f) })
        content.addView(header)
        content.addView(createText("عسلامة", 15f, -7570520, 0).also { it.setPadding(0, Dimens.dp(this, 14f), 0, 0) })
        content.addView(createText("شنوّة نتفرّجو الليلة؟", if (isTv) 24f else 25f, Color.WHITE, 900))

        // Hero box
        val hero = FrameLayout(this).apply {
            background = GradientUtils.makeGradient(intArrayOf(-8704009, -2019220, -30208), Dimens.dp(this@HomeActivity, 28f).toFloat(), GradientDrawable.Orientation.TL_BR)
            clipToOutline = true; elevation = Dimens.dp(this@HomeActivity, 6f).toFloat()
        }
        // Kept as a field so bindHeroBox can refill this frame later.
        heroBox = hero
        val heroH = if (isTv) 210f else 200f
        content.addView(hero, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this, heroH)).apply { topMargin = Dimens.dp(this@HomeActivity, 14f) })

        // Category tabs
        val tabs = LinearLayout(this)
        // One tab per Category constant in declaration order; each click passes its category with
        // mode 1 to CategoryClickListener.
        for (category in Category.values()) {
            val tab = createText(category.label, 15f, category.colorValue, 700).apply {
                gravity = Gravity.CENTER
                setPadding(Dimens.dp(this@HomeActivity, 18f), 0, Dimens.dp(this@HomeActivity, 18f), 0)
                isFocusable = true; isClickable = true
                setOnClickListener(CategoryClickListener(this@HomeActivity, category, 1))
            }
            tabViews[category] = tab
            tabs.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimens.dp(this, 46f)).apply { marginEnd = Dimens.dp(this@HomeActivity, 8f) })
        }
        content.addView(HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false; addView(tabs)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@HomeActivity, 16f) })

        // Rows container
        topRowsContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(topRowsContainer)
        rowsContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(rowsContainer)
        // Sits inside rowsContainer, so loadRows' removeAllViews drops it together with any
        // earlier rows.
        loadingBar = ProgressBar(this).apply {
            indeterminateTintList = ColorStateList.valueOf(-2019220)
        }
        rowsContainer.addView(loadingBar, LinearLayout.LayoutParams(Dimens.dp(this, 40f), Dimens.dp(this, 40f)).apply { gravity = Gravity.CENTER_HORIZONTAL; topMargin = Dimens.dp(this@HomeActivity, 40f) })

        // Navigation bar (side rail on TV, bottom bar otherwise)
        val items = listOf(Category.ALL to "الرئيسية")
        val bottomExtras = listOf("بحث" to NavigationAction(this, 0), "سهرية" to NavigationAction(this, 1))
        val navBarView = LinearLayout(this).apply {
            orientation = if (isTv) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            background = GradientUtils.makeSolidDrawable(-15067100, Dimens.dp(this@HomeActivity, if (isTv) 0f else 34f).toFloat())
            elevation = Dimens.dp(this@HomeActivity, 10f).toFloat()
            setPadding(Dimens.dp(this@HomeActivity, 8f), Dimens.dp(this@HomeActivity, if (isTv) 24f else 8f), Dimens.dp(this@HomeActivity, 8f), Dimens.dp(this@HomeActivity, 8f))
            // Only the TV rail gets this header cell at its top.
            if (isTv) addView(createText("S", 26f, -11205, 900).apply { gravity = Gravity.CENTER }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this@HomeActivity, 60f)))
            for ((cat, label) in items) {
                val btn = createText(label, 14f, -4609832, 700).apply {
                    gravity = Gravity.CENTER
                    isFocusable = true; isClickable = true
                    setOnClickListener(CategoryClickListener(this@HomeActivity, cat, 0))
                    if (isTv) setPadding(Dimens.dp(this@HomeActivity, 4f), 0, Dimens.dp(this@HomeActivity, 4f), 0)
                }
                categoryViews[cat] = btn
                // TV rail entries stack full-width at a fixed height. Bottom-bar entries use
                // weight 1, so all entries share the width equally.
                val lp = if (isTv) LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this@HomeActivity, 48f)).apply { bottomMargin = Dimens.dp(this@HomeActivity, 8f) }
                    else LinearLayout.LayoutParams(0, Dimens.dp(this@HomeActivity, 48f), 1f).apply { marginStart = Dimens.dp(this@HomeActivity, 3f); marginEnd = Dimens.dp(this@HomeActivity, 3f) }
                addView(btn, lp)
            }
            for ((label, action) in bottomExtras) {
                val btn = createText(label, 14f, -4609832, 700).apply {
                    gravity = Gravity.CENTER
                    isFocusable = true; isClickable = true
                    // Extras wrap a plain lambda in DelegatingClickListener, unlike the category
                    // entries, which go through CategoryClickListener.
                    setOnClickListener(DelegatingClickListener(2, action))
                    FocusStyles.set(this, createFocusRing(24f))
                }
                val lp = if (isTv) LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this@HomeActivity, 48f)).apply { bottomMargin = Dimens.dp(this@HomeActivity, 8f) }
                    else LinearLayout.LayoutParams(0, Dimens.dp(this@HomeActivity, 48f), 1f).apply { marginStart = Dimens.dp(this@HomeActivity, 3f); marginEnd = Dimens.dp(this@HomeActivity, 3f) }
                addView(btn, lp)
            }
            val accountBtn = createText("حسابي", 14f, -4609832, 700).apply {
                gravity = Gravity.CENTER
                isFocusable = true; isClickable = true
                setOnClickListener(ActionClickListener(this@HomeActivity, 0))
                FocusStyles.set(this, createFocusRing(24f))
            }
            addView(accountBtn, if (isTv) LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this@HomeActivity, 48f)) else LinearLayout.LayoutParams(0, Dimens.dp(this@HomeActivity, 48f), 1f))
        }
        navBar = navBarView
        // TV: a 92-wide rail, full height, at END. Otherwise: a 66-high bar at the bottom, inset
        // 16 on the sides and 18 from the bottom.
        val navLp = if (isTv) FrameLayout.LayoutParams(Dimens.dp(this, 92f), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END)
            else FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this, 66f), Gravity.BOTTOM).apply { setMargins(Dimens.dp(this@HomeActivity, 16f), 0, Dimens.dp(this@HomeActivity, 16f), Dimens.dp(this@HomeActivity, 18f)) }
        navBarView.layoutParams = navLp
        root.addView(navBarView)

        // Styles the tabs for the initial ALL selection before the tree is shown.
        refreshTabStyles()
        setContentView(root)

        // Launched in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = HomeCoroutine(this, null))
    }

    override fun onResume() {
        super.onResume()
        // The guard covers the case where onCreate redirected before building views. Reloading on
        // every resume picks up list changes made on other screens, and loadTopRows' key check
        // skips the rebuild when nothing changed.
        if (::topRowsContainer.isInitialized && selectedCategory == Category.ALL) loadTopRows()
    }

    /**
     * Backed by the lazy above, so every call after the first returns the cached value.
     */
    val isTv: Boolean get() = tvModeProvider.value

    /**
     * Passes the item's fields to DetailActivity under one-letter extra keys, and always with
     * autoplay false. DetailActivity must read these same keys.
     */
    fun openDetail(item: MediaItem) {
        startActivity(Intent(this, DetailActivity::class.java)
            .putExtra("t", item.type).putExtra("i", item.id).putExtra("n", item.title)
            .putExtra("p", item.image).putExtra("u", item.url).putExtra("autoplay", false))
    }

    /**
     * Rebuilds the background and text colour of every tab and nav entry from selectedCategory, so
     * it must run again after each change of selection. The active tab gets a white fill and dark
     * text; inactive tabs get a dark fill and their category's colour.
     */
    fun refreshTabStyles() {
        for ((cat, view) in tabViews) {
            val active = cat == selectedCategory
            view.background = GradientUtils.makeSolidDrawable(if (active) Color.WHITE else -15067100, Dimens.dp(this, 16f).toFloat())
            view.setTextColor(if (active) -14808516 else cat.colorValue)
            FocusStyles.set(view, createFocusRing(16f))
        }
        for ((cat, view) in categoryViews) {
            val active = cat == selectedCategory
            // Inactive nav entries get a null background, leaving only their text visible.
            view.background = if (active) GradientUtils.makeGradient(intArrayOf(-30208, -2019220), Dimens.dp(this, 24f).toFloat(), GradientDrawable.Orientation.RIGHT_LEFT) else null
            view.setTextColor(if (active) Color.WHITE else -4609832)
            FocusStyles.set(view, createFocusRing(24f))
        }
    }

    /**
     * A 44-square rounded button: a centred label when label is non-null, otherwise a 20-square
     * icon from resId. It sets its own layout params, but a caller that passes params to addView,
     * as the profile button does, replaces them.
     */
    fun createIconButton(resId: Int, label: String?, action: () -> Unit): FrameLayout {
        val size = Dimens.dp(this, 44f)
        val wrap = FrameLayout(this).apply {
            background = GradientUtils.makeSolidDrawable(-15067100, Dimens.dp(this@HomeActivity, 22f).toFloat())
            elevation = Dimens.dp(this@HomeActivity, 3f).toFloat()
            isFocusable = true; isClickable = true
            setOnClickListener(DelegatingClickListener(1, action))
            FocusStyles.set(this, createFocusRing(22f))
            if (label != null) {
                addView(createText(label, 17f, Color.WHITE, 800).apply { gravity = Gravity.CENTER }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            } else {
                addView(ImageView(context).apply {
                    setImageResource(resId)
                }, FrameLayout.LayoutParams(Dimens.dp(this@HomeActivity, 20f), Dimens.dp(this@HomeActivity, 20f), Gravity.CENTER))
            }
        }
        wrap.layoutParams = LinearLayout.LayoutParams(size, size)
        return wrap
    }

    /**
     * Has only a focused state, so an unfocused view draws nothing from it. The 3-wide stroke is
     * drawn with the same corner radius as the view it rings.
     */
    fun createFocusRing(radius: Float): StateListDrawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
            cornerRadius = Dimens.dp(this@HomeActivity, radius).toFloat()
            setStroke(Dimens.dp(this@HomeActivity, 3f), -8704009)
        })
        return drawable
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Acts only on TV, only on key-down, and only after onCreate built navBar; every other
        // event goes straight to the default dispatch.
        if (isTv && event.action == KeyEvent.ACTION_DOWN && ::navBar.isInitialized) {
            val focus = currentFocus
            val inNav = focus?.let { v ->
                var cur: View? = v
                // Walks up the parents from the focused view; inNav is true only if navBar is one
                // of its ancestors.
                while (cur != null) { if (cur === navBar) break; cur = cur.parent as? View }
                cur === navBar
            } ?: false
            val loc = IntArray(2).also { navBar.getLocationOnScreen(it) }
            // Finds which side the rail is actually drawn on rather than assuming one. The rail
            // uses Gravity.END, which lands on the left in right-to-left layouts, so the key that
            // points toward it flips with layout direction.
            val rightSide = loc[0] > resources.displayMetrics.widthPixels / 2
            val openKey = if (rightSide) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT
            // Pressing toward the nav bar jumps into it once focus can no longer move within the current row
            if (event.keyCode == openKey && focus != null && !inNav) {
                val dir = if (rightSide) View.FOCUS_RIGHT else View.FOCUS_LEFT
                val next = focus.focusSearch(dir)
                // The nearest horizontally scrolling ancestor of the focused view, or null when
                // focus is not inside a row.
                val rail = generateSequence(focus as View?) { it.parent as? View }.firstOrNull { it is RecyclerView || it is android.widget.HorizontalScrollView }
                // Counts as reached only if the next focus stays inside the same row. Example: at
                // a row's last poster, focusSearch returns null or a view in another row, so
                // reached is false and focus jumps to the rail.
                val reached = next != null && (rail == null || generateSequence(next as View?) { it.parent as? View }.any { it === rail })
                if (!reached) {
                    (categoryViews[selectedCategory] ?: categoryViews[Category.ALL])?.requestFocus()
                    return true
                }
            }
            // Outside touch mode, back first pulls focus into the rail. Only a back press made
            // while already in the rail reaches super and opens the exit dialog.
            if (event.keyCode == KeyEvent.KEYCODE_BACK && !inNav && focus != null && !window.decorView.isInTouchMode) {
                (categoryViews[selectedCategory] ?: categoryViews[Category.ALL])?.requestFocus()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun showAccountDialog() {
        // Returns silently when there is no account info. The start and expire values are in epoch
        // seconds, compared against now in seconds.
        val info = RoomHelper.info ?: return
        val fmt = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val now = System.currentTimeMillis() / 1000L
        // Rounds partial days up: 90000 s left gives (90000+86399)/86400 = 2 days; exactly 86400 s
        // gives 1; an expired account gives 0.
        val daysLeft = if (info.expire > now) ((info.expire - now + 86399) / 86400) else 0L
        // At least 1, so the division below never divides by zero when expire is not after start.
        val totalDur = maxOf(1L, info.expire - info.start)
        // Share of the period still left, clamped to at least 0.03 so the bar stays visible; 0
        // when expired or when start is unset. Example: 15 days left out of 30 gives 0.5.
        val progress = if (info.expire > now && info.start > 0) ((info.expire - now).toFloat() / totalDur).coerceIn(0.03f, 1f) else 0f
        val isPack = info.product.equals("Pack", true)
        // Seconds are multiplied by 1000 for Date. An unset (zero) timestamp shows a dash instead
        // of 1970.
        val start = if (info.start > 0) fmt.format(Date(info.start * 1000L)) else "—"
        val end = if (info.expire > 0) fmt.format(Date(info.expire * 1000L)) else "—"
        // Groups the code in threes for reading: "123456789" becomes "123 456 789", and a
        // 7-character code ends with a lone last character.
        val code = RoomHelper.code.chunked(3).joinToString(" ")
        val dlg = Ref.ObjectRef<Dialog>()
        // Decided by orientation alone, so any landscape screen gets the two-column layout below.
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        val left = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; background = GradientUtils.makeSolidDrawable(-329729, resources.displayMetrics.density * 18f); setPadding((resources.displayMetrics.density * 16f).toInt(), 0, (16f * resources.displayMetrics.density).toInt(), 0)
        }
        // Five key/value rows. Index 4, the device id, is drawn smaller and greyer, and dividers
        // follow only the first four rows.
        listOf("الكود" to code, "نوع الاشتراك" to (if (isPack) "SamFlix + Sam IPTV" else "SamFlix"), "تاريخ التفعيل" to start, "ينتهي في" to end, "رقم الجهاز" to DeviceIdentifier(this).deviceId()).forEachIndexed { i, (label, value) ->
            left.addView(LinearLayout(this).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(RoomHelper.createTextView(this@HomeActivity, label, 14f, -9741690, 0), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                // Forces left-to-right so codes, dates and ids keep their character order inside
                // right-to-left text.
                addView(RoomHelper.createTextView(this@HomeActivity, value, if (i == 4) 12f else 14f, if (i == 4) -9741690 else -14808516, 0).also { it.textDirection = View.TEXT_DIRECTION_LTR; it.paint.isFakeBoldText = true })
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RoomHelper.dp(this@HomeActivity, if (landscape) 40f else 46f).toInt()))
            if (i < 4) left.addView(View(this@HomeActivity).apply { setBackgroundColor(-1120518) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        }
        val renewHint = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            background = GradientUtils.makeSolidDrawable(-2858, RoomHelper.dp(this@HomeActivity, 14f))
            setPadding(RoomHelper.dp(this@HomeActivity, 12f).toInt(), RoomHelper.dp(this@HomeActivity, 10f).toInt(), RoomHelper.dp(this@HomeActivity, 12f).toInt(), RoomHelper.dp(this@HomeActivity, 10f).toInt())
            // The last 12 characters (the address) are highlighted
            addView(RoomHelper.createTextView(this@HomeActivity, SpannableString("باش تجدّد، كلّم البائع متاعك ولا ادخل لـ shop.example").apply { setSpan(ForegroundColorSpan(-2019220), length - 12, length, 0) }, 13f, -8762112, 0))
        }
        val updateRow = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL; isFocusable = true; isClickable = true
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply { setColor(-1638414); cornerRadius = RoomHelper.dp(this@HomeActivity, 14f); setStroke(RoomHelper.dp(this@HomeActivity, 3f).toInt(), -8704009) })
                addState(intArrayOf(), GradientUtils.makeSolidDrawable(-1638414, RoomHelper.dp(this@HomeActivity, 14f)))
            }
            setPadding(RoomHelper.dp(this@HomeActivity, 12f).toInt(), RoomHelper.dp(this@HomeActivity, 10f).toInt(), RoomHelper.dp(this@HomeActivity, 12f).toInt(), RoomHelper.dp(this@HomeActivity, 10f).toInt())
            addView(ImageView(context).apply { setImageResource(R.drawable.ic_download) }, LinearLayout.LayoutParams(RoomHelper.dp(this@HomeActivity, 20f).toInt(), RoomHelper.dp(this@HomeActivity, 20f).toInt()))
            val version = packageManager.getPackageInfo(packageName, 0).versionName
            // versionName can be null, in which case the label ends with an empty version.
            addView(RoomHelper.createTextView(this@HomeActivity, "التحديث · النسخة ${version ?: ""}", 13f, -15439046, 700).also { it.setPadding(RoomHelper.dp(this@HomeActivity, 8f).toInt(), 0, 0, 0) }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(RoomHelper.createTextView(this@HomeActivity, "ثبّت", 13f, -2019220, 800))
        }
        val buttons = LinearLayout(this@HomeActivity)
        val okBtn = RoomHelper.createButton(this@HomeActivity, "باهي", true, if (landscape) 46f else 54f, DismissAction(dlg, 1))
        val logoutBtn = RoomHelper.createButton(this@HomeActivity, "بدّل الكود", false, if (landscape) 46f else 54f, LogoutAction(dlg, this@HomeActivity, 1))
        buttons.addView(logoutBtn, LinearLayout.LayoutParams(0, RoomHelper.dp(this@HomeActivity, if (landscape) 46f else 54f).toInt(), 1f).apply { marginEnd = RoomHelper.dp(this@HomeActivity, 10f).toInt() })
        // The confirm button gets weight 1.4 against the logout button's 1, so it is the wider of
        // the two. Both shrink to 46 high in landscape.
        buttons.addView(okBtn, LinearLayout.LayoutParams(0, RoomHelper.dp(this@HomeActivity, if (landscape) 46f else 54f).toInt(), 1.4f))

        val avatar = RoomHelper.createTextView(this@HomeActivity, "S", 26f, -2019220, 900).apply {
            gravity = Gravity.CENTER; background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }; textDirection = View.TEXT_DIRECTION_LTR
        }
        val pack = RoomHelper.createTextView(this@HomeActivity, if (isPack) "PACK" else "SamFlix", 13f, -8704009, 900).apply {
            background = GradientUtils.makeSolidDrawable(Color.WHITE, RoomHelper.dp(this@HomeActivity, 9f)); setPadding(RoomHelper.dp(this@HomeActivity, 10f).toInt(), RoomHelper.dp(this@HomeActivity, 3f).toInt(), RoomHelper.dp(this@HomeActivity, 10f).toInt(), RoomHelper.dp(this@HomeActivity, 3f).toInt())
        }
        // Both branches reuse the same left, renewHint, updateRow, buttons, avatar and pack views.
        // Only one branch runs, so each view gets exactly one parent.
        if (landscape) {
            val colWrap = FrameLayout(this@HomeActivity).also { cw ->
                cw.background = RoomHelper.createGradient(floatArrayOf(0f,0f,RoomHelper.dp(this@HomeActivity,28f),RoomHelper.dp(this@HomeActivity,28f),RoomHelper.dp(this@HomeActivity,28f),RoomHelper.dp(this@HomeActivity,28f),0f,0f))
                cw.addView(RoomHelper.createCircleView(this@HomeActivity, 160f, Gravity.BOTTOM or Gravity.START).apply { translationX = -RoomHelper.dp(this@HomeActivity, 50f); translationY = RoomHelper.dp(this@HomeActivity, 50f) })
                cw.addView(LinearLayout(this@HomeActivity).apply {
                    orientation = LinearLayout.VERTICAL; setPadding(RoomHelper.dp(this@HomeActivity, 20f).toInt(), RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 20f).toInt(), RoomHelper.dp(this@HomeActivity, 22f).toInt())
                    addView(avatar, LinearLayout.LayoutParams(RoomHelper.dp(this@HomeActivity, 56f).toInt(), RoomHelper.dp(this@HomeActivity, 56f).toInt()))
                    addView(RoomHelper.createTextView(this@HomeActivity, "حسابي", 24f, Color.WHITE, 900), LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 8f).toInt() })
                    addView(pack, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 6f).toInt() })
                    // A weighted spacer pushes the days-remaining block to the bottom of the
                    // coloured column.
                    addView(View(this@HomeActivity), LinearLayout.LayoutParams(1, 0, 1f))
                    addView(RoomHelper.createTextView(this@HomeActivity, "باقي", 13f, -285212673, 0))
                    addView(RoomHelper.createTextView(this@HomeActivity, "$daysLeft يوم", 34f, Color.WHITE, 900))
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            val buttonsWrap = LinearLayout(this@HomeActivity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 18f).toInt(), RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 18f).toInt())
                addView(left)
                addView(renewHint, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 10f).toInt() })
                addView(updateRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 8f).toInt() })
                addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 14f).toInt() })
            }
            val shell = LinearLayout(this@HomeActivity).apply {
                background = GradientUtils.makeSolidDrawable(Color.WHITE, RoomHelper.dp(this@HomeActivity, 28f)); clipToOutline = true
                addView(colWrap, LinearLayout.LayoutParams(RoomHelper.dp(this@HomeActivity, 220f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT))
                addView(buttonsWrap, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            // In landscape the dialog is 70% of the screen width: a 220-wide coloured column
            // beside the details.
            dlg.element = RoomHelper.createDialog(this@HomeActivity, shell, false, (resources.displayMetrics.widthPixels * 0.7f).toInt())
        } else {
            val header = FrameLayout(this@HomeActivity).also { hw ->
                hw.background = RoomHelper.createGradient(floatArrayOf(RoomHelper.dp(this@HomeActivity, 34f), RoomHelper.dp(this@HomeActivity, 34f), RoomHelper.dp(this@HomeActivity, 34f), RoomHelper.dp(this@HomeActivity, 34f), 0f, 0f, 0f, 0f))
                hw.addView(RoomHelper.createCircleView(this@HomeActivity, 180f, Gravity.TOP or Gravity.START).apply { translationX = -RoomHelper.dp(this@HomeActivity, 50f); translationY = -RoomHelper.dp(this@HomeActivity, 60f) })
                hw.addView(View(this@HomeActivity).apply { background = GradientUtils.makeSolidDrawable(0x99FFFFFF.toInt(), RoomHelper.dp(this@HomeActivity, 3f)) }, FrameLayout.LayoutParams(RoomHelper.dp(this@HomeActivity, 44f).toInt(), RoomHelper.dp(this@HomeActivity, 5f).toInt(), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = RoomHelper.dp(this@HomeActivity, 10f).toInt() })
                hw.addView(LinearLayout(this@HomeActivity).apply {
                    gravity = Gravity.CENTER_VERTICAL; setPadding(RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 28f).toInt(), RoomHelper.dp(this@HomeActivity, 22f).toInt(), RoomHelper.dp(this@HomeActivity, 46f).toInt())
                    addView(avatar, LinearLayout.LayoutParams(RoomHelper.dp(this@HomeActivity, 56f).toInt(), RoomHelper.dp(this@HomeActivity, 56f).toInt()))
                    addView(LinearLayout(this@HomeActivity).apply {
                        orientation = LinearLayout.VERTICAL; setPadding(RoomHelper.dp(this@HomeActivity, 12f).toInt(), 0, 0, 0)
                        addView(RoomHelper.createTextView(this@HomeActivity, "حسابي", 24f, Color.WHITE, 900))
                        addView(RoomHelper.createTextView(this@HomeActivity, "الاشتراك متاعك في SamFlix", 13f, -285212673, 0))
                    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(pack)
                })
            }
            // The card showing days left, the progress bar, and the start and end dates.
            val body = LinearLayout(this@HomeActivity).apply {
                orientation = LinearLayout.VERTICAL; background = GradientUtils.makeSolidDrawable(Color.WHITE, RoomHelper.dp(this@HomeActivity, 22f)); elevation = RoomHelper.dp(this@HomeActivity, 8f); setPadding(RoomHelper.dp(this@HomeActivity, 18f).toInt(), RoomHelper.dp(this@HomeActivity, 14f).toInt(), RoomHelper.dp(this@HomeActivity, 18f).toInt(), RoomHelper.dp(this@HomeActivity, 14f).toInt())
                addView(LinearLayout(this@HomeActivity).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    addView(RoomHelper.createTextView(this@HomeActivity, "باقي في الاشتراك", 14f, -9741690, 0), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(RoomHelper.createTextView(this@HomeActivity, "$daysLeft يوم", 28f, -15497377, 900))
                })
                addView(FrameLayout(this@HomeActivity).apply {
                    background = GradientUtils.makeSolidDrawable(-1120518, RoomHelper.dp(this@HomeActivity, 5f))
                    val bar = View(this@HomeActivity).also { iv ->
                        iv.background = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(-14702982, -5701768)).apply { cornerRadius = RoomHelper.dp(this@HomeActivity,5f); }
                    }
                    // Starts at zero width. BarAnimation is posted so it runs on a later loop
                    // pass, after the track has been attached.
                    addView(bar, FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
                    post(BarAnimation(bar, this, progress))
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RoomHelper.dp(this@HomeActivity, 10f).toInt()).apply { topMargin = RoomHelper.dp(this@HomeActivity, 10f).toInt() })
                addView(LinearLayout(this@HomeActivity).apply {
                    addView(RoomHelper.createTextView(this@HomeActivity, start, 12f, -7570520, 0).also { it.textDirection = View.TEXT_DIRECTION_LTR }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(RoomHelper.createTextView(this@HomeActivity, end, 12f, -7570520, 0).also { it.textDirection = View.TEXT_DIRECTION_LTR })
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 6f).toInt() })
            }
            val main = LinearLayout(this@HomeActivity).apply {
                orientation = LinearLayout.VERTICAL; setPadding(RoomHelper.dp(this@HomeActivity, 20f).toInt(), 0, RoomHelper.dp(this@HomeActivity, 20f).toInt(), RoomHelper.dp(this@HomeActivity, 24f).toInt())
                // The negative margin lifts the card 32 up into the header's 46 bottom padding, so
                // it overlaps the coloured header.
                addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = -RoomHelper.dp(this@HomeActivity, 32f).toInt() })
                addView(left, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 14f).toInt() })
                addView(renewHint, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 12f).toInt() })
                addView(updateRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 8f).toInt() })
                addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = RoomHelper.dp(this@HomeActivity, 14f).toInt() })
            }
            val scroll = ScrollView(this@HomeActivity).apply {
                // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded.
                background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadii = floatArrayOf(RoomHelper.dp(this@HomeActivity, 34f), RoomHelper.dp(this@HomeActivity, 34f), RoomHelper.dp(this@HomeActivity, 34f), RoomHelper.dp(this@HomeActivity, 34f), 0f, 0f, 0f, 0f) }
                isVerticalScrollBarEnabled = false
                addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; addView(header); addView(main) })
            }
            dlg.element = RoomHelper.createDialog(this@HomeActivity, scroll, true, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Set after either branch has assigned dlg.element, so ClickDispatcher receives the
        // populated reference.
        updateRow.setOnClickListener(ClickDispatcher(dlg, 3, this))
        dlg.element.show()
        okBtn.requestFocus()
    }

    fun loadRows() {
        // The previous fill is cancelled first, so two coroutines never feed the rows at once.
        rowsJob?.cancel()
        // Focus moves out before the rows are removed, so on TV it does not vanish with the
        // removed views.
        if (rowsContainer.hasFocus()) categoryViews[Category.ALL]?.requestFocus()
        rowsContainer.removeAllViews()
        val filtered = catalogItems.filter { (type, cat) ->
            when (selectedCategory.ordinal) {
                0 -> true
                1 -> type == "vod"
                2 -> type == "series"
                3 -> selectedCategory.namePattern.matches(cat.name)
                4 -> selectedCategory.keywordPattern.matches(cat.name)
                else -> throw NoWhenBranchMatchedException()
            }
        }
        // With nothing to show, a message replaces the rows and no fill coroutine starts.
        if (filtered.isEmpty()) {
            rowsContainer.addView(createText("ما فماش حاجة هنا توا.", 15f, -7570520, 0).also { it.gravity = Gravity.CENTER; it.setPadding(0, Dimens.dp(this, 40f), 0, 0) })
            return
        }
        // At most 40 categories get a row. Each gets a title line, a type badge and a horizontal
        // RecyclerView with an empty ContentAdapter, and the (type, category, adapter) triples go
        // to RowsCoroutine to fill.
        val entries = filtered.take(40).map { (type, cat) ->
            rowsContainer.addView(LinearLayout(this).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(createText(cat.name.trim(), 18f, Color.WHITE, 800).also { it.maxLines = 1; it.ellipsize = TextUtils.TruncateAt.END }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(createText(if (type == "series") "مسلسلات" else "أفلام", 12f, if (type == "series") -2019220 else -8704009, 700))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@HomeActivity, 20f); bottomMargin = Dimens.dp(this@HomeActivity, 8f) })
            val rowHeight = if (isTv) 120 else 108
            val adapter = ContentAdapter(rowHeight, HomeItemHandler(this, 2))
            val rv = RecyclerView(this).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                this.adapter = adapter; clipToPadding = false; overScrollMode = View.OVER_SCROLL_NEVER
                setPadding(Dimens.dp(this@HomeActivity, 4f), Dimens.dp(this@HomeActivity, 6f), Dimens.dp(this@HomeActivity, 4f), Dimens.dp(this@HomeActivity, 6f))
            }
            // Row height is the poster height ×1.45 plus 12: 120 gives 186 on TV, 108 gives 168.6
            // elsewhere, passed through Dimens.dp.
            rowsContainer.addView(rv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this, rowHeight * 1.45f + 12f)))
            Triple(type, cat, adapter)
        }
        rowsJob = lifecycleScope.launch(block = RowsCoroutine(entries, null))
    }

    fun loadTopRows() {
        // Both lists are read only on the ALL tab; any other tab uses empty lists.
        val history = if (selectedCategory == Category.ALL) WatchMemory.history(this) else emptyList()
        val fav = if (selectedCategory == Category.ALL) WatchMemory.myList(this) else emptyList()
        // Rebuild only when the lists changed since the last call
        val key = history.joinToString(transform = ValueMapper(3)) + "|" + fav.joinToString(transform = ValueMapper(4))
        if (key == lastTopRowsKey) return
        lastTopRowsKey = key
        // As in loadRows, focus leaves before the container's views are removed.
        if (topRowsContainer.hasFocus()) categoryViews[Category.ALL]?.requestFocus()
        topRowsContainer.removeAllViews()
        // On other tabs the container is just cleared, and the key "|" is stored, so returning to
        // ALL with non-empty lists rebuilds them.
        if (selectedCategory != Category.ALL) return
        if (history.isNotEmpty()) {
            topRowsContainer.addView(createText("كمّل من وين وقفت", 18f, Color.WHITE, 800), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@HomeActivity, 20f); bottomMargin = Dimens.dp(this@HomeActivity, 8f) })
            topRowsContainer.addView(RecyclerView(this).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                this.adapter = MultiTypeAdapter(history, HomeItemHandler(this@HomeActivity, 0))
                clipToPadding = false; overScrollMode = View.OVER_SCROLL_NEVER; setPadding(Dimens.dp(this@HomeActivity, 4f), Dimens.dp(this@HomeActivity, 6f), Dimens.dp(this@HomeActivity, 4f), Dimens.dp(this@HomeActivity, 6f))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this, if (isTv) 132f else 122f)))
        }
        if (fav.isNotEmpty()) {
            topRowsContainer.addView(createText("قائمتي", 18f, Color.WHITE, 800), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@HomeActivity, 20f); bottomMargin = Dimens.dp(this@HomeActivity, 8f) })
            topRowsContainer.addView(RecyclerView(this).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // The favourites row is filled immediately from fav, unlike the catalog rows,
                // which RowsCoroutine fills later.
                adapter = ContentAdapter(if (isTv) 120 else 108, HomeItemHandler(this@HomeActivity, 1)).apply { items = fav; showingResults = true; notifyDataSetChanged() }
                clipToPadding = false; overScrollMode = View.OVER_SCROLL_NEVER; setPadding(Dimens.dp(this@HomeActivity, 4f), Dimens.dp(this@HomeActivity, 6f), Dimens.dp(this@HomeActivity, 4f), Dimens.dp(this@HomeActivity, 6f))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(this, ((if (isTv) 120 else 108) * 1.45f + 12f).toFloat())))
        }
    }

    /**
     * A weight of 0 or less keeps the default typeface. On API 26+ a positive weight sets the
     * variable font's 'wght' axis to that exact value; below 26 any positive weight renders as
     * plain bold.
     */
    fun createText(text: String, size: Float, color: Int, weight: Int): TextView = TextView(this).apply {
        setText(text); textSize = size; setTextColor(color)
        if (weight > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { typeface = FontLoader.variableFont(this@HomeActivity); FontFeatures.setVariation(this, "'wght' $weight") }
            else { typeface = Typeface.create(FontLoader.variableFont(this@HomeActivity), Typeface.BOLD) }
        }
    }

    /** The nav bar's "حسابي" entry (ActionClickListener kind 0) opens the account dialog. */
    fun handleClick() = showAccountDialog()

    /**
     * NavigationAction and ValueMapper are Java-shaped callbacks whose invoke returns Object; these
     * forms give the calls above the types they need. Kind 4 answers the landscape question (isTv).
     */
    private fun lazy(action: NavigationAction): Lazy<Boolean> = kotlin.lazy { action.invoke() as Boolean }

    /** The header buttons' form: runs the NavigationAction on click. */
    fun createIconButton(resId: Int, label: String?, action: NavigationAction): FrameLayout =
        createIconButton(resId, label) { action.invoke() }

    /** loadTopRows' rebuild key: the ValueMapper keys of the entries, as text. */
    private fun <T> Iterable<T>.joinToString(transform: ValueMapper): String =
        map { transform(it).toString() }.joinToString(separator = ", ")

    /**
     * loadRows tests a category name with matches(), a whole-name match, while the tab patterns are
     * keywords to find anywhere in the name ("Films Tunisiens", "TN | Séries", "Kids"). Wrapped in
     * .*( ).* and ignoring case, matches() tells whether the name contains one of the keywords.
     */
    private val Category.namePattern: Regex
        get() = Regex(".*(?:${tunisiaPattern.pattern}).*", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    private val Category.keywordPattern: Regex
        get() = Regex(".*(?:${kidsPattern.pattern}).*", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

    companion object {
        /**
         * Java form of the suspend bindHeroBox for a caller that brings its own continuation:
         * runs it on that continuation and returns its result or COROUTINE_SUSPENDED.
         */
        @JvmStatic
        fun bindHeroBox(activity: HomeActivity, cont: Continuation<Unit>): Any? {
            val block: suspend HomeActivity.() -> Unit = { bindHeroBox() }
            return block.startCoroutineUninterceptedOrReturn(activity, cont)
        }
    }
}

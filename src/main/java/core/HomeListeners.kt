/*
 * The home screen's listeners (HomeActivity): focus and touch on a category tile select it
 * (FocusListener, TouchListener), NavClickListener opens what a tile or top action stands for,
 * ItemActions serves the rubrique rows and the continue-watching row, LayoutChangeListener and
 * LayoutTask fit the brand badge again when the top bar or the hero area change, and
 * SwipeListener turns a horizontal swipe on the banner into a carousel step.
 */
package core

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import app.catalog.CatalogStore
import app.guide.BackgroundStyle
import app.guide.CatalogItem
import app.guide.DialogHelper
import app.guide.HomeItemsSupplier
import app.guide.ItemClickListener
import app.guide.LoadingDialog
import app.guide.RowState
import app.guide.SubscriptionManager
import com.lorromex.samiptv.AcademyActivity
import com.lorromex.samiptv.BrowseActivity
import com.lorromex.samiptv.EmissionsActivity
import com.lorromex.samiptv.EventActivity
import com.lorromex.samiptv.GuideActivity
import com.lorromex.samiptv.HomeActivity
import com.lorromex.samiptv.JilActivity
import com.lorromex.samiptv.KidsActivity
import com.lorromex.samiptv.OnlineBrowseActivity
import com.lorromex.samiptv.ParrainageActivity
import com.lorromex.samiptv.ProMaxActivity
import com.lorromex.samiptv.ProfilesActivity
import com.lorromex.samiptv.QuranActivity
import com.lorromex.samiptv.R
import com.lorromex.samiptv.RubriqueActivity
import com.lorromex.samiptv.ScoreHomeActivity
import com.lorromex.samiptv.SettingsActivity
import kotlin.jvm.internal.Ref
import platform.ContinueWatchingStore

/** A tile that gains focus becomes the selected category (background, titles, focusedIndex). */
class FocusListener(private val home: HomeActivity, private val index: Int, private val item: HomeItem) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            home.focusedIndex = index
            home.lastFocusTime = SystemClock.uptimeMillis()
            home.showTickerItem(item)
        }
    }
}

/** In touch mode, where tiles take no focus, a finger on a tile selects it; the click goes on. */
class TouchListener(private val home: HomeActivity, private val index: Int, private val item: HomeItem) :
    View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            home.focusedIndex = index
            home.showTickerItem(item)
        }
        return false
    }
}

/**
 * Opens what a home control stands for: 0 settings, 1 referral, 2 TV guide, 3 profiles, 4-6 live,
 * films and series, 7 Quran, 8-10 and 15 the video catalogs (emissions, musique, cuisine,
 * podcasts), 11 academy, 12 the banner on screen, 13 radio, 14 score, 16 the messages.
 */
class NavClickListener(private val home: HomeActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> open(SettingsActivity::class.java)
            1 -> open(ParrainageActivity::class.java)
            2 -> open(GuideActivity::class.java)
            3 -> open(ProfilesActivity::class.java)
            4 -> browse("live")
            5 -> browse("vod")
            6 -> browse("series")
            7 -> open(QuranActivity::class.java)
            8 -> catalog("emissions")
            9 -> catalog("musique")
            10 -> catalog("cuisine")
            11 -> open(AcademyActivity::class.java)
            12 -> openBanner(view)
            13 -> home.startActivity(Intent(home, OnlineBrowseActivity::class.java).putExtra("mode", "radio"))
            14 -> score()
            15 -> catalog("podcasts")
            16 -> showMessages()
        }
    }

    private fun open(target: Class<*>) = home.startActivity(Intent(home, target))

    /** The IPTV lists; a restricted (kids) profile gets their kids version. */
    private fun browse(mode: String) = home.startActivity(
        Intent(home, BrowseActivity::class.java).putExtra("mode", mode)
            .putExtra("kids", ProfileRepository.currentProfile(home).restricted)
    )

    private fun catalog(mode: String) = home.startActivity(Intent(home, EmissionsActivity::class.java).putExtra("mode", mode))

    /** Score is a service of its own: without its subscription the ProMax hub opens to activate it. */
    private fun score() {
        if (SubscriptionManager.isActive(home, "score")) {
            open(ScoreHomeActivity::class.java)
        } else {
            home.startActivity(Intent(home, ProMaxActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }

    /** Opens the banner's link (see DialogHelper); a click that ends a swipe does nothing. */
    private fun openBanner(view: View) {
        if (home.lastSwipeTime > 0L && SystemClock.uptimeMillis() - home.lastSwipeTime < 400L) return
        val banner = home.banners.getOrNull(home.carouselIndex) ?: return
        val link = banner.link.trim().ifEmpty { banner.category.takeIf { it == "jil" || it == "kids" }.orEmpty() }
        when {
            link.startsWith("event:") ->
                home.startActivity(Intent(home, EventActivity::class.java).putExtra("id", link.substringAfter(':')))
            link.startsWith("rubrique:") ->
                home.startActivity(Intent(home, RubriqueActivity::class.java).putExtra("id", link.substringAfter(':')))
            link == "jil" -> open(JilActivity::class.java)
            link == "kids" -> open(KidsActivity::class.java)
            link.startsWith("http://") || link.startsWith("https://") ->
                DialogHelper.openPlayer(home, listOf(link), listOf(banner.title), live = true,
                    images = listOf(banner.imageUrl).filter { it.isNotBlank() })
            else -> {
                // A home category, when the profile may open it.
                val kind = CATEGORY_KINDS[link] ?: return
                if (home.currentCategories().any { it.name == link }) NavClickListener(home, kind).onClick(view)
            }
        }
    }

    /** The messages list; opening it marks every message seen, and closing it updates the badge. */
    private fun showMessages() {
        home.messages = DialogHelper.getMessages(home)
        val prefs = home.getSharedPreferences("samiptv_messages", android.content.Context.MODE_PRIVATE)
        val seen = prefs.getStringSet("seen", emptySet()).orEmpty()
        val dialog = LoadingDialog(home)
        dialog.setTitle(home.getString(R.string.home_messages))
        val list = LinearLayout(home).apply { orientation = LinearLayout.VERTICAL }
        val px = { v: Int -> dialog.dp(v).toInt() }
        if (home.messages.isEmpty()) dialog.setMessage(home.getString(R.string.messages_empty))
        for (message in home.messages) {
            list.addView(TextView(home).apply {
                text = if (message.id in seen) message.title else "● " + message.title
                setTextColor(if (message.id in seen) Color.WHITE else 0xFFFFC107.toInt())
                textSize = 17f
                typeface = Typeface.DEFAULT_BOLD
                setPadding(0, px(12), 0, px(2))
            })
            list.addView(TextView(home).apply {
                text = message.text
                setTextColor(0xCCFFFFFF.toInt())
                textSize = 15f
                isFocusable = true
            })
        }
        dialog.addContent(ScrollView(home).apply { addView(list) })
        prefs.edit().putStringSet("seen", seen + home.messages.map { it.id }).apply()
        val badge = HomeItemsSupplier(home, 1)
        dialog.dismissAction = Runnable { badge.invoke() }
        dialog.setPositive(home.getString(R.string.close), BackgroundStyle.GRADIENT) { badge.invoke() }
        dialog.show()
    }

    companion object {
        /** The click kind of each home category, for the banners that link to one. */
        private val CATEGORY_KINDS = mapOf(
            "live" to 4, "vod" to 5, "series" to 6, "quran" to 7, "emissions" to 8, "musique" to 9,
            "cuisine" to 10, "academy" to 11, "radio" to 13, "score" to 14, "podcasts" to 15
        )
    }
}

/**
 * Kind 0: a rubrique tile of the home rows opens its page. Kinds 1 and 2: a continue-watching card;
 * a click plays it again from where it stopped, a long click takes it off the row.
 */
class ItemActions(private val home: HomeActivity, private val kind: Int) : ItemClickListener, (CatalogItem) -> Unit {

    override fun onItemClick(item: Any) {
        home.startActivity(Intent(home, RubriqueActivity::class.java).putExtra("id", (item as RowState).id))
    }

    override fun invoke(item: CatalogItem) {
        if (kind == 1) {
            CatalogStore.open(home, item)
        } else {
            ContinueWatchingStore.remove(home, item.key)
            home.refreshContinueWatching()
            Toast.makeText(home, home.getString(R.string.continue_removed, item.title), Toast.LENGTH_SHORT).show()
        }
    }
}

/** Fits the brand badge again when the top actions (kind 0) or the brand row (kind 1) change size. */
class LayoutChangeListener(private val home: HomeActivity, private val kind: Int) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        if (right - left != oldRight - oldLeft || left != oldLeft) home.scaleAndCenterBadge()
    }
}

/** Posted on the hero area after sections showed or hid: lays it out again and re-fits the badge. */
class LayoutTask(private val view: View, private val home: HomeActivity, private val kind: Int) : Runnable {

    override fun run() {
        if (home.isFinishing) return
        view.requestLayout()
        home.scaleAndCenterBadge()
    }
}

/**
 * Horizontal swipe on the banner: past 40 dp sideways (and more sideways than down), the carousel
 * moves to the next banner (swipe left) or the previous one (swipe right), with the new content
 * sliding in from the side the finger came from. A swipe consumes the touch, so no click follows.
 */
class SwipeListener(
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val tracking: Ref.BooleanRef,
    private val handled: Ref.BooleanRef,
    private val density: Float,
    private val home: HomeActivity,
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = event.rawX
                startY.element = event.rawY
                tracking.element = true
                handled.element = false
            }
            MotionEvent.ACTION_MOVE -> if (tracking.element && !handled.element) {
                val dx = event.rawX - startX.element
                val dy = event.rawY - startY.element
                if (Math.abs(dx) > 40 * density && Math.abs(dx) > Math.abs(dy)) {
                    handled.element = true
                    home.lastSwipeTime = SystemClock.uptimeMillis()
                    val step = if (dx < 0) 1 else -1
                    home.rotateBanner(step, -step)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> tracking.element = false
        }
        return handled.element
    }
}

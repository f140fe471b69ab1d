/*
 * Shows a details screen for one item passed in through Intent extras, building its whole view
 * tree in code with one layout for TV and another for phone. onCreate builds the views, then
 * starts a coroutine. For type "vod" the coroutine loads item info; for any other type it loads an
 * episode list from StreamRepository. Both paths end in showContent, which hides the loader,
 * enables the play button and may start playback at once. Saved playback state in the
 * "samflix_memory" preferences decides the play label and which episode to resume. Season chips
 * and episode rows are rebuilt from episodes and selectedSeason whenever either changes, and again
 * on every resume.
 */
package com.lorromex.samflix

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.ActivityAction
import app.text.Fonts
import app.ui.ClickDispatcher
import app.ui.DetailClickListener
import app.ui.Episode
import app.ui.GradientUtils
import app.ui.MediaItem
import app.ui.Media
import app.ui.RoomHelper
import app.ui.ScaledBaseActivity
import app.ui.StreamRepository
import app.ui.WatchMemory
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * When RoomHelper.session is null, onCreate returns before any lateinit view field is assigned.
 * Every method reached outside the load path must therefore tolerate unset fields, as onResume
 * does.
 */
class DetailActivity : ScaledBaseActivity() {

    /**
     * Evaluated once on first access through the ActivityAction initializer. Every isTv() call
     * afterwards returns this cached value, so the layout choice cannot change during the
     * activity's life.
     */
    private val tvMode: Boolean by lazy(ActivityAction(this, 1))
    /**
     * Built only from Intent extras in onCreate. Its type decides the "vod" path versus the
     * episode path in loading, playback and label text.
     */
    lateinit var item: MediaItem
    private lateinit var info: LinearLayout
    private lateinit var playBtn: LinearLayout
    private lateinit var playText: TextView
    private lateinit var episodesBox: LinearLayout
    private lateinit var seasonsRow: LinearLayout
    /**
     * Stays empty until loadEpisodes succeeds, and is never filled for "vod" items. playEpisode
     * relies on its order, because playlist indexes are positions in this full list.
     */
    @JvmField var episodes: List<Episode> = emptyList()
    /**
     * Only a placeholder. loadEpisodes overwrites it with the season of the saved episode, or else
     * the season of the last episode.
     */
    @JvmField var selectedSeason = 1

    /**
     * The order matters: views are created first, setContentView runs next, and only then is
     * loading launched. The suspend loaders therefore always find info, playBtn and the tagged
     * children already in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a session the screen redirects to SplashActivity and returns immediately. No
        // views are built and no load starts.
        if (RoomHelper.session == null) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            return
        }
        // Missing extras default to empty strings, except the type, which defaults to "vod". An
        // Intent with no extras therefore takes the detail path with a blank id and blank URL.
        item = MediaItem(
            intent.getStringExtra("t") ?: "vod",
            intent.getStringExtra("i") ?: "",
            intent.getStringExtra("n") ?: "",
            intent.getStringExtra("p") ?: "",
            intent.getStringExtra("u") ?: ""
        )

        val backdrop = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The gradient stays visible as the backdrop whenever item.image is blank or the image
            // load leaves nothing drawn.
            background = GradientUtils.makeGradient(
                intArrayOf(0xFF7B2FF7.toInt(), 0xFFE1306C.toInt(), 0xFFFF8A00.toInt()),
                0f,
                GradientDrawable.Orientation.TL_BR
            )
            if (item.image.isNotBlank()) Glide.with(this@DetailActivity).load(item.image).centerCrop().into(this)
        }
        val scrim = View(this).apply {
            // On TV the scrim fades horizontally toward the right-hand info panel; on phone it
            // fades from the bottom up so the header blends into the sheet below.
            background = GradientDrawable(
                if (isTv()) GradientDrawable.Orientation.RIGHT_LEFT else GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(if (isTv()) 0xFF1E0A3C.toInt() else 0x66000000, 0x00000000)
            )
        }

        val backButton = FrameLayout(this).apply {
            background = GradientUtils.makeSolidDrawable(0x55000000, dp(22f))
            isFocusable = true; isClickable = true
            setOnClickListener { finish() }
            // A StateListDrawable holding only a focused state draws the white ring only while the
            // view has focus, such as during D-pad navigation; otherwise nothing is drawn over the
            // button.
            foreground = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                    cornerRadius = dp(22f)
                    setStroke(dp(3f).toInt(), Color.WHITE)
                })
            }
            addView(
                ImageView(context).apply { setImageResource(R.drawable.ic_chevron_left) },
                FrameLayout.LayoutParams(dp(20f).toInt(), dp(20f).toInt(), Gravity.CENTER)
            )
        }

        // Assigned to a field because loadDetails, addTag and showContent later find its children
        // by tag: "tags", "plot" and "loader".
        info = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                dp(if (isTv()) 34f else 20f).toInt(), dp(if (isTv()) 30f else 24f).toInt(),
                dp(if (isTv()) 34f else 20f).toInt(), dp(40f).toInt()
            )
            addView(
                createText(
                    item.title,
                    if (isTv()) 34f else 30f,
                    Color.WHITE,
                    900
                ).apply {
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                })
            addView(
                HorizontalScrollView(context).apply {
                    isHorizontalScrollBarEnabled = false
                    // This inner row gets its tag so addTag can locate it, since no field refers
                    // to it.
                    addView(LinearLayout(context).apply { tag = "tags" })
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(8f).toInt() })

            // Kept in a field so updatePlayText and loadEpisodes can replace the label after data
            // arrives and on each resume.
            playText = createText("\u0634\u063a\u0651\u0644", 18f, Color.WHITE, 800)
            playBtn =
                LinearLayout(this@DetailActivity).apply {
                    gravity = Gravity.CENTER; background =
                    GradientUtils.makeGradient(
                        intArrayOf(0xFFFF8A00.toInt(), 0xFFE1306C.toInt()),
                        dp(18f),
                        GradientDrawable.Orientation.RIGHT_LEFT
                    ); isFocusable = true; isClickable = true
                    elevation = dp(4f)
                    foreground = StateListDrawable().apply {
                        addState(
                            intArrayOf(android.R.attr.state_focused),
                            GradientDrawable().apply {
                                cornerRadius = dp(18f); setStroke(
                                dp(4f).toInt(),
                                0xFF7B2FF7.toInt(),
                                );
                            }
                        )
                    }
                    addView(
                        ImageView(context).apply { setImageResource(R.drawable.ic_play) },
                        LinearLayout.LayoutParams(dp(16f).toInt(), dp(16f).toInt())
                    )
                    addView(
                        playText,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply { marginStart = dp(8f).toInt() })
                    setOnClickListener { playItem() }
                    // The button starts half-transparent as a loading cue. showContent raises it
                    // to full opacity, and loadEpisodes drops it back to 0.5 when no episodes came
                    // back.
                    alpha = 0.5f
                }
            addView(
                playBtn,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(56f).toInt()
                ).apply { topMargin = dp(16f).toInt() })

            // Captured into a local before the lambda so the comparison reads a stable value
            // inside the any { } check.
            val me = item
            val saved = WatchMemory.myList(this@DetailActivity)
            // Chooses one of two fixed labels. The first is used only when some entry returned by
            // WatchMemory.myList matches this item on both type and id; a match on id alone under a different
            // type does not count.
            val listLabel = when {
                saved.isNotEmpty() && saved.any { entry -> entry.type == me.type && entry.id == me.id } -> "\u2713 \u0641\u064a \u0642\u0627\u0626\u0645\u062a\u064a"
                else -> "+ \u0642\u0627\u0626\u0645\u062a\u064a"
            }
            addView(
                LinearLayout(context).apply {
                    addView(
                        createText(listLabel, 15f, 0xFFC9A8FF.toInt(), 800).apply {
                            gravity = Gravity.CENTER; background = GradientUtils.makeSolidDrawable(
                            0xFF1A1824.toInt(),
                            dp(16f),
                            ); isFocusable = true; isClickable = true
                            foreground = StateListDrawable().apply {
                                addState(
                                    intArrayOf(android.R.attr.state_focused),
                                    GradientDrawable().apply {
                                        cornerRadius = dp(16f)
                                        setStroke(
                                            dp(3f).toInt(),
                                            0xFF7B2FF7.toInt(),
                                        )
                                    }
                                )
                            }
                            // The click handler receives both this text view and the activity, so
                            // it can change the label it sits on.
                            setOnClickListener(ClickDispatcher(this, 1, this@DetailActivity))
                        },
                        LinearLayout.LayoutParams(0, dp(48f).toInt(), 1f).apply {
                            marginEnd = dp(10f).toInt()
                        })
                    addView(
                        createText(
                            "\u0633\u0647\u0631\u064a\u0629",
                            15f,
                            0xFFFF7AA2.toInt(),
                            800
                        ).apply {
                            gravity = Gravity.CENTER; background = GradientUtils.makeSolidDrawable(
                            0xFF1A1824.toInt(),
                            dp(16f),
                            ); isFocusable = true; isClickable = true
                            foreground = StateListDrawable().apply {
                                addState(
                                    intArrayOf(android.R.attr.state_focused),
                                    GradientDrawable().apply {
                                        cornerRadius = dp(16f)
                                        setStroke(
                                            dp(3f).toInt(),
                                            0xFFE1306C.toInt(),
                                        )
                                    }
                                )
                            }
                            setOnClickListener(DetailClickListener(this@DetailActivity, 2))
                        },
                        LinearLayout.LayoutParams(0, dp(48f).toInt(), 1f))
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10f).toInt() })

            addView(
                createText("", 14f, 0xDDFFFFFF.toInt(), 0).apply {
                    // Hidden until loadDetails gets a non-blank plot. Episodic items never fill
                    // it, so for them it stays GONE.
                    tag = "plot"; setLineSpacing(0f, 1.35f); visibility = View.GONE
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(14f).toInt() })
            // Kept as a field because renderSeasons clears and refills it. The
            // HorizontalScrollView lets many season chips scroll instead of wrapping.
            seasonsRow = LinearLayout(context)
            addView(
                HorizontalScrollView(context).apply {
                    isHorizontalScrollBarEnabled = false
                    addView(seasonsRow)
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(16f).toInt() })
            // Rebuilt from scratch by renderEpisodes for every season change and every play-label
            // refresh.
            episodesBox = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            addView(
                episodesBox,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10f).toInt() })
            addView(
                ProgressBar(context).apply {
                    // The spinner is found by this tag in showContent and set to GONE once either
                    // loader finishes.
                    tag = "loader"; indeterminateTintList =
                    ColorStateList.valueOf(0xFFE1306C.toInt())
                },
                LinearLayout.LayoutParams(dp(36f).toInt(), dp(36f).toInt())
                    .apply { gravity = Gravity.CENTER_HORIZONTAL; topMargin = dp(10f).toInt() })
        }

        // TV uses a full-screen backdrop with the info column scrolling on the end side. Phone
        // stacks a fixed header over a rounded sheet, all inside one vertical ScrollView.
        val root = if (isTv()) {
            FrameLayout(this).apply {
                setBackgroundColor(0xFF1E0A3C.toInt())
                addView(backdrop, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                addView(scrim, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                val panel = ScrollView(context).apply { isVerticalScrollBarEnabled = false }
                panel.addView(info)
                // The panel is half the screen width in pixels. For example, a 1920 px wide
                // display gives a 960 px panel.
                addView(
                    panel,
                    FrameLayout.LayoutParams(
                        (resources.displayMetrics.widthPixels * 0.5f).toInt(),
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Gravity.END
                    )
                )
                addView(
                    backButton,
                    FrameLayout.LayoutParams(dp(44f).toInt(), dp(44f).toInt(), Gravity.TOP or Gravity.START)
                        .apply { setMargins(dp(20f).toInt(), dp(20f).toInt(), 0, 0) })
            }
        } else {
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(
                    FrameLayout(context).apply {
                        addView(backdrop, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                        addView(scrim, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                        addView(
                            backButton,
                            FrameLayout.LayoutParams(
                                dp(44f).toInt(),
                                dp(44f).toInt(),
                                Gravity.TOP or Gravity.END
                            ).apply { setMargins(0, dp(36f).toInt(), dp(18f).toInt(), 0) })
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(340f).toInt()
                    )
                )
                // cornerRadii holds four x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left. Only the first four values are 32dp, so only the top corners are
                // rounded.
                info.background = GradientDrawable().apply {
                    setColor(0xFF0B0A12.toInt()); cornerRadii = floatArrayOf(
                    dp(32f),
                    dp(32f),
                    dp(32f),
                    dp(32f),
                    0f,
                    0f,
                    0f,
                    0f,
                );
                }
                // The negative top margin pulls the sheet 40dp up over the 340dp header, so the
                // rounded top overlaps the bottom of the backdrop.
                addView(
                    info,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = -dp(40f).toInt() })
            }.let {
                // The whole phone column scrolls as one unit, so the header scrolls away together
                // with the details.
                FrameLayout(this).apply {
                    setBackgroundColor(0xFF0B0A12.toInt()); addView(
                    ScrollView(context).apply {
                        isVerticalScrollBarEnabled = false
                        addView(it)
                    },
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                );
                }
            }
        }

        setContentView(root)
        // lifecycleScope cancels this coroutine when the activity is destroyed, which drops any
        // load still in flight. Every type other than "vod" is treated as episodic.
        lifecycleScope.launch { if (item.type == "vod") loadDetails() else loadEpisodes() }
    }

    override fun onResume() {
        super.onResume()
        // playText is unset when onCreate redirected to the splash screen. Without this check, the
        // resume that still follows the early return would throw on the lateinit access.
        if (::playText.isInitialized) updatePlayText()
    }

    /**
     * A failed fetch yields null through runCatching. The screen then shows only the first tag,
     * but the play label and showContent still run.
     */
    private suspend fun loadDetails() {
        addTag(0xFFF3E8FF.toInt(), 0xFF5B16D9.toInt(), "\u0641\u064a\u0644\u0645")
        val details = runCatching { StreamRepository.fetchVodInfo(item.id) }.getOrNull()
        if (details != null) {
            // The first piece of the genre before a comma or slash is used: "Drama, Crime" becomes
            // "Drama". addTag silently skips blank results such as an empty year or duration.
            addTag(0xFFFFE8F1.toInt(), 0xFFB0174F.toInt(), details.genre.split(',', '/').first().trim())
            addTag(0xFFFFF1D6.toInt(), 0xFF8A4B00.toInt(), details.year)
            addTag(0xFFE6FFF2.toInt(), 0xFF13875F.toInt(), details.duration)
            val plot = details.plot
            if (plot.isNotBlank()) info.findViewWithTag<TextView>("plot").apply {
                text = plot; visibility = View.VISIBLE
            }
        }
        updatePlayText(); showContent()
    }

    /**
     * A fetch failure becomes an empty list, so network errors and series with no episodes show
     * the same empty state.
     */
    private suspend fun loadEpisodes() {
        addTag(0xFFFFE8F1.toInt(), 0xFFB0174F.toInt(), "\u0645\u0633\u0644\u0633\u0644")
        episodes =
            runCatching { StreamRepository.fetchEpisodes(item.id) }.getOrDefault(emptyList<Episode>())
        if (episodes.isNotEmpty()) {
            addTag(0xFFE6FFF2.toInt(), 0xFF13875F.toInt(), "${episodes.size} \u062d\u0644\u0642\u0629")
            val id = item.id
            val savedUrl =
                getSharedPreferences("samflix_memory", MODE_PRIVATE).getString("last_$id", null)
            // Reopens the season of the last-played episode when its saved URL is still in the
            // list. Otherwise it falls back to the season of the final episode. With episodes in
            // seasons [1,1,2,2] and no saved URL, season 2 is selected.
            selectedSeason = episodes.firstOrNull { it.url == savedUrl }?.season
                ?: episodes.last().season
            renderSeasons(); renderEpisodes(); updatePlayText(); showContent()
        } else {
            // showContent must run before alpha is reset. It sets alpha to 1, and this branch then
            // dims the button back to 0.5 and replaces its label.
            showContent(); playBtn.alpha =
                0.5f; playText.text = "\u0645\u0627 \u0641\u0645\u0627\u0634 \u062d\u0644\u0642\u0627\u062a \u062a\u0648\u0627"
        }
    }

    /**
     * Weight 0 keeps the default typeface. A positive weight uses the app typeface from Fonts and
     * its 'wght' variation axis on API 26 and newer, and falls back to synthetic bold on older
     * releases.
     */
    private fun createText(text: CharSequence, size: Float, color: Int, weight: Int): TextView {
        val view = TextView(this)
        view.text = text
        view.textSize = size
        view.setTextColor(color)
        if (weight > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.typeface = Fonts.typeface(this)
                view.setFontVariationSettings("'wght' $weight")
            } else {
                view.typeface = Typeface.create(Fonts.typeface(this), Typeface.BOLD)
            }
        }
        return view
    }

    /**
     * On TV the given phone colors are ignored, and every tag gets white text on a translucent
     * chip. Blank text adds nothing, so callers can pass optional fields directly.
     */
    private fun addTag(bgPhone: Int, textPhone: Int, text: String) {
        if (text.isBlank()) return
        val row = info.findViewWithTag<LinearLayout>("tags")
        row.addView(
            createText(text, 13f, if (isTv()) Color.WHITE else textPhone, 700).apply {
                background =
                    GradientUtils.makeSolidDrawable(if (isTv()) 0x33FFFFFF else bgPhone, dp(9f))
                setPadding(dp(10f).toInt(), dp(3f).toInt(), dp(10f).toInt(), dp(3f).toInt())
            },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = dp(6f).toInt() }
        )
    }

    /**
     * Called once at the end of each load path. It reveals the content and moves focus to the play
     * button so D-pad users start on the main action.
     */
    private fun showContent() {
        info.findViewWithTag<View>("loader")?.visibility = View.GONE
        playBtn.alpha = 1f
        playBtn.requestFocus()
        if (intent.getBooleanExtra("autoplay", false)) {
            // The extra is removed before playback starts, so a later showContent call on the same
            // Intent will not launch the player a second time.
            intent.removeExtra("autoplay")
            playItem()
        }
    }

    /**
     * Converts dp to pixels with the display density. For example, dp(20f) on a density of 2.0
     * returns 40f, and callers truncate it with toInt().
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    private fun isTv(): Boolean = tvMode

    /**
     * Covers every season in list order, not just the selected one. playEpisode's index into
     * episodes therefore also indexes this playlist.
     */
    fun buildPlaylist(): ArrayList<Media> = episodes.mapTo(ArrayList()) {
        Media(
            it.url,
            "\u0627\u0644\u0645\u0648\u0633\u0645 ${it.season} \u00b7 \u0627\u0644\u062d\u0644\u0642\u0629 ${it.number}"
        )
    }

    /**
     * With no saved "last_<id>" URL, or with a saved URL that is no longer listed, it returns the
     * first episode, or null when the list is empty.
     */
    private fun resumeEpisode(): Episode? {
        val id = item.id
        val savedUrl = getSharedPreferences("samflix_memory", MODE_PRIVATE).getString("last_$id", null)
            ?: return episodes.firstOrNull()
        val index = episodes.indexOfFirst { it.url == savedUrl }
        if (index < 0) return episodes.firstOrNull()
        // موضع صفر مع مدة محفوظة: انتقل للحلقة اللي بعدها
        if (WatchMemory.position(this, savedUrl) == 0L && WatchMemory.duration(this, savedUrl) > 0L) {
            // If the saved episode is the last one there is no successor, so the saved episode
            // itself is returned.
            episodes.getOrNull(index + 1)?.let { return it }
        }
        return episodes[index]
    }

    /**
     * Items of type "vod" play a one-entry playlist from index 0. Episodic items resume through
     * resumeEpisode, and nothing happens when no episode is available.
     */
    fun playItem() {
        if (item.type == "vod") {
            if (item.url.isBlank()) {
                Toast.makeText(
                    this,
                    "\u0627\u0644\u0641\u064a\u0644\u0645 \u0647\u0630\u0627 \u0645\u0627 \u0639\u0646\u062f\u0648\u0634 \u0631\u0627\u0628\u0637.",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            RoomHelper.openPlayer(this, item, listOf(Media(item.url, item.title)), 0, null, null)
        } else {
            resumeEpisode()?.let { playEpisode(it) }
        }
    }

    fun playEpisode(ep: Episode) {
        // indexOf uses Episode equality. If two equal episodes exist, the first one's index is
        // used.
        RoomHelper.openPlayer(this, item, buildPlaylist(), episodes.indexOf(ep), null, null)
    }

    /**
     * For "vod" items the label depends only on whether the Long stored under "pos_" plus the URL
     * hash is positive. For episodic items the prefix depends only on whether a "last_<id>" URL
     * exists, followed by the number of the episode resumeEpisode picks.
     */
    private fun updatePlayText() {
        if (item.type == "vod") {
            val url = item.url
            playText.text =
                if (getSharedPreferences("samflix_memory", MODE_PRIVATE).getLong("pos_" + url.hashCode(), 0L) > 0L)
                    "\u0643\u0645\u0651\u0644 \u0627\u0644\u0641\u064a\u0644\u0645"
                else "\u0634\u063a\u0651\u0644 \u0627\u0644\u0641\u064a\u0644\u0645"
            return
        }
        // Returns without touching the label when the episode list is empty, so the empty-state
        // text set in loadEpisodes survives onResume.
        val ep = resumeEpisode() ?: return
        val id = item.id
        val savedUrl = getSharedPreferences("samflix_memory", MODE_PRIVATE).getString("last_$id", null)
        playText.text = (if (savedUrl != null) "\u0643\u0645\u0651\u0644 \u0627\u0644\u062d\u0644\u0642\u0629 "
        else "\u0634\u063a\u0651\u0644 \u0627\u0644\u062d\u0644\u0642\u0629 ") + ep.number
        // Rebuilding here lets each resume refresh the per-episode values read in renderEpisodes.
        // The guard covers a resume that happens before loading has filled the list.
        if (::episodesBox.isInitialized && episodes.isNotEmpty()) renderEpisodes()
    }

    /**
     * Focus moves to the play button before the chips are removed; otherwise focus would be lost
     * along with the removed view.
     */
    fun renderSeasons() {
        if (seasonsRow.hasFocus()) playBtn.requestFocus()
        seasonsRow.removeAllViews()
        val seasons = episodes.map { it.season }.distinct()
        // A single season shows no chips at all. The row stays empty, and renderEpisodes still
        // filters by that one season.
        if (seasons.size < 2) return
        seasons.forEach { n ->
            val selected = n == selectedSeason
            seasonsRow.addView(
                createText(
                    "\u0627\u0644\u0645\u0648\u0633\u0645 $n",
                    14f, if (selected) 0xFF1E0A3C.toInt() else Color.WHITE, 700
                ).apply {
                    gravity = Gravity.CENTER
                    background = if (selected) GradientUtils.makeSolidDrawable(Color.WHITE, dp(12f)) else
                        GradientDrawable().apply {
                            cornerRadius = dp(12f); setStroke(
                            dp(1.5f).toInt(),
                            0x88FFFFFF.toInt(),
                            );
                        }
                    isFocusable = true; isClickable = true
                    foreground = StateListDrawable().apply {
                        addState(
                            intArrayOf(android.R.attr.state_focused),
                            GradientDrawable().apply {
                                cornerRadius = dp(12f); setStroke(
                                dp(3f).toInt(),
                                0xFFE1306C.toInt(),
                                );
                            }
                        )
                    }
                    setPadding(dp(14f).toInt(), 0, dp(14f).toInt(), 0)
                    // Selecting a chip rebuilds both rows, so the selected style moves to the new
                    // chip and the list shows only that season's episodes.
                    setOnClickListener { selectedSeason = n; renderSeasons(); renderEpisodes() }
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    dp(38f).toInt()
                ).apply { marginEnd = dp(8f).toInt() })
        }
    }

    /**
     * First records which row index held focus and parks focus on the play button. It then
     * rebuilds the rows for selectedSeason and puts focus back at the same index, clamped to the
     * new row count.
     */
    fun renderEpisodes() {
        val oldIndex = episodesBox.let { box ->
            if (!box.hasFocus()) -1
            else (0 until box.childCount).firstOrNull {
                box.getChildAt(it).hasFocus()
            } ?: -1
        }
        if (oldIndex >= 0 || seasonsRow.hasFocus()) playBtn.requestFocus()
        episodesBox.removeAllViews()
        episodes.filter { it.season == selectedSeason }.forEachIndexed { index, ep ->
            val pos = WatchMemory.position(this, ep.url)
            val dur = WatchMemory.duration(this, ep.url)
            episodesBox.addView(
                LinearLayout(this@DetailActivity).apply {
                    gravity = Gravity.CENTER_VERTICAL; isFocusable = true; isClickable = true
                    background = GradientUtils.makeSolidDrawable(
                        if (isTv()) 0x22FFFFFF else 0xFF1A1824.toInt(),
                        dp(18f),
                    ); elevation = 0f; val p = dp(10f).toInt(); setPadding(p, p, p, p)
                    foreground = StateListDrawable().apply {
                        addState(
                            intArrayOf(android.R.attr.state_focused),
                            GradientDrawable().apply {
                                cornerRadius = dp(18f); setStroke(
                                dp(3f).toInt(),
                                if (isTv()) Color.WHITE else 0xFF7B2FF7.toInt(),
                                );
                            }
                        )
                    }
                    setOnClickListener { playEpisode(ep) }
                    addView(
                        FrameLayout(context).apply {
                            // The gradient preset is chosen cyclically by row index. With 5
                            // presets, row 7 uses preset 2, and it shows behind a blank or
                            // still-loading thumbnail.
                            background = GradientUtils.makeGradient(
                                GradientUtils.gradientPresets[index % GradientUtils.gradientPresets.size],
                                dp(14f),
                                GradientDrawable.Orientation.TL_BR
                            )
                            clipToOutline = true
                            addView(
                                ImageView(context).apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    // An episode without its own image reuses the item image, so
                                    // every row gets a picture whenever the item has one.
                                    val img = ep.image.ifBlank { item.image }
                                    if (img.isNotBlank()) Glide.with(this@DetailActivity).load(img).centerCrop()
                                        .into(this)
                                },
                                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                            )
                            addView(
                                ImageView(context).apply {
                                    setImageResource(R.drawable.ic_play); alpha = 0.9f
                                },
                                FrameLayout.LayoutParams(dp(22f).toInt(), dp(22f).toInt(), Gravity.CENTER)
                            )
                            // شريط جوّا الصورة
                            if (pos > 0L && dur > 0L) addView(
                                View(context).apply {
                                    // The bar's width is 112dp scaled by pos/dur. At density 2.0
                                    // with pos 30000 and dur 120000, that gives 224 × 0.25 = 56
                                    // px.
                                    setBackgroundColor(Color.WHITE)
                                },
                                FrameLayout.LayoutParams(
                                    (dp(112f) * pos / dur).toInt(), dp(4f).toInt(),
                                    Gravity.BOTTOM or Gravity.START
                                )
                            )
                        },
                        LinearLayout.LayoutParams(dp(112f).toInt(), dp(64f).toInt())
                    )
                    addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            setPadding(dp(12f).toInt(), 0, 0, 0)
                            addView(
                                createText(
                                    "\u0627\u0644\u062d\u0644\u0642\u0629 ${ep.number}",
                                    15f,
                                    Color.WHITE,
                                    800,
                                )
                            )
                            // When both values are positive, the subtitle shows whole minutes of
                            // dur − pos, truncated and raised to at least 1: dur 2700000 and pos
                            // 2650000 give 50000/60000 = 0, shown as 1. Otherwise the title is
                            // shown only if it does not end in digits, so "Episode 3" is hidden.
                            var subtitle = ""
                            if (pos > 0L && dur > 0L) {
                                val mins = (dur - pos) / 60000
                                subtitle = "\u0628\u0627\u0642\u064a " + mins.coerceAtLeast(1L) + " \u062f\u0642"
                            } else if (ep.title.isNotBlank() && !ep.title.matches(Regex(".*\\d+$"))) {
                                subtitle = ep.title
                            }
                            if (subtitle.isNotBlank()) addView(
                                createText(
                                    subtitle,
                                    12.5f,
                                    if (pos > 0L) 0xFFE1306C.toInt() else 0xFF8C7BA8.toInt(),
                                    if (pos > 0L) 700 else 0,
                                ).apply {
                                    // Limited to one line so long titles cannot change row height.
                                    maxLines = 1; ellipsize = TextUtils.TruncateAt.END
                                }
                            )
                        },
                        LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                    )
                },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(10f).toInt() })
        }
        // The index is clamped to the new row count. Focus at row 5 in a season that now has 3
        // rows lands on row 2, and an empty box returns null, which the safe call skips.
        if (oldIndex >= 0) {
            episodesBox.getChildAt(
                minOf(
                    oldIndex,
                    episodesBox.childCount - 1
                )
            )?.requestFocus()
        }
    }

    /** The episode the play button would start; the watch-party button (DetailClickListener) uses it. */
    fun findNextEpisode(): Episode? = resumeEpisode()

    /** ActivityAction kind 1 answers the landscape question as a Boolean (its Java invoke returns Object). */
    private fun lazy(action: ActivityAction): Lazy<Boolean> = kotlin.lazy { action.invoke() as Boolean }

    companion object {
        /**
         * Java forms of the suspend loaders for a caller that brings its own continuation
         * (DetailContinuation, DetailSuspendContinuation): each runs the loader on that
         * continuation and returns its result or COROUTINE_SUSPENDED.
         */
        @JvmStatic
        fun loadDetails(activity: DetailActivity, cont: Continuation<Unit>): Any? {
            val block: suspend DetailActivity.() -> Unit = { loadDetails() }
            return block.startCoroutineUninterceptedOrReturn(activity, cont)
        }

        @JvmStatic
        fun loadEpisodes(activity: DetailActivity, cont: Continuation<Unit>): Any? {
            val block: suspend DetailActivity.() -> Unit = { loadEpisodes() }
            return block.startCoroutineUninterceptedOrReturn(activity, cont)
        }
    }
}

/*
 * Plays one entry from a list of stream URLs passed in the intent, with per-channel headers,
 * resume prompts and periodic progress saving for on-demand media. For live lists it also offers
 * an overlay of categories and channels, remote-key channel switching, resize-mode cycling and a
 * timed channel-logo overlay. onCreate reads the extras and builds the views, and onStart builds a
 * fresh ExoPlayer every time. Every switch goes through playChannel, which keeps currentIndex and
 * the shared httpFactory in step with the channel. All delayed work runs as Runnables on one
 * main-thread handler, so each task is removed before it is posted again.
 */
package com.lorromex.samiptv

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.guide.BackgroundStyle
import core.Catalog
import core.CatalogUtils
import app.guide.CategoryAdapter
import app.guide.CategoryClickEvent
import app.guide.ChannelLogos
import core.ChannelPrograms
import app.guide.ChannelRecord
import core.ContinueWatchingItem
import app.guide.DialogHelper
import app.guide.LoadingDialog
import app.guide.LogoPlacement
import core.LogoEntry
import core.LogoLookup
import app.guide.MediaListAdapter
import app.guide.ProgressStore
import app.core.PlayerInitializer
import core.PreferenceStore
import platform.ContinueWatchingStore
import platform.WindowHelper
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {
    private lateinit var playerView: PlayerView
    private lateinit var titleView: TextView
    @JvmField var player: ExoPlayer? = null
    /**
     * urls, titles, images and epg are parallel lists indexed by currentIndex; titles and images
     * may be shorter than urls, so they are always read with getOrNull or getOrElse.
     */
    @JvmField var urls = emptyList<String>()
    private var titles = emptyList<String>()
    private var images = emptyList<String>()
    private var category: String? = null
    private var resumeEnabled = false
    private var kind = ""
    private var autoPlay = false
    private var epg = emptyList<String>()
    private var epgJob: Job? = null
    private var kidsMode = false
    /**
     * Always kept in 0 until urls.size by playChannel's modulo, once playback has started.
     */
    @JvmField var currentIndex = 0
    private var openedUrl: String? = null
    @JvmField var isLive = false
    private var isAudioOnly = false
    /**
     * Set by releasePlayer from the player's last position, and by onCreate from the saved state,
     * so that the next onStart can continue from there.
     */
    private var resumePosition = 0L
    private lateinit var overlay: View
    private lateinit var overlayCats: RecyclerView
    private lateinit var overlayChannels: RecyclerView
    private lateinit var overlayProgress: ProgressBar
    lateinit var catAdapter: CategoryAdapter
    private lateinit var chAdapter: MediaListAdapter
    /**
     * Set once and never cleared, so the category list is fetched only the first time the overlay
     * opens.
     */
    private var channelsLoading = false
    private var categoryLoadJob: Job? = null
    /**
     * Category names unlocked with the PIN during this activity's life; they skip the PIN prompt
     * on later taps.
     */
    private val confirmedCategories = mutableSetOf<String>()
    private var audioArt: ImageView? = null
    /**
     * Marks that onStart is running after an onStop, so playback resumes without the start-over
     * prompt.
     */
    private var wasStopped = false
    /**
     * The same factory instance is given to the media source factory, so the headers set on it in
     * playChannel apply to the next prepared item.
     */
    private var httpFactory: DefaultHttpDataSource.Factory? = null
    private var channelLogo: ImageView? = null
    private var logoInfo: LogoEntry? = null
    /**
     * URL of the last logo that finished loading. It lets a reload be skipped and gates
     * updateLogoDisplay, so a logo still loading is never shown.
     */
    private var lastLogoUrl = ""
    private var scoreLogoView: ImageView? = null
    private var scoreLogoLoaded = false
    /**
     * A channel chosen with the up or down keys but not yet played; -1 means there is none.
     */
    private var pendingIndex = -1
    /**
     * The channel number typed with the digit keys so far; 0 when none is being typed.
     */
    private var typedNumber = 0
    /**
     * The list a pick in another category brings in, set by app.ui.ActivityAction (kind 1) with
     * urls; refreshList makes them the playing list's titles, images and EPG ids.
     */
    @JvmField var names: List<String> = emptyList()
    @JvmField var logos: List<String> = emptyList()
    @JvmField var channelIds: List<String> = emptyList()
    /**
     * Position, in the overlay's categories, of the category the playing list came from; -1 while
     * the intent's own list plays.
     */
    @JvmField var categoryPosition = -1
    /**
     * Set by PlayerInitializer while it lays the score logo over the channel's own logo; cleared by
     * onCropChanged.
     */
    @JvmField var cropChanged = false
    @JvmField val handler = Handler(Looper.getMainLooper())
    private val hideTitleTask = Runnable {
        titleView.visibility = View.GONE
    }
    private val prefs by lazy { PreferenceStore(this) }
    @JvmField var playbackAttempts = 0
    private val autoHideOverlayTask = Runnable {
        overlay.visibility = View.GONE
    }
    /**
     * Runs 450 ms after the last up or down key and plays the pending channel. Rapid presses keep
     * rescheduling it, so only the final choice is tuned.
     */
    private val playPendingChannelTask = Runnable {
        val index = pendingIndex
        pendingIndex = -1
        typedNumber = 0
        if (index >= 0) playChannel(index, 0, true)
    }
    private val showLogoTask = Runnable { updateLogoDisplay(true) }
    private val hideLogoTask = Runnable { updateLogoDisplay(false) }
    /**
     * Reposts itself every 10 s. onStart starts it only for resumable media, and onStop removes
     * it.
     */
    private val savePositionTask = object : Runnable {
        override fun run() {
            savePosition()
            handler.postDelayed(this, 10_000L)
        }
    }
    /**
     * Repeats the logo lookup and load every 60 s for the current title; it stops only when
     * onDestroy clears the handler.
     */
    private val logoRefreshTask = object : Runnable {
        override fun run() {
            loadChannelLogo()
            handler.postDelayed(this, 60_000L)
        }
    }

    override fun onCreate(saved: Bundle?) {
        super.onCreate(saved)
        setContentView(R.layout.activity_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        WindowHelper.fullscreen(window)
        WindowInsetsControllerCompat(window, window.decorView).let {
            it.hide(WindowInsetsCompat.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        playerView = findViewById(R.id.player)
        titleView = findViewById(R.id.player_title)
        urls = intent.getStringArrayListExtra("urls") ?: arrayListOf()
        titles = intent.getStringArrayListExtra("titles") ?: arrayListOf()
        // A saved state wins over the intent, so a recreated activity returns to the channel it
        // was on.
        currentIndex = saved?.getInt("index") ?: intent.getIntExtra("index", 0)
        resumePosition = saved?.getLong("pos") ?: 0L
        isLive = intent.getBooleanExtra("live", false)
        isAudioOnly = intent.getBooleanExtra("audio", false)
        images = intent.getStringArrayListExtra("images") ?: arrayListOf()
        category = intent.getStringExtra("cat")
        resumeEnabled = intent.getBooleanExtra("resume", false)
        kind = intent.getStringExtra("kind").orEmpty()
        autoPlay = intent.getBooleanExtra("auto", false)
        epg = intent.getStringArrayListExtra("epg") ?: arrayListOf()
        kidsMode = intent.getBooleanExtra("kids", false)
        audioArt = findViewById(R.id.audio_art)
        overlay = findViewById(R.id.overlay)
        overlayCats = findViewById(R.id.overlay_categories)
        overlayChannels = findViewById(R.id.overlay_channels)
        overlayProgress = findViewById(R.id.overlay_progress)
        val touch = findViewById<View>(R.id.touch_area)
        // Only live lists use the tap area and overlay. catAdapter and chAdapter are initialised
        // only in this branch, and every caller of them checks isLive first.
        if (!isLive) {
            touch.visibility = View.GONE
        } else {
            playerView.useController = false
            val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    if (overlay.visibility == View.VISIBLE) hideOverlay() else showOverlay()
                    return true
                }
            })
            touch.setOnTouchListener { _, event ->
                detector.onTouchEvent(event)
            }
            findViewById<View>(R.id.overlay_close).setOnClickListener {
                hideOverlay()
            }
            // Both callbacks route to selectCategory, which handles the favorites pseudo-category
            // and locked categories itself.
            catAdapter = CategoryAdapter(
                onFavorites = ::selectCategory,
                onAdult = ::selectCategory
            )
            overlayCats.layoutManager = LinearLayoutManager(this)
            overlayCats.adapter = catAdapter
            chAdapter = MediaListAdapter { index ->
                if (playFromOtherList(index)) return@MediaListAdapter
                playChannel(index, 0L, true)
                hideOverlay()
            }
            overlayChannels.layoutManager = LinearLayoutManager(this)
            overlayChannels.adapter = chAdapter
        }
        val frame = playerView.findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame)
        // The channel logo is added on top of the video frame and re-laid out whenever the frame's
        // bounds change, because its size and place are computed from the frame size.
        if (frame != null && !isAudioOnly) {
            channelLogo = ChannelLogos.addLogoView(frame)
            frame.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    updateChannelLogoLayout()
                }
            }
            // The logo system data must be loaded before the first lookup, so the two calls run in
            // order inside one coroutine.
            lifecycleScope.launch {
                ChannelLogos.ensureSystemLoaded()
                loadChannelLogo()
            }
            handler.removeCallbacks(logoRefreshTask)
            handler.postDelayed(logoRefreshTask, 60_000L)
        }
        val sportLogoUrl = intent.getStringExtra("score_logo").orEmpty()
        // A second overlay image fetched once from the score_logo URL. updateScoreLogoVisibility shows
        // it only while the initially opened URL is playing.
        if (frame != null && sportLogoUrl.isNotBlank()) {
            openedUrl = urls.getOrNull(currentIndex)
            scoreLogoView = ChannelLogos.addLogoView(frame)
            frame.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    updateChannelLogoLayout()
                    scoreLogoView?.let { PlayerInitializer(this, it, frame, titles.getOrNull(currentIndex).orEmpty()).invoke() }
                }
            }
            lifecycleScope.launch {
                // The blocking Glide submit().get() runs on the IO dispatcher; any failure yields
                // null and the image is simply not shown.
                val drawable = withContext(Dispatchers.IO) {
                    runCatching { Glide.with(this@PlayerActivity).load(sportLogoUrl).submit().get() }.getOrNull()
                }
                if (drawable != null) {
                    scoreLogoView?.setImageDrawable(drawable)
                    scoreLogoLoaded = true
                    updateScoreLogoVisibility()
                }
            }
        }
        // Adds a fixed pill-shaped badge in the top-start corner of the content root, with sizes
        // in dp scaled by the screen density.
        if (kind == "Replay") {
            val density = resources.displayMetrics.density
            val badge = TextView(this).apply {
                text = "⟲ REPLAY"
                textSize = 13f
                setTextColor(0xFF06110B.toInt())
                letterSpacing = .12f
                setTypeface(typeface, Typeface.BOLD)
                setPadding((12 * density).toInt(), (4 * density).toInt(), (12 * density).toInt(), (4 * density).toInt())
                background = GradientDrawable().apply {
                    setColor(0xFFB8F03A.toInt())
                    cornerRadius = 14 * density
                }
                elevation = 8 * density
            }
            val root = findViewById<ViewGroup>(android.R.id.content)
            val margin = (18 * density).toInt()
            root.addView(
                badge,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.START
                ).apply {
                    topMargin = margin
                    leftMargin = margin
                }
            )
        }
        if (isLive) {
            // The stored mode is clamped so that a stray value can never index past the four-entry
            // resizeModes array.
            val resizeMode = prefs.preferences.getInt("resize_mode", 0).coerceIn(0, 3)
            playerView.resizeMode = resizeModes[resizeMode]
        }
        // Audio-only playback shows a separate artwork view, and the controller is set never to
        // time out or hide on touch.
        if (isAudioOnly) {
            playerView.useArtwork = false
            audioArt!!.visibility = View.VISIBLE
            playerView.controllerShowTimeoutMs = 0
            playerView.controllerHideOnTouch = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Only one player screen may hold a player at a time; an older, unfinished instance is
        // released and finished before this one takes over.
        activeInstance?.get()?.takeIf { it !== this && !it.isFinishing }?.let {
            it.releasePlayer()
            it.finish()
        }
        activeInstance = WeakReference(this)
        // Any previous player is released first, so repeated onStart calls never leave two players
        // decoding.
        releasePlayer()
        val factory = DefaultHttpDataSource.Factory().apply {
            setUserAgent("SamIPTV/1.0 (Android)")
            setAllowCrossProtocolRedirects(true)
            setConnectTimeoutMs(20_000)
            setReadTimeoutMs(30_000)
        }
        httpFactory = factory
        // Media3 order: minimum buffer 30 s, maximum 60 s, 2.5 s buffered before playback starts,
        // and 6 s after a rebuffer.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(30_000, 60_000, 2500, 6000)
            .build()
        val renderers = DefaultRenderersFactory(this)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        val mediaFactory = DefaultMediaSourceFactory(this).setDataSourceFactory(factory)
        val exo = ExoPlayer.Builder(this, renderers)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(mediaFactory)
            .build().apply {
                addListener(object : Player.Listener {
                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        applyAspectRatio(videoSize)
                    }

                    // Shows the title, or a reconnect text when it is blank. For on-demand media
                    // it schedules a replay of the same channel 2 s later at the position reached,
                    // with fromStart false so no resume prompt appears, up to five times: the
                    // replay keeps the count that playChannel starts afresh.
                    override fun onPlayerError(error: PlaybackException) {
                        titleView.text = titles.getOrNull(currentIndex).orEmpty().ifBlank { getString(R.string.reconnect_text) }
                        titleView.visibility = View.VISIBLE
                        if (!isLive && playbackAttempts < 5) {
                            playbackAttempts++
                            val attempts = playbackAttempts
                            val position = currentPosition
                            handler.postDelayed({ playChannel(currentIndex, position, false); playbackAttempts = attempts }, 2000)
                        }
                    }
                })
            }
        // For on-demand media the player is wrapped so that all previous and next commands report
        // as unavailable, and the controller offers no skipping between items.
        playerView.player = if (isLive) exo else object : ForwardingPlayer(exo) {
            override fun getAvailableCommands(): Player.Commands = super.getAvailableCommands().buildUpon().apply {
                add(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
                add(Player.COMMAND_GET_TIMELINE)
                remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                remove(Player.COMMAND_SEEK_TO_NEXT)
                remove(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                remove(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
            }.build()

            override fun isCommandAvailable(command: Int): Boolean = when (command) {
                Player.COMMAND_SEEK_TO_PREVIOUS,
                Player.COMMAND_SEEK_TO_NEXT,
                Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM,
                Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM -> false
                else -> super.isCommandAvailable(command)
            }

            override fun hasPreviousMediaItem(): Boolean = false

            override fun hasNextMediaItem(): Boolean = false
        }
        playerView.keepScreenOn = true
        player = exo
        // A fresh start passes fromStart true, which lets playChannel offer the saved resume
        // point. After a stop, or with a saved position, playback continues from resumePosition
        // (live streams from 0) without asking.
        if (!wasStopped && resumePosition <= 0) {
            playChannel(currentIndex, 0, true)
        } else {
            playChannel(currentIndex, if (isLive) 0 else resumePosition, false)
        }
        if (isResumable()) handler.postDelayed(savePositionTask, 10_000)
    }

    /**
     * The position is saved before releasePlayer, because savePosition reads it from the player,
     * which is null afterwards.
     */
    override fun onStop() {
        super.onStop()
        savePosition()
        handler.removeCallbacks(savePositionTask)
        releasePlayer()
        wasStopped = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("index", currentIndex)
        // After onStop has run the player is already null, so the position stored by releasePlayer
        // is used.
        outState.putLong("pos", player?.currentPosition ?: resumePosition)
    }

    override fun onPause() {
        super.onPause()
        // Only a finishing activity saves and releases here; a plain pause keeps playing until
        // onStop.
        if (isFinishing) {
            savePosition()
            releasePlayer()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        releasePlayer()
        if (activeInstance?.get() === this) activeInstance = null
        super.onDestroy()
    }

    /**
     * Live streams never resume. Audio resumes only when the intent asked for it, and video always
     * does.
     */
    private fun isResumable() = !isLive && (!isAudioOnly || resumeEnabled)

    fun hideOverlay() {
        handler.removeCallbacks(autoHideOverlayTask)
        overlay.visibility = View.GONE
        playerView.requestFocus()
    }

    /**
     * Each category tap pushes the overlay's 12 s auto-hide back.
     */
    private fun selectCategory(category: CategoryClickEvent) {
        handler.removeCallbacks(autoHideOverlayTask)
        handler.postDelayed(autoHideOverlayTask, 12000)
        // The lock is checked by id or by name and remembered by name. On a correct PIN the name is recorded
        // and the method runs again, now passing this check; a wrong PIN does nothing.
        if ((prefs.isLocked(category.id) || prefs.isLocked(category.name)) && category.name !in confirmedCategories) {
            val onConfirmed = {
                confirmedCategories.add(category.name)
                selectCategory(category)
            }
            DialogHelper.confirmPin(this, getString(R.string.pin_required), { pin: String ->
                if (prefs.verifyPin(pin)) onConfirmed()
            }, null)
            return
        }
        catAdapter.select(category.id)
        // Cancelling the previous fetch keeps a slow, older category from overwriting the list of
        // the newer one.
        categoryLoadJob?.cancel()
        // Favorites come from local preferences, so they are shown at once without a fetch or
        // progress bar.
        if (category.id == "__favoris__") {
            val favorites = prefs.loadFavorites("live")
            chAdapter.updateItems(urls.getOrNull(currentIndex), favorites)
            return
        }
        chAdapter.updateItems(null, emptyList())
        overlayProgress.visibility = View.VISIBLE
        categoryLoadJob = lifecycleScope.launch {
            try {
                val items = withContext(Dispatchers.IO) {
                    Catalog.fetch("live", category)
                }
                chAdapter.updateItems(urls.getOrNull(currentIndex), items)
            } catch (e: Exception) {
                // Offline or signed out: the category stays empty and says why.
                if (e is CancellationException) throw e
                Toast.makeText(this@PlayerActivity, e.message ?: getString(R.string.catalog_error), Toast.LENGTH_SHORT).show()
            } finally {
                overlayProgress.visibility = View.GONE
            }
        }
    }

    private fun showOverlay() {
        if (!isLive) return
        overlay.visibility = View.VISIBLE
        titleView.visibility = View.GONE
        if (!channelsLoading) {
            channelsLoading = true
            overlayProgress.visibility = View.VISIBLE
            lifecycleScope.launch {
                try {
                    catAdapter.updateItems(
                        withContext(Dispatchers.IO) {
                            listOf(favoritesCategory()) + Catalog.fetchCategories("live")
                        }
                    )
                } catch (e: Exception) {
                    // Offline or signed out: only the favourites are offered besides the playing list.
                    if (e is CancellationException) throw e
                    catAdapter.updateItems(listOf(favoritesCategory()))
                } finally {
                    overlayProgress.visibility = View.GONE
                }
            }
        }
        // The channel list always starts as the intent's own list, with each URL used both as the
        // record's id and as its stream, and the current URL marked.
        chAdapter.updateItems(
            urls.getOrNull(currentIndex),
            urls.indices.map {
                ChannelRecord(
                    "live",
                    urls[it],
                    titles.getOrNull(it).orEmpty(),
                    images.getOrNull(it).orEmpty(),
                    urls[it],
                    ""
                )
            }
        )
        overlayChannels.scrollToPosition(currentIndex)
        if (categoryPosition >= 0) overlayCats.scrollToPosition(categoryPosition)
        // Focus is requested after the next layout pass, because the view holder for the
        // scrolled-to row does not exist until then.
        overlayChannels.post {
            overlayChannels.findViewHolderForAdapterPosition(currentIndex)?.itemView?.requestFocus()
        }
        handler.removeCallbacks(autoHideOverlayTask)
        handler.postDelayed(autoHideOverlayTask, 12000)
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun playChannel(index: Int, position: Long, fromStart: Boolean) {
        // Does nothing before onStart has built a player or when the list is empty, which also
        // keeps the modulo below from dividing by zero.
        val exo = player ?: return
        if (urls.isEmpty()) return
        // The old item's position is saved before currentIndex moves to the new one.
        if (isResumable() && index != currentIndex) savePosition()
        // Wraps out-of-range indices: with 3 URLs, index -1 becomes 2 and index 3 becomes 0.
        currentIndex = (index + urls.size) % urls.size
        playbackAttempts = 0
        val parsed = CatalogUtils.parse(urls[currentIndex])
        val url = parsed.url
        // The referer is reset to an empty map when the entry has none, so a header set for the
        // previous channel is not sent with this one.
        httpFactory?.apply {
            setUserAgent(parsed.userAgent.ifBlank { "SamIPTV/1.0 (Android)" })
            setDefaultRequestProperties(if (parsed.referer.isBlank()) emptyMap() else mapOf("Referer" to parsed.referer))
        }
        val item = MediaItem.Builder()
            .setUri(url)
            .setMimeType(if (url.endsWith(".m3u8", true)) MimeTypes.APPLICATION_M3U8 else null)
            .build()
        // Only a fresh, resumable start asks ProgressStore.position for a stored target. A positive value triggers
        // the prompt, unless autoPlay jumps straight to it.
        val target = if (isResumable() && fromStart) ProgressStore.position(this, url) else 0L
        var start = position
        var showPrompt = target > 0
        if (autoPlay && target > 0) {
            start = target
            showPrompt = false
        }
        // autoPlay applies to the first channel played only; later switches within this activity
        // fall back to the prompt.
        autoPlay = false
        if (isResumable()) {
            ContinueWatchingStore.save(this, ContinueWatchingItem(
                url,
                titles.getOrNull(currentIndex).orEmpty(),
                images.getOrElse(currentIndex) { images.lastOrNull().orEmpty() },
                kind.ifBlank { if (isAudioOnly) getString(R.string.nav_music) else getString(R.string.nav_movies) },
                "",
                isAudioOnly,
                0L
            ))
        }
        exo.setMediaItems(listOf(item), 0, start)
        exo.prepare()
        // Playback is prepared but paused while a non-cancelable dialog offers either to seek to
        // the target and continue or to start from the beginning.
        if (showPrompt) {
            exo.playWhenReady = false
            LoadingDialog(this).apply {
                setTitle(titles.getOrNull(currentIndex).orEmpty().ifBlank { getString(R.string.start_over) })
                setMessage(getString(R.string.start_over_message, ProgressStore.formatTime(target)))
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                setPositive(
                    getString(R.string.continue_from, ProgressStore.formatTime(target)),
                    BackgroundStyle.GRADIENT
                ) { exo.seekTo(target); exo.playWhenReady = true }
                setNegative(R.string.watch_from_start) { exo.playWhenReady = true }
                show()
            }
        } else {
            exo.playWhenReady = true
        }
        if (isAudioOnly) {
            Glide.with(this)
                .asDrawable()
                .load(images.getOrNull(currentIndex)?.ifBlank { null } ?: R.drawable.ic_music)
                .placeholder(R.drawable.ic_music)
                .into(audioArt!!)
        }
        val title = titles.getOrNull(currentIndex).orEmpty()
        if (title.isNotEmpty()) {
            titleView.text = if (isLive) "${currentIndex + 1}. $title" else title
            titleView.visibility = View.VISIBLE
            if (isLive) {
                epgJob?.cancel()
                // The index is captured so the lookup uses the channel that was current when it
                // started; a later switch cancels this job through epgJob.
                val epgIndex = currentIndex
                epgJob = lifecycleScope.launch {
                    val program = ChannelPrograms.current(epg, epgIndex, Date().time)
                    if (program.isNotBlank()) {
                        titleView.text = titleView.text.toString() + "\n" + program
                    }
                }
            }
            handler.removeCallbacks(hideTitleTask)
            // Audio shows the controller instead of hiding the title, while video and live hide
            // the title after 4 s.
            if (isAudioOnly) playerView.showController() else handler.postDelayed(hideTitleTask, 4000)
        }
        updateScoreLogoVisibility()
        loadChannelLogo()
    }

    /**
     * Writes the current URL with its position and duration through ProgressStore.save. It does nothing when no
     * player exists or the media is not resumable.
     */
    private fun savePosition() {
        val exo = player ?: return
        if (!isResumable()) return
        urls.getOrNull(currentIndex)?.let { CatalogUtils.parse(it).url }?.let {
            ProgressStore.save(this, it, exo.currentPosition, exo.duration)
        }
    }

    /**
     * Safe to call repeatedly: after the first call player is null, so later calls only detach the
     * view. stop() failures are ignored so that release() still runs.
     */
    private fun releasePlayer() {
        player?.let {
            resumePosition = it.currentPosition
            try {
                it.stop()
            } catch (_: Exception) {
            }
            it.release()
        }
        player = null
        if (::playerView.isInitialized) playerView.player = null
    }

    private fun loadChannelLogo() {
        val target = channelLogo ?: return
        // A null entry means no logo for this title and category, and the logo view is hidden.
        val entry = LogoLookup.find(titles.getOrNull(currentIndex).orEmpty(), category, isLive)
        handler.removeCallbacks(showLogoTask)
        handler.removeCallbacks(hideLogoTask)
        logoInfo = entry
        if (entry == null) {
            target.visibility = View.GONE
            return
        }
        // Marks the logo as loaded, places it over the video and starts the show/hide cycle
        val showLoadedLogo = {
            lastLogoUrl = entry.url
            updateChannelLogoLayout()
            updateLogoDisplay(true)
        }
        // A logo already loaded from the same URL is laid out and shown again without a new Glide
        // request.
        if (lastLogoUrl == entry.url) {
            showLoadedLogo()
            return
        }
        target.visibility = View.GONE
        // A load that finishes after the channel changed is ignored
        val onLoaded = {
            if (logoInfo == entry) showLoadedLogo()
        }
        val onFailed = {
            channelLogo?.visibility = View.GONE
        }
        try {
            Glide.with(target).load(entry.url).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        onFailed()
                        // Both listener methods return false so that Glide still sets the image,
                        // or the error state, on the view.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        onLoaded()
                        return false
                    }
                }
            ).into(target)
        } catch (_: Exception) {
            onFailed()
        }
    }

    /**
     * Runs the show/hide cycle. true shows the logo for stayTime and then schedules the hide;
     * false hides it for loopTime minus stayTime, but at least 10 s, and then schedules the show.
     * With loopTime 60000 and stayTime 15000 the logo stays hidden 45 s; with loopTime 20000 the
     * 5000 is raised to 10000.
     */
    private fun updateLogoDisplay(show: Boolean) {
        val target = channelLogo ?: return
        val entry = logoInfo
        handler.removeCallbacks(showLogoTask)
        handler.removeCallbacks(hideLogoTask)
        // The logo is only shown when its entry is still valid and its image for exactly this URL
        // has finished loading.
        if (entry == null || !LogoEntry.isValid(entry) || lastLogoUrl != entry.url) {
            target.visibility = View.GONE
            return
        }
        target.visibility = if (show) View.VISIBLE else View.GONE
        // A stay-enabled entry is kept visible and no timers are scheduled.
        if (entry.stayEnabled) {
            target.visibility = View.VISIBLE
            return
        }
        val time = entry.stayTime
        if (show) handler.postDelayed(hideLogoTask, time)
        else handler.postDelayed(showLogoTask, (entry.loopTime - time).coerceAtLeast(10_000L))
    }

    private fun updateScoreLogoVisibility() {
        val target = scoreLogoView ?: return
        // The logo is visible only while the loaded flag, the global switch and the current URL
        // all agree with the URL captured in onCreate.
        target.visibility = if (scoreLogoLoaded && ChannelLogos.isEnabled && openedUrl != null && urls.getOrNull(currentIndex) == openedUrl) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun applyAspectRatio(videoSize: VideoSize?) {
        // Only live streams get an explicit ratio, and unknown or zero sizes are ignored.
        if (!isLive || videoSize == null || videoSize.width <= 0 || videoSize.height <= 0) return
        val frame = playerView.findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame) ?: return
        // The display ratio accounts for non-square pixels: 720×576 with pixel ratio 1 gives 1.25,
        // which, with the height in 400..600, is below 1.45, so resize mode 0 shows it as 16:9;
        // 1920×1080 keeps 1.78.
        val ratio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        // SD streams with a narrow stored ratio are shown as 16:9 in the first resize mode
        val narrowSd = videoSize.height in 400..600 && ratio < 1.45f
        frame.setAspectRatio(if (prefs.preferences.getInt("resize_mode", 0) == 0 && narrowSd) 16f / 9f else ratio)
    }

    private fun updateChannelLogoLayout() {
        val target = channelLogo ?: return
        val entry = logoInfo ?: return
        val frame = playerView.findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame) ?: return
        // The frame has not been measured yet; the layout-change listener calls this again once it
        // has a size.
        if (frame.width <= 0) return
        val params = target.layoutParams as FrameLayout.LayoutParams
        // The logo's layout params are computed from the frame size, a value from the target at
        // 16:9, the entry's percentage scale turned into a fraction, and its position.
        LogoPlacement.place(
            params,
            frame.width,
            frame.height,
            LogoPlacement.aspect(target, 16f / 9f),
            entry.scale / 100f,
            entry.position
        )
        target.layoutParams = params
    }

    private fun cycleResizeMode() {
        // Cycles 0→1→2→3→0, saves the choice and re-applies the aspect ratio, because mode 0 alone
        // uses the 16:9 override.
        val resizeMode = (prefs.preferences.getInt("resize_mode", 0) + 1) % 4
        prefs.preferences.edit().putInt("resize_mode", resizeMode).apply()
        playerView.resizeMode = resizeModes[resizeMode]
        applyAspectRatio(player?.videoSize)
        titleView.text = getString(R.string.resize_mode, getString(resizeLabelIds[resizeMode]))
        titleView.visibility = View.VISIBLE
        handler.removeCallbacks(hideTitleTask)
        handler.postDelayed(hideTitleTask, 2000)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While the overlay is open, every key restarts the 12 s auto-hide. BACK is consumed on
        // both press and release, and the overlay closes on release, so it does not also leave the
        // activity.
        if (isLive && overlay.visibility == View.VISIBLE) {
            handler.removeCallbacks(autoHideOverlayTask)
            handler.postDelayed(autoHideOverlayTask, 12000)
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) hideOverlay()
                return true
            }
            return super.dispatchKeyEvent(event)
        }
        if (isLive && (
                event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.keyCode == KeyEvent.KEYCODE_ENTER ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.keyCode == KeyEvent.KEYCODE_MENU
                )
        ) {
            // Center, Enter, Left and Menu open the overlay on key release, and their press is
            // consumed as well.
            if (event.action == KeyEvent.ACTION_UP) showOverlay()
            return true
        }
        if (isLive && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.action == KeyEvent.ACTION_UP) cycleResizeMode()
            return true
        }
        // The digit keys type a channel number, tuned 1.5 s after the last digit.
        val digit = DIGIT_KEYS.indexOf(event.keyCode)
        if (isLive && digit >= 0) {
            if (event.action == KeyEvent.ACTION_DOWN) enterDigit(digit)
            return true
        }
        // Up and down act on ACTION_DOWN, so a held key repeats and steps through channels; their
        // release is consumed too.
        if (isLive && urls.size > 1) {
            val direction = when (event.keyCode) {
                KeyEvent.KEYCODE_CHANNEL_UP,
                KeyEvent.KEYCODE_DPAD_UP -> -1
                KeyEvent.KEYCODE_CHANNEL_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN -> 1
                else -> 0
            }
            if (direction != 0) {
                if (event.action == KeyEvent.ACTION_DOWN) moveChannel(direction)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun moveChannel(direction: Int) {
        if (!isLive || urls.size < 2) return
        // Steps from the pending choice if there is one, so repeated presses accumulate: with 5
        // channels and currentIndex 0, direction -1 gives next -1, and (5 + -1) % 5 makes
        // pendingIndex 4.
        val next = ((if (pendingIndex < 0) currentIndex else pendingIndex) + direction) % urls.size
        pendingIndex = (urls.size + next) % urls.size
        titleView.text = "${pendingIndex + 1}. ${titles.getOrNull(pendingIndex).orEmpty()}"
        titleView.visibility = View.VISIBLE
        handler.removeCallbacks(hideTitleTask)
        handler.removeCallbacks(playPendingChannelTask)
        handler.postDelayed(playPendingChannelTask, 450)
    }

    /**
     * Adds a digit to the typed channel number (four digits at most) and shows it with the title of
     * that channel; an existing number becomes the pending choice, which playPendingChannelTask tunes
     * 1.5 s after the last digit.
     */
    private fun enterDigit(digit: Int) {
        typedNumber = (typedNumber * 10 + digit) % 10_000
        pendingIndex = if (typedNumber - 1 in urls.indices) typedNumber - 1 else -1
        titleView.text = "$typedNumber. ${titles.getOrNull(typedNumber - 1).orEmpty()}"
        titleView.visibility = View.VISIBLE
        handler.removeCallbacks(hideTitleTask)
        handler.removeCallbacks(playPendingChannelTask)
        handler.postDelayed(playPendingChannelTask, 1500)
        handler.postDelayed(hideTitleTask, 4000)
    }

    /**
     * A row of a list other than the playing one (a category or the favourites) goes through
     * app.ui.ActivityAction kind 1, which makes that list the playing one and plays the row; false
     * when the overlay shows the playing list itself.
     */
    private fun playFromOtherList(index: Int): Boolean {
        val shown = chAdapter.data as List<*>
        if (shown.map { (it as ChannelRecord).url } == urls) return false
        app.ui.ActivityAction(this, 1).invoke(shown, index)
        hideOverlay()
        return true
    }

    /**
     * Makes the list app.ui.ActivityAction set (urls with names, logos and channelIds) the one the
     * keys zap through and the overlay shows; a channel number being chosen is dropped.
     */
    fun refreshList() {
        titles = names
        images = logos
        epg = channelIds
        pendingIndex = -1
        typedNumber = 0
        handler.removeCallbacks(playPendingChannelTask)
    }

    /** The overlay's first category: the live favourites, kept in the preferences. */
    private fun favoritesCategory() = CategoryClickEvent("__favoris__", getString(R.string.browse_favorites_category))

    /** playChannel under the name app.ui.ActivityAction calls. */
    fun play(index: Int, position: Long, fromStart: Boolean) = playChannel(index, position, fromStart)

    /** After PlayerInitializer laid the score logo out: shows or hides it for the current channel. */
    fun onCropChanged() {
        if (!cropChanged) return
        cropChanged = false
        updateScoreLogoVisibility()
    }

    override fun finish() {
        // The position is saved and the player released before finishing, so no playback continues
        // during the exit animation.
        savePosition()
        releasePlayer()
        super.finish()
    }

    private companion object {
        var lastPlaybackPosition = 0L
        var activeInstance: WeakReference<PlayerActivity>? = null
        /**
         * Index 0 (auto) and 1 (original) both use FIT; they differ only in applyAspectRatio's
         * 16:9 override for mode 0. resizeLabelIds is parallel to this array.
         */
        @JvmField
        val resizeModes = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
            AspectRatioFrameLayout.RESIZE_MODE_FILL
        )
        val resizeLabelIds = intArrayOf(
            R.string.resize_auto,
            R.string.resize_original,
            R.string.resize_zoom,
            R.string.resize_stretch
        )
        /**
         * The digit keys 0 to 9, in digit order: a key's index here is the digit it types.
         */
        @JvmField
        val DIGIT_KEYS = intArrayOf(
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9
        )
    }
}

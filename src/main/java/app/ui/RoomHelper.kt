/*
 * Builds the styled views and dialogs for a focus-driven UI and wraps the room and catalogue
 * network calls. Shared mutable state lives on this object. fetchAndStoreCode must succeed first
 * to set session, roomInfo and roomCode, and rewriteUrl then reads roomInfo to put its credentials
 * into stream URLs. The room calls (createRoom, pushProgress, fetchRoomState, leaveRoom) each send
 * an action map through requestJson on the IO dispatcher and read fields from the JSON reply.
 * openPlayer hands data to PlayerActivity through its static fields before starting it.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import app.text.Fonts
import com.lorromex.samflix.HomeActivity
import com.lorromex.samflix.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.regex.Pattern

object RoomHelper {
    /** Searchable items with their normalized titles, filled once by fetchItems. */
    var cachedItems: List<Pair<MediaItem, String>>? = null
    /**
     * Login links kept by the last successful fetchAndStoreCode; null until then.
     */
    @JvmField // LogoutAction (Java) clears it as a static field
    var session: LoginLinks? = null
    /**
     * Supplies the user and pass that rewriteUrl inserts; while it is null, URLs pass through
     * unchanged.
     */
    var roomInfo: RegisterResult? = null
    /**
     * The code from the last successful fetchAndStoreCode; empty before that.
     */
    var roomCode: String = ""

    fun createTextView(
        act: HomeActivity,
        text: CharSequence,
        sizeSp: Float,
        color: Int,
        weight: Int
    ): TextView {
        val view = TextView(act).apply { this.text = text; textSize = sizeSp; this.setTextColor(color) }
        // On API 26 and later, the loaded font's weight axis is set directly, so weight 800 gives
        // "'wght' 800". Older versions only have bold, so any positive weight becomes BOLD. A
        // weight of 0 or less keeps the default typeface.
        if (weight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.typeface = Fonts.typeface(act)
            view.fontVariationSettings = "'wght' $weight"
        } else if (weight > 0) {
            view.typeface = Typeface.create(Fonts.typeface(act), Typeface.BOLD)
        }
        return view
    }

    /**
     * sizeSp is only a threshold here: below 50 the text is 15sp, otherwise 17sp, so 40f gives
     * 15sp. Primary buttons get white text on an orange-to-pink gradient; others get purple text
     * on a pale solid fill.
     */
    fun createButton(act: HomeActivity, text: String, primary: Boolean, sizeSp: Float, onClick: () -> Unit): TextView = createTextView(act, text,
        if (sizeSp < 50f) 15f else 17f, if (primary) 0xFFFFFFFF.toInt() else 0xFF5B16D9.toInt(), 800).apply {
        gravity = Gravity.CENTER
        isFocusable = true
        isClickable = true
        val radius = dp(act, 18f)
        val gradientDrawable = if (primary)
            GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                intArrayOf(0xFFFF8A00.toInt(), 0xFFE1306C.toInt())
            ).apply { cornerRadius = radius }
        else
            GradientUtils.makeSolidDrawable(0xFFF3E8FF.toInt(), radius)
        // The focused and pressed look adds a 4dp purple stroke, so the focused button stands out
        // when navigating by focus.
        val selectedDrawable = if (primary)
            GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                intArrayOf(0xFFFF8A00.toInt(), 0xFFE1306C.toInt())
            ).apply {
                cornerRadius = radius
                setStroke(dp(act, 4f).toInt(), 0xFF7B2FF7.toInt())
            }
        else
            GradientDrawable().apply {
                setColor(0xFFE9DAFF.toInt())
                cornerRadius = radius
                setStroke(dp(act, 4f).toInt(), 0xFF7B2FF7.toInt())
            }
        // StateListDrawable uses the first state that matches. The empty default state must
        // therefore come last, or it would hide the focused and pressed drawables.
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), selectedDrawable)
            addState(intArrayOf(android.R.attr.state_pressed), selectedDrawable)
            addState(intArrayOf(), gradientDrawable)
        }
        setOnClickListener { onClick() }
    }

    /**
     * The layout params are FrameLayout ones, so this circle expects a FrameLayout parent; gravity
     * places it inside that parent.
     */
    fun createCircleView(act: HomeActivity, sizeDp: Float, gravity: Int): View =
        View(act).apply {
            background = GradientDrawable().apply {
                setShape(GradientDrawable.OVAL)
                setColor(0x22FFFFFF)
            }
            layoutParams = FrameLayout.LayoutParams(dp(act, sizeDp).toInt(), dp(act, sizeDp).toInt(), gravity)
        }

    /**
     * Converts dp to pixels, so at density 2.0, 18dp gives 36px.
     */
    fun dp(act: HomeActivity, v: Float): Float =
        v * act.resources.displayMetrics.density

    fun createDialog(act: HomeActivity, content: ViewGroup, bottomSheet: Boolean, width: Int): Dialog =
        Dialog(act).apply {
        // The title feature has to be requested before setContentView, or the request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(content)
        window?.run {
            // A transparent window background lets the content's own rounded background show
            // without a frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // width is in pixels or a LayoutParams constant such as MATCH_PARENT; the height
            // always wraps the content.
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(if (bottomSheet) Gravity.BOTTOM else Gravity.CENTER)
            setDimAmount(0.6f)
            decorView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * radii is GradientDrawable's eight-value array, an x and y radius for each corner.
     */
    fun gradDrawable(radii: FloatArray): GradientDrawable =
        GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(0xFF7B2FF7.toInt(), 0xFFE1306C.toInt(), 0xFFFF8A00.toInt())
        ).apply { cornerRadii = radii }

    /** Replaces the two credential path segments of a movie/series URL with the current room's. */
    fun rewriteUrl(url: String): String {
        val info = roomInfo ?: return url
        val match = Regex("^(https?://[^/]+/(?:movie|series)/)([^/]+)/([^/]+)/(.+)$")
            .find(url)
            ?: return url
        return match.groupValues[1] + info.user + "/" + info.pass + "/" + match.groupValues[4]
    }

    /** Accept Arabic with or without tashkeel, with أ/إ/آ ↔ ا, ة ↔ ه,
     *  ى ↔ ي folded so any keyboard variant finds the same match. */
    fun normalizeArabic(s: String): String {
        var text = s.lowercase()
        // Removes the combining vowel marks in that range and the tatweel, so marked and unmarked
        // spellings compare equal.
        text = Pattern.compile("[\u064B-\u0652\u0640]").matcher(text).replaceAll("")
        text = Pattern.compile("[\u0623\u0625\u0622]").matcher(text).replaceAll("\u0627")
        text = text.replace('\u0629', '\u0647').replace('\u0649', '\u064A')
        // Every run of characters that is not a letter or digit becomes one space, then the ends
        // are trimmed, so "Al-Film!" becomes "al film".
        return Pattern.compile("[^\\p{L}\\p{N}]+").matcher(text).replaceAll(" ").trim()
    }

    /**
     * room and key are null for solo playback. The "serie" extra carries the id only for items of
     * type "series".
     */
    fun openPlayer(ctx: Context, item: MediaItem, urls: List<Media>,
                   startAt: Int, room: String?, key: String?) {
        // Hand the episode list and the item to PlayerActivity via statics
        PlayerActivity.pendingEpisodes = urls
        PlayerActivity.pendingHistoryItem = item
        ctx.startActivity(Intent(ctx, PlayerActivity::class.java)
            .putExtra("title", item.title)
            .putExtra("index", startAt)
            .putExtra("serie", if (item.type == "series") item.id else null)
            .putExtra("room", room)
            .putExtra("key", key)
        )
    }

    @JvmStatic // HomeItemHandler (Java) calls it on the class
    fun playFromStart(ctx: Context, item: MediaItem, urls: List<Media>, startAt: Int) = openPlayer(ctx, item, urls, startAt, null, null)

    /** Registers the code, loads its links, keeps both and stores the code in the preferences. */
    suspend fun fetchAndStoreCode(stbInfo: StbInfo, code: String): RegisterResult {
        // fetchLoginLinks needs the registration result. The shared state is set only after both
        // calls return, so a failure leaves the previous session, room and code unchanged.
        val reg = StreamRepository.register(code, stbInfo.stbId(), StbInfo.model())
        val login = StreamRepository.fetchLoginLinks(reg, code, stbInfo.stbId())
        // Another code is another account: its catalogue must not come from the previous one's cache.
        if (code != roomCode) cachedItems = null
        session = login; roomInfo = reg; roomCode = code
        // The same code is saved under both "code" and "last_code".
        stbInfo.prefs.edit().putString("code", code).apply()
        stbInfo.prefs.edit().putString("last_code", code).apply()
        return reg
    }

    /**
     * Returns the room code paired with the host key. A reply whose "success" is not "1" throws
     * ApiException with the server's msg, or a fixed message if msg is missing.
     */
    suspend fun createRoom(ctx: Context, item: MediaItem, url: String, label: String): Pair<String, String> {
        val stb = StbInfo(ctx)
        val data = mapOf(
            "action" to "create",
            "stbid" to stb.stbId(),
            "t" to item.type,
            "i" to item.id,
            "n" to item.title,
            "p" to item.image,
            "u" to url,
            "l" to label
        )
        val json = withContext(Dispatchers.IO) { requestJson(data) }
        if (json.optString("success") != "1") throw ApiException(json.optString("msg", "صار مشكل."))
        return json.optString("room") to json.optString("key")
    }

    /**
     * Failures, including network errors, are caught in the Result instead of being thrown. The
     * reply's success field is not checked here.
     */
    @JvmName("leaveRoom") // the name CollectContinuation calls; a Result return would mangle it
    suspend fun leaveRoom(ctx: Context, room: String): Result<JSONObject> = runCatching {
        val data = mapOf(
            "action" to "leave",
            "room" to room,
            "stbid" to StbInfo(ctx).stbId()
        )
        withContext(Dispatchers.IO) { requestJson(data) }
    }

    /** All series and VOD items with their normalized titles, fetched once and cached. */
    suspend fun fetchItems(activity: ActivityAction): List<Pair<MediaItem, String>> {
        // Once set, the cached list is returned with no new request; nothing in this method clears
        // it.
        cachedItems?.let { return it }
        val sources = StreamRepository.fetchCategories(StreamRepository.links().catSeriesLink).map { "series" to it } +
            StreamRepository.fetchCategories(StreamRepository.links().catVodLink).map { "vod" to it }
        var done = 0
        // All categories start as async jobs, but only six fetchStreams calls run at a time.
        val semaphore = Semaphore(6)
        val result = coroutineScope {
            sources.map { (type, category) ->
                async {
                    semaphore.withPermit {
                        StreamRepository.fetchStreams(type, category)
                    }.also {
                        // Reports progress after each category finishes, for example 3 of 40,
                        // whatever order they complete in.
                        done++
                        activity(done, sources.size)
                    }
                }
            }.awaitAll()
        }
        val items = result
            .flatten()
            .distinctBy { it.type + it.id }
            .map { it to normalizeArabic(it.title) }
        cachedItems = items
        return items
    }

    /** Pushes the host's position and play state; returns the room's member count. */
    suspend fun pushProgress(room: String, key: String, positionMs: Long, playing: Boolean, url: String, label: String): Int {
        val data = mapOf(
            "action" to "push",
            "room" to room,
            "key" to key,
            "pos" to positionMs.toString(),
            "playing" to if (playing) "1" else "0",
            "u" to url,
            "l" to label
        )
        // The member count is 1 when the reply has no "members" field.
        return withContext(Dispatchers.IO) { requestJson(data) }.optInt("members", 1)
    }

    suspend fun fetchRoomState(ctx: Context, room: String): PlaybackState {
        val data = mapOf(
            "action" to "state",
            "room" to room,
            "stbid" to StbInfo(ctx).stbId()
        )
        val json = withContext(Dispatchers.IO) { requestJson(data) }
        // A failed reply throws ApiException with the server's msg or a fixed message. On success,
        // the item's fifth field is left empty and missing numbers read as 0.
        if (json.optString("success") != "1") throw ApiException(json.optString("msg", "الكود هذا موش صحيح، ولا السهرية وفات."))
        return PlaybackState(
            item = MediaItem(
                json.optString("t"),
                json.optString("i"),
                json.optString("n"),
                json.optString("p"),
                ""
            ),
            url = json.optString("u"),
            label = json.optString("l"),
            positionMs = json.optLong("pos"),
            playing = json.optString("playing") == "1",
            at = json.optLong("at"),
            now = json.optLong("now"),
            members = json.optInt("members", 1)
        )
    }

    /** The registration of the current session (the account dialog's name for roomInfo). */
    val info: RegisterResult? get() = roomInfo

    /** The code of the current session (the account dialog's name for roomCode). */
    val code: String get() = roomCode

    /**
     * createButton for the dialogs' Java actions (DismissAction, LogoutAction), whose invoke
     * returns Object rather than Unit.
     */
    @JvmName("createActionButton")
    fun createButton(act: HomeActivity, text: String, primary: Boolean, sizeSp: Float, onClick: Function0<*>): TextView =
        createButton(act, text, primary, sizeSp) { onClick.invoke() }

    /** The dialogs' name for gradDrawable. */
    fun createGradient(radii: FloatArray): GradientDrawable = gradDrawable(radii)

    /** The searchable catalogue, as fetchItems. */
    suspend fun load(activity: ActivityAction): List<Pair<MediaItem, String>> = fetchItems(activity)

    /**
     * Sends data as a form to the party endpoint and returns the JSON reply (PartyFlixFetchJob,
     * run where it is called). Request: POST https://api.example/party.php, form {action, ...}:
     * create {stbid, t, i, n, p, u, l} -> {success, msg, room, key}; push {room, key, pos,
     * playing, u, l} -> {members}; state {room, stbid} -> {success, msg, t, i, n, p, u, l, pos,
     * playing, at, now, members}; leave {room, stbid} -> reply not read.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun requestJson(data: Map<String, String>): JSONObject =
        coroutineScope(PartyFlixFetchJob(data, null) as suspend CoroutineScope.() -> JSONObject)

    /**
     * fetchRoomState builds its PlaybackState with Kotlin argument names, which the Java
     * constructor cannot take; this form takes them and passes them on in the constructor's order.
     */
    private fun PlaybackState(item: MediaItem, url: String, label: String, positionMs: Long, playing: Boolean,
                              at: Long, now: Long, members: Int): PlaybackState =
        RoomState(item, url, label, positionMs, playing, at, now, members)
}

private typealias RoomState = PlaybackState

/*
 * Places one channel-logo image over the video container, with all settings held in this shared
 * object. findStyle turns a channel name into a CropRect, checking exact names, then ordered
 * rules, then built-in styles, then the fallback. addLogoView must run first, because applyStyle
 * casts the view's layoutParams to FrameLayout.LayoutParams. applyStyle then sizes the view in
 * pixels from that rectangle, the container size and scalePercent. Visibility is never changed
 * here.
 */
package app.guide

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.ui.AspectRatioFrameLayout
import com.lorromex.samiptv.R
import org.json.JSONObject
import core.LogoLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** Logos de chaînes (overlay). */
object ChannelLogos {
    /**
     * Checked in list order, and the first key that is a substring of the normalized channel name
     * wins. contains is case-sensitive, so keys must be lowercase to match.
     */
    var channelRules: List<Pair<String, CropRect>> = emptyList()
    /**
     * Exact lookup on the lowercased, trimmed name, tried before channelRules.
     */
    var channelsByName: Map<String, CropRect> = emptyMap()
    /**
     * Only the value "coin" switches applyStyle to its other branch; any other value uses
     * rectangle placement.
     */
    var layoutMode: String = "chaine"
    /**
     * Read only in "coin" mode, where it is passed to LogoPlacement.place.
     */
    var quality: String = "hd"
    /**
     * Replaces defaultStyle only for channels that match no name, rule, Alwan or BeIN.
     */
    var overrideStyle: CropRect? = null
    /**
     * Applied last to both width and height: 50 halves them, and 100 leaves them unchanged.
     */
    var scalePercent = 100
    var lastUpdate = 0L

    /** Lit un style depuis un JSON (null si absent ou sans « x »). */
    fun parseStyle(o: JSONObject?): CropRect? =
        if (o == null || !o.has("x")) null else CropRect(
            o.optDouble("x").toFloat(), o.optDouble("y").toFloat(),
            o.optDouble("w").toFloat(), o.optDouble("h").toFloat()
        )
    /**
     * CropRect fields are fractions of the container (x, y, w, h); for example, this right edge
     * sits at 0.8172 + 0.1594 = 0.9766 of the width.
     */
    val alwanStyle = CropRect(0.8172f, 0.0278f, 0.1594f, 0.1194f)
    val beinStyle = CropRect(0.8297f, 0.0611f, 0.1250f, 0.0778f)
    // Logo par défaut, pour que toutes les chaînes affichent le logo.
    // Alwan/BeIN ont un style dédié.
    val defaultStyle = CropRect(0.80f, 0.03f, 0.16f, 0.12f)
    var enabled = true
    var lastChannel: String = ""

    /** Crée la vue logo (overlay), masquée, dans le conteneur vidéo. */
    fun addLogoView(container: AspectRatioFrameLayout): ImageView {
        val logoView = ImageView(container.context).apply {
            setImageResource(R.drawable.channel_logos)
            scaleType = ImageView.ScaleType.FIT_XY
            importantForAccessibility = ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO
            visibility = View.GONE
        }
        // The 1x1 size is only a placeholder that applyStyle overwrites once the container has a
        // size.
        container.addView(logoView, FrameLayout.LayoutParams(1, 1))
        return logoView
    }

    /** Style d'après la chaîne (style par nom > règle > Alwan/BeIN > défaut). */
    fun findStyle(channel: String): CropRect? {
        // Normalizing here means callers may pass any case or surrounding spaces, but stored keys
        // must already be lowercase.
        val ch = channel.lowercase().trim()
        channelsByName[ch]?.let { return it }
        channelRules.firstOrNull { ch.contains(it.first) }?.let { return it.second }
        // Matches either the Latin or the Arabic-script spelling; every branch yields a non-null
        // style.
        return when {
            "alwan" in ch || "الوان" in ch -> alwanStyle  // défaut embarqué Alwan
            "bein" in ch -> beinStyle                     // défaut embarqué BeIN
            else -> overrideStyle ?: defaultStyle
        }
    }

    /** Positionne et dimensionne le logo d'après le style (ou en coin), à l'échelle réglée. */
    fun applyStyle(logoView: ImageView, container: AspectRatioFrameLayout, style: CropRect) {
        val vw = container.width.toFloat(); val vh = container.height.toFloat()
        // Before layout the container measures 0, so nothing changes and the caller must call
        // again later.
        if (vw <= 0f || vh <= 0f) return
        // ar is used as width over height below: lh = lw / ar.
        val ar = LogoPlacement.aspect(logoView, 2.3529413f)                    // largeur / hauteur
        val pct = scalePercent / 100f
        val lp = logoView.layoutParams as FrameLayout.LayoutParams
        if (layoutMode == "coin") {
            // In this branch the rectangle style is not used; lp is filled from the container size,
            // ar, pct and quality.
            LogoPlacement.place(lp, vw, vh, ar, pct, quality)
        } else {
            // Le logo couvre au moins la hauteur du rectangle et reste
            // aligné sur le bord droit du rectangle.
            var lw: Float; var lh: Float
            // Example with a 1920x1080 container, defaultStyle and ar 3: lw = 307.2 and lh =
            // 102.4, which is below needH 129.6, so lh becomes 129.6 and lw 388.8.
            lw = style.w * vw; lh = lw / ar
            val needH = style.h * vh
            if (lh < needH) { lh = needH; lw = lh * ar }
            // Scaling happens after the fit, so the aspect ratio is kept.
            lw *= pct; lh *= pct
            lp.width = lw.toInt(); lp.height = lh.toInt()
            // The margin is computed from the scaled width, so the right edge stays put. For
            // example, (0.80 + 0.16) * 1920 - 307.2 = 1536, and the top margin is 0.03 * 1080 →
            // 32.
            lp.leftMargin = ((style.x + style.w) * vw - lw).toInt(); lp.topMargin = (style.y * vh).toInt()
            lp.gravity = Gravity.TOP or Gravity.START
        }
        // Reassigning the params is what makes the view relayout with the new size.
        logoView.layoutParams = lp
    }

    /** findStyle and applyStyle under the names PlayerInitializer uses. */
    @JvmStatic
    fun cropFor(channel: String): CropRect? = findStyle(channel)

    @JvmStatic
    fun apply(logoView: ImageView, container: AspectRatioFrameLayout, style: CropRect?) = applyStyle(logoView, container, style ?: defaultStyle)

    val isEnabled: Boolean get() = enabled

    /**
     * Loads the logo settings of the logo server, at most once an hour, and the live list whose
     * positions core.LogoLookup reads. A failed load keeps the settings already held.
     *
     * Request and JSON: GET https://channels.example/list/logos.php. Reply {enabled (bool), mode
     * ("chaine" | "coin"), quality (corner code), scale (percent), default {x, y, w, h}, channels
     * {"<lowercase name>": {x, y, w, h}}, rules [{key (lowercase part of a name), x, y, w, h}],
     * overlays [{url, title, category, live (bool, absent = both), stay (bool), stay_ms, loop_ms,
     * scale (percent), position (corner code)}]}; x, y, w, h are fractions of the video frame.
     */
    suspend fun ensureSystemLoaded() {
        if (lastUpdate != 0L && System.currentTimeMillis() - lastUpdate < 60 * 60 * 1000L) return
        val text = try {
            withContext(Dispatchers.IO) {
                val req = Request.Builder().url("https://channels.example/list/logos.php").header("Cache-Control", "no-cache").build()
                ContentRepository.client.newCall(req).execute().use { if (it.isSuccessful) it.body?.string() else null }
            }
        } catch (e: Exception) { null } ?: return
        val j = try { JSONObject(text) } catch (e: Exception) { return }
        enabled = j.optBoolean("enabled", true)
        layoutMode = j.optString("mode", layoutMode)
        quality = j.optString("quality", quality)
        scalePercent = j.optInt("scale", 100)
        overrideStyle = parseStyle(j.optJSONObject("default"))
        val byName = LinkedHashMap<String, CropRect>()
        j.optJSONObject("channels")?.let { o -> for (k in o.keys()) parseStyle(o.optJSONObject(k))?.let { byName[k.lowercase().trim()] = it } }
        channelsByName = byName
        val rules = j.optJSONArray("rules")
        channelRules = (0 until (rules?.length() ?: 0)).mapNotNull { i ->
            val r = rules!!.optJSONObject(i) ?: return@mapNotNull null
            val key = r.optString("key").lowercase().trim()
            parseStyle(r)?.takeIf { key.isNotEmpty() }?.let { key to it }
        }
        val overlays = j.optJSONArray("overlays")
        LogoLookup.overlays = (0 until (overlays?.length() ?: 0)).mapNotNull { overlays!!.optJSONObject(it) }
        if (GradientPalette.cache.isEmpty()) GradientPalette.fetch()
        lastUpdate = System.currentTimeMillis()
    }
}

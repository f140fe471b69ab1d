/*
 * Picks the logo overlay the player shows over a title: the first overlay of the logo settings
 * (loaded by ChannelLogos.ensureSystemLoaded) whose title and category parts are found in the
 * playing title and category (a blank part matches anything) and whose live flag, when given,
 * matches. The corner comes from the live list positions for that channel name
 * (GradientPalette.cache), else from the overlay, else from ChannelLogos.quality.
 */
package core

import app.guide.ChannelFilters
import app.guide.ChannelLogos
import app.guide.GradientPalette
import org.json.JSONObject

object LogoLookup {
    @Volatile
    var overlays: List<JSONObject> = emptyList()

    fun find(title: String, category: String?, live: Boolean): LogoEntry? {
        if (!ChannelLogos.isEnabled) return null
        val name = ChannelFilters.normalize(title)
        val cat = ChannelFilters.normalize(category.orEmpty())
        val o = overlays.firstOrNull { o ->
            val t = ChannelFilters.normalize(o.optString("title"))
            val c = ChannelFilters.normalize(o.optString("category"))
            o.optString("url").isNotBlank() && (t.isEmpty() || name.contains(t)) && (c.isEmpty() || cat.contains(c)) &&
                (!o.has("live") || o.optBoolean("live") == live)
        } ?: return null
        val position = GradientPalette.cache[title.lowercase().trim()]
            ?: o.optString("position").ifBlank { ChannelLogos.quality }
        return LogoEntry(o.optString("url"), position, o.optInt("scale", ChannelLogos.scalePercent),
            o.optBoolean("stay", false), o.optLong("stay_ms", 15_000L), o.optLong("loop_ms", 60_000L))
    }
}

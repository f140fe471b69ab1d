/*
 * Reads back a stream entry written by GradientPalette.buildStreamUrl: "url|User-Agent=..&Referer=.."
 * (header values URL-encoded) gives the plain url and the two headers the player sends; an entry
 * without "|" is a plain url with no headers.
 */
package core

import java.net.URLDecoder

object CatalogUtils {
    @JvmStatic
    fun parse(raw: String): StreamParts {
        val cut = raw.indexOf('|')
        if (cut < 0) return StreamParts(raw.trim(), "", "")
        var ua = ""
        var referer = ""
        for (pair in raw.substring(cut + 1).split('&')) {
            val name = pair.substringBefore('=').trim()
            val value = runCatching { URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8") }.getOrDefault("")
            when {
                name.equals("User-Agent", ignoreCase = true) -> ua = value
                name.equals("Referer", ignoreCase = true) -> referer = value
            }
        }
        return StreamParts(raw.substring(0, cut).trim(), ua, referer)
    }
}

/** A stream url with the User-Agent and Referer to send with it ("" when none). */
data class StreamParts(val url: String, val userAgent: String, val referer: String)

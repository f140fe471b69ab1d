/*
 * The free live list of channels.example (ChannelListFetcher) and the stream strings it builds. A
 * stream entry carries the User-Agent and Referer the stream needs after a "|":
 * "url|User-Agent=..&Referer=.." (URL-encoded values; core.CatalogUtils.parse reads it back), or is
 * the plain url when it needs neither. cache holds the list's "positions": the corner of the
 * channel logo overlay per channel name, lowercase (LogoPlacement codes such as "hd"), read by
 * core.LogoLookup. fetch loads the list (and positions) and keeps it; resolve gives a url the
 * headers its channel in that list needs.
 *
 * Request and JSON (ChannelListFetcher): GET https://channels.example/list/chaines_app.php with
 * Cache-Control: no-cache. Reply {positions: {"<channel name>": "<corner>"}, channels: [{id, name,
 * logo, cat, url, ua, ref}]}.
 */
package app.guide

import core.CatalogUtils
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GradientPalette {
    @JvmField
    var cache: Map<String, String> = emptyMap()

    /** The last list fetch loaded; empty until then. */
    @Volatile
    var channels: List<ChannelEntry> = emptyList()

    @JvmStatic
    fun buildStreamUrl(url: String, ua: String, ref: String): String {
        val headers = listOfNotNull(
            ua.takeIf { it.isNotBlank() }?.let { "User-Agent=" + URLEncoder.encode(it, "UTF-8") },
            ref.takeIf { it.isNotBlank() }?.let { "Referer=" + URLEncoder.encode(it, "UTF-8") }
        )
        return if (headers.isEmpty()) url else url + "|" + headers.joinToString("&")
    }

    /** Loads the live list of channels.example and keeps it; empty when the fetch fails. */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetch(): List<ChannelEntry> {
        val list = withContext(Dispatchers.IO, ChannelListFetcher(2, null) as suspend CoroutineScope.() -> List<ChannelEntry>?)
        if (list != null) channels = list
        return list.orEmpty()
    }

    /** url with the headers of the listed channel that streams it, or url itself when none does. */
    suspend fun resolve(url: String?): String? {
        if (url.isNullOrBlank()) return url
        val base = CatalogUtils.parse(url).url
        val list = channels.ifEmpty { fetch() }
        return list.firstOrNull { CatalogUtils.parse(it.streamUrl).url == base }?.streamUrl ?: url
    }
}

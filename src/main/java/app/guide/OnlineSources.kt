/*
 * Shared loading of the online screen's sources (radio lists and podcast lists): each source is a
 * feed of entries, read as catalog entries of one kind (name, id, image, url) and kept 30 minutes
 * per url. A search walks
 * every source in order and keeps the entries whose name holds all the words, once each.
 */
package app.guide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class OnlineSources(private val type: String, private val arrayName: String) {
    private class Cached(val time: Long, val items: List<CatalogEntry>)

    private val cache = HashMap<String, Cached>()

    /** The entries of the feed at url; fresh skips the kept copy. */
    suspend fun load(url: String, fresh: Boolean = false): List<CatalogEntry> {
        if (!fresh) synchronized(cache) { cache[url] }?.takeIf { System.currentTimeMillis() - it.time < 30 * 60 * 1000L }?.let { return it.items }
        val text = withContext(Dispatchers.IO) { PageFetchJob(url) }
        val arr = JSONObject(text).optJSONArray(arrayName)
        val items = (0 until (arr?.length() ?: 0)).mapNotNull { i ->
            val o = arr!!.optJSONObject(i) ?: return@mapNotNull null
            val link = o.optString("url").trim()
            if (link.isEmpty()) return@mapNotNull null
            CatalogEntry(name = o.optString("name").ifBlank { o.optString("title") }, id = o.optString("id").ifBlank { link },
                kind = type, img = o.optString("logo").ifBlank { o.optString("image") }, url = link)
        }
        synchronized(cache) { cache[url] = Cached(System.currentTimeMillis(), items) }
        return items
    }

    /** The entries of every source whose name holds all the words of query; a failing source is skipped. */
    suspend fun search(urls: List<String>, query: String?): List<CatalogEntry> {
        val words = ChannelFilters.normalize(query.orEmpty()).split(' ').filter { it.isNotBlank() }
        if (words.isEmpty()) return emptyList()
        val found = LinkedHashMap<String, CatalogEntry>()
        val pending = urls.iterator()
        while (pending.hasNext()) {
            val items = try { load(pending.next()) } catch (e: kotlinx.coroutines.CancellationException) { throw e } catch (e: Exception) { emptyList() }
            for (item in items) if (ChannelFilters.matches(ChannelFilters.normalize(item.name), words)) found.putIfAbsent(item.url, item)
        }
        return found.values.toList()
    }
}

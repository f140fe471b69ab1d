/*
 * Loads and caches the video catalog: category JSON is parsed into CatalogEntry lists, filtered by
 * level and hide lists, and followed by the user's own channels kept in shared preferences.
 * Channel videos come either from the playlistItems API or from a feed endpoint, with a 30-minute
 * JSON cache in the same preferences file that is served stale when fetching fails. Handles are
 * resolved to UC ids once and cached under an "h_" key. Network calls go through fetchJson or
 * QueryRequestJob on Dispatchers.IO, so suspending callers stay off the main thread. The fixed
 * Catalog values hold the defaults shown when a category feed yields nothing.
 */
/*
 * Requests and the JSON each call reads (GET through PageFetchJob unless said otherwise):
 * - category feed cat.feedUrl (e.g. https://catalog.example/feeds/emissions_feed.php):
 *   {sections: [{title, channels: [{name, id, videos: [{id, title, published (ISO UTC)}]}]}]}.
 * - category json cat.url (https://catalog.example/feeds/{emissions,cuisine,musique,podcasts,kids}.json,
 *   https://media.example/catalog/{jil,education}.json): {hide: ["id" | "type:id" | "url:<url>"],
 *   levels: {"<level>": {sections: [...]}} or at the root sections: [{title, channels: [{id,
 *   handle, type (movie | series | live | url), name, img, url, cat (int), live (bool)}]}]}.
 * - https://catalog.example/feeds/education.json: {levels: {"<level>": {...}}} (the level keys).
 * - https://catalog.example/feeds/kids.json: {panel: {"<key>": ["<id>", ...]}}.
 * - https://catalog.example/feeds/ytfeed.php?id=<channel or playlist id>&p=<1..4>:
 *   {name, videos: [{id, title, published (epoch seconds)}]}.
 * - https://www.youtube.com/@<handle>: HTML holding "externalId":"UC…" or youtube.com/channel/UC….
 * - https://www.youtube.com/feeds/videos.xml?channel_id= | ?playlist_id=: see YoutubeFeedLoader.
 * - YouTube Data API (only with an API key, QueryRequestJob): playlistItems?part=snippet ->
 *   {items: [{snippet: {resourceId: {videoId}, title, channelTitle, publishedAt}}], nextPageToken};
 *   channels?part=id&forHandle= -> {items: [{id}]}; playlists|channels?part=snippet&id= ->
 *   {items: [{snippet: {title}}]}.
 */
package app.guide

import android.app.Activity
import android.content.Context
import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object CatalogUtils {

    // Clé YouTube Data API : vide = passage par le flux ytfeed.php
    private const val YT_API_KEY = ""
    // lue par QueryRequestJob (requêtes de l'API)
    internal val apiKey: String get() = YT_API_KEY

    // Temps écoulé depuis un horodatage, en minutes / heures / jours / mois
    fun relativeTime(ts: Long): String {
        // Non-positive timestamps mean unknown and give an empty label.
        if (ts <= 0) return ""
        // Elapsed minutes by integer division; a future timestamp gives a negative count.
        val min = (System.currentTimeMillis() - ts) / 60_000
        return when {
            // Under one hour; a zero or negative gap still reads as 1 min.
            min < 60 -> "il y a ${min.coerceAtLeast(1L)} min"
            // Under a day, truncated: 90 min gives 90 / 60 = 1 h.
            min < 1_440 -> "il y a ${min / 60} h"
            // Under 30 days (30 × 1,440 min); months count as 30 days, so 50,000 min gives 1 mois.
            min < 43_200 -> "il y a ${min / 1_440} j"
            else -> "il y a ${min / 43_200} mois"
        }
    }

    /**
     * Returns the keys under "levels" whose values are JSON objects; a missing "levels" object
     * gives an empty set, while any fetch or parse failure gives null, so callers can tell an
     * empty feed from a failed one.
     */
    suspend fun loadEducationLevels(): Set<String>? = try {
        val j = JSONObject(
            fetchJson("https://catalog.example/feeds/education.json")
        ).optJSONObject("levels")
        j?.let { levels -> levels.keys()?.asSequence()?.filter { levels.optJSONObject(it) != null }?.toSet() } ?: emptySet()
    } catch (_: Exception) { null }

    /**
     * Builds a category list in order of preference: the sectioned feed, then the flat category
     * JSON filtered by level and hide list, then the built-in defaults; user channels are always
     * appended last.
     */
    suspend fun loadCategory(context: Context, cat: Catalog): List<CatalogEntry> {
        lastUrl = null
        // A missing feedUrl, a fetch error or bad JSON all yield an empty feed rather than an
        // exception.
        val feed = cat.feedUrl?.let { try { parseSections(fetchJson(it)) } catch (_: Exception) { emptyList() } } ?: emptyList()
        // The feed is kept only if at least one channel carries videos; otherwise the flat path
        // below is used.
        val withVideos = if (feed.isNotEmpty() && feed.any { !it.videos.isNullOrEmpty() }) feed else emptyList()
        // les chaînes sans vidéos du flux sont rechargées à part
        val entries = withVideos.map { if (it.videos.isNullOrEmpty()) it.copy(videos = null) else it }
        // This fallback only runs when the feed contributed nothing.
        val base = entries.ifEmpty {
            val flat = try { parseFilteredChannels(fetchJson(cat.url), cat.level) } catch (_: Exception) { emptyList() }
            // Defaults are used when the flat list is empty or could not be fetched.
            flat.ifEmpty { cat.defaults }
        }
        return base + loadUserChannels(context, cat)
    }

    // panel kids : relu au plus toutes les 30 min
    @JvmField var panelCache: JSONObject? = null
    @JvmField var panelCacheTime = 0L
    /**
     * Returns the strings listed under panelKey in the cached "panel" object, dropping blanks; an
     * absent key gives an empty list.
     */
    suspend fun loadPanelHideList(panelKey: String): List<String> {
        // Refetches when nothing is cached or the cache is older than 30 minutes (1,800,000 ms).
        if (panelCache == null || System.currentTimeMillis() - panelCacheTime > 30 * 60 * 1000L) {
            // A failed fetch caches an empty object and still stamps the time, so it is not
            // retried until 30 minutes pass.
            panelCache = try { JSONObject(fetchJson("https://catalog.example/feeds/kids.json")).optJSONObject("panel") ?: JSONObject() } catch (_: Exception) { JSONObject() }
            panelCacheTime = System.currentTimeMillis()
        }
        return panelCache?.optJSONArray(panelKey)?.let { a -> (0 until a.length()).map { a.optString(it) } }?.filter { it.isNotBlank() } ?: emptyList()
    }

    /**
     * Flattens sections[].channels[] into one entry per channel, tagged with its section title and
     * carrying its videos; malformed sections, channels or videos are skipped rather than failing
     * the whole parse.
     */
    fun parseSections(json: String): List<CatalogEntry> {
        val out = mutableListOf<CatalogEntry>()
        val sections = JSONObject(json).optJSONArray("sections") ?: return out
        for (i in 0 until sections.length()) {
            val cat = sections.optJSONObject(i) ?: continue
            val chans = cat.optJSONArray("channels") ?: continue
            for (j in 0 until chans.length()) {
                val ch = chans.optJSONObject(j) ?: continue
                val name = ch.optString("name")
                // A channel without a videos array gets an empty list, which loadCategory then
                // treats as having no preloaded videos.
                val vids = ch.optJSONArray("videos") ?: JSONArray()
                val videos = (0 until vids.length()).mapNotNull { k ->
                    val v = vids.optJSONObject(k) ?: return@mapNotNull null
                    // Each video takes the channel's name as its channel and an epoch-millisecond
                    // publish time, 0 when the date does not parse.
                    ChannelItem2(v.optString("id"), v.optString("title"), name, parsePublishedDate(v.optString("published")), "", "", "", 0, false)
                }.filter { it.id.isNotBlank() }
                out.add(CatalogEntry(name, ch.optString("id"), section = cat.optString("title"), videos = videos))
            }
        }
        return out
    }

    /**
     * playVideo passes a one-item list with its section label and false as the fourth argument,
     * while playVideos passes the whole list from start with true and an empty section.
     */
    fun playVideo(act: Activity, video: ChannelItem2, section: String) { Repository.play(act, listOf(video), 0, false, section, false) }
    fun playVideos(act: Activity, videos: List<ChannelItem2>, start: Int) { Repository.play(act, videos, start, true, "", false) }

    // JSON de catégorie → chaînes affichées, entrées de "hide" retirées
    fun parseFilteredChannels(json: String, level: String?): List<CatalogEntry> {
        val root = JSONObject(json)
        // Hide entries are plain ids or kind:id keys matched against the key built below;
        // duplicates collapse in the set.
        val hide = root.optJSONArray("hide")?.let { a -> (0 until a.length()).map { a.optString(it) }.toSet() } ?: emptySet()
        // page niveau (level non-null) ou page racine
        val section = if (level != null) root.optJSONObject("levels")?.optJSONObject(level) else root
        // An unknown level gives a null section, which parsePanelSections turns into an empty
        // list.
        val channels = parsePanelSections(section)
        if (hide.isEmpty()) return channels
        return channels.filterNot { ch ->
            // clé de masquage : id seul, ou type:id (url si id vide)
            val key = if (ch.kind.isEmpty()) ch.id else ch.kind + ":" + (ch.id.ifBlank { ch.url })
            // Example: a movie entry with id 42 is hidden by "movie:42"; a url entry with a blank
            // id is hidden by "url:" followed by its url.
            hide.contains(key)
        }
    }

    // sections → chaînes YouTube (id/handle) ou entrées typées (movie, series, live, url)
    fun parsePanelSections(section: JSONObject?): List<CatalogEntry> {
        val out = mutableListOf<CatalogEntry>()
        if (section == null) return out
        val sections = section.optJSONArray("sections") ?: return out
        for (i in 0 until sections.length()) {
            val sec = sections.optJSONObject(i) ?: continue
            val groupTitle = sec.optString("title")
            val items = sec.optJSONArray("channels") ?: continue
            for (j in 0 until items.length()) {
                val it = items.optJSONObject(j) ?: continue
                val id = it.optString("id").trim()
                val handle = it.optString("handle").trim()
                val type = it.optString("type").trim()
                // A non-empty type marks a typed entry; untyped items become channel entries only
                // if they carry an id or a handle.
                if (type.isNotEmpty()) {
                    val url = it.optString("url").trim()
                    // Unknown types are dropped, not treated as channels; a url entry needs a
                    // non-blank url, every other type needs a non-blank id, cat defaults to 0, and
                    // live can be true only for url entries.
                    if (type in listOf("movie", "series", "live", "url") && (type != "url" || url.isNotEmpty()) &&
                        (type == "url" || id.isNotEmpty())) out.add(CatalogEntry(it.optString("name"), id, "", groupTitle,
                        kind = type, img = it.optString("img").trim(), url = url,
                        cat = it.optInt("cat"), live = (type == "url") && it.optBoolean("live", false)))
                } else if (id.isNotEmpty() || handle.isNotEmpty()) out.add(CatalogEntry(it.optString("name"), id, handle, groupTitle))
            }
        }
        return out
    }

    // Vidéos d'une playlist via l'API ; un id UC… est lu via sa playlist d'uploads (UU…)
    suspend fun fetchPlaylistVideos(context: Context, listId: String, page: Int): List<ChannelItem2> {
        // Example: "UCxyz" becomes "UUxyz"; playlist ids pass through unchanged.
        val uuid = if (listId.startsWith("UC")) "UU" + listId.substring(2.coerceAtMost(listId.length)) else listId

        val out = mutableListOf<ChannelItem2>()
        // page is the number of 50-item API pages to read, all accumulated into out, so page 3
        // yields up to 150 videos.
        var token = ""; var pages = 0
        while (true) {
            val path = "playlistItems?part=snippet&maxResults=50&playlistId=$uuid${if (token.isNotEmpty()) "&pageToken=$token" else ""}"
            // The blocking request runs on the IO dispatcher.
            val raw = withContext(Dispatchers.IO) { QueryRequestJob(path, context) }
            val jo = JSONObject(raw)
            // A response without items ends the loop and returns what was gathered so far.
            val items = jo.optJSONArray("items") ?: break
            for (i in 0 until items.length()) {
                val s = items.optJSONObject(i)?.optJSONObject("snippet") ?: continue
                val id = s.optJSONObject("resourceId")?.optString("videoId") ?: ""
                val title = s.optString("title")
                // Items without a video id and the placeholder titles for private or deleted
                // videos are skipped.
                if (id.isBlank() || title == "Private video" || title == "Deleted video") continue
                out.add(ChannelItem2(id, title, s.optString("channelTitle"), parsePublishedDate(s.optString("publishedAt")), "", "", "", 0, false))
            }
            token = jo.optString("nextPageToken")
            // The check follows the first request, so a page of 0 or less still reads one page.
            pages++
            if (token.isEmpty() || pages >= page) break
        }
        return out
    }

    // Vidéos d'une chaîne via le flux ytfeed.php (pages 1 à 4)
    suspend fun fetchFeedVideos(id: String, page: Int): List<ChannelItem2> {
        // The page is clamped to 1..4, so page 7 requests p=4 and page 0 requests p=1; the id is
        // URL-encoded.
        val jo = JSONObject(
            fetchJson("https://catalog.example/feeds/ytfeed.php?id=" + Uri.encode(id) + "&p=" + page.coerceIn(1, 4))
        )
        val name = jo.optString("name")
        val vids = jo.optJSONArray("videos") ?: return emptyList()
        return (0 until vids.length()).mapNotNull { i ->
            val v = vids.optJSONObject(i) ?: return@mapNotNull null
            // The feed gives published in seconds; scaling to milliseconds matches
            // parsePublishedDate's output.
            ChannelItem2(v.optString("id"), v.optString("title"), name, v.optLong("published") * 1000L, "", "", "", 0, false)
        }.filter { it.id.isNotBlank() }
    }

    /**
     * Volatile so a write from one coroutine thread is seen by readers on others; loadCategory
     * clears it at each category load.
     */
    @Volatile @JvmField var lastUrl: String? = null

    /**
     * Runs the blocking PageFetchJob on the IO dispatcher.
     */
    suspend fun fetchJson(url: String) = withContext(Dispatchers.IO) { PageFetchJob(url) }

    suspend fun resolveChannelId(context: Context, input: String): String {
        val handle = if (input.startsWith("@")) input else "@$input"
        resolveCache(context).getString("h_" + handle, null)?.let { return it }

        val id = if (YT_API_KEY.isBlank()) {
            // sans clé : l'id UC… est lu dans la page publique de la chaîne
            val page = fetchJson("https://www.youtube.com/$handle")
            // Looks first for an externalId or channelId field holding UC plus 22 id characters,
            // then for a /channel/UC… link; if neither matches, FeedException is thrown.
            Regex("\"(?:externalId|channelId)\":\"(UC[0-9A-Za-z_-]{22})\"").find(page)?.groupValues?.get(1)
                ?: (Regex("youtube\\.com/channel/(UC[0-9A-Za-z_-]{22})").find(page)
                    ?: throw FeedException("Chaîne introuvable : $handle")).groupValues[1]
        } else {
            val path = "channels?part=id&forHandle=" + Uri.encode(handle)
            val res = withContext(Dispatchers.IO) { QueryRequestJob(path, context) }
            // Takes the first item's id; no items or a blank id count as not found.
            val found = JSONObject(res).optJSONArray("items")?.optJSONObject(0)?.optString("id") ?: ""
            if (found.isBlank()) throw FeedException("Chaîne introuvable : $handle")
            found
        }
        // apply writes in the background, so the id is returned without waiting for the disk.
        resolveCache(context).edit().putString("h_" + handle, id).apply()
        return id
    }

    /**
     * One preferences file holds resolved handles, video caches and user channels, kept apart by
     * their h_, v_ and user key prefixes.
     */
    fun resolveCache(context: Context) =
        context.getSharedPreferences("samiptv_emissions", Context.MODE_PRIVATE)

    /**
     * The emissions category keeps the plain "user" key while others get "user_" plus their key,
     * e.g. cuisine gives user_cuisine.
     */
    fun userKey(cat: Catalog) =
        if (cat.key == "emissions") "user" else "user_" + cat.key

    /**
     * Starts one IO job per video in parallel and waits for all; inside coroutineScope a failure
     * in one cancels the rest and propagates.
     */
    suspend fun prefetchImages(context: Context, videos: List<ChannelItem2>, wide: Boolean) = coroutineScope {
        videos.map { v -> async(Dispatchers.IO) { prefetchVideoImage(context, v, wide) } }.awaitAll()
    }

    // Vidéos d'une chaîne ou playlist, mises en cache 30 min dans les préférences
    suspend fun loadVideosCached(context: Context, id: String, page: Int): List<ChannelItem2> {
        // A page of 1 or less uses v_<id>, later pages v_<id>_<page>, so each page count has its
        // own cache entry.
        val key = if (page > 1) "v_${id}_$page" else "v_$id"

        val prefs = context.getSharedPreferences("samiptv_emissions", Context.MODE_PRIVATE)
        val raw = prefs.getString(key, null)
        // An unreadable cached value counts as no cache.
        val entry = raw?.let { s -> runCatching { JSONObject(s) }.getOrNull() }
        // An entry stamped under 30 minutes ago is returned without any network call.
        if (entry != null && System.currentTimeMillis() - entry.optLong("t") < 30 * 60 * 1000L)

            return parseVideos(entry)
        return try {
            // With a key, API paging is tried first and fetchChannelFeed is the fallback; if
            // the fallback is also empty, the original API error is rethrown.
            var fresh = if (YT_API_KEY.isNotBlank()) {
                try {
                    fetchPlaylistVideos(context, id, page)
                } catch (e: Exception) {
                    // échec de l'API : repli sur le flux de la chaîne
                    withContext(Dispatchers.Default) { fetchChannelFeed(id) }.second.ifEmpty { throw e }
                }
            } else {
                try {
                    // An empty feed is turned into an exception so the fallback also covers empty
                    // results; the fallback's list is used even if empty.
                    fetchFeedVideos(id, page).ifEmpty { throw FeedException("vide", 0) }
                } catch (e: Exception) {
                    withContext(Dispatchers.Default) { fetchChannelFeed(id) }.second
                }
            }
            // An empty result overwrites the cache only when there was no entry before, so an
            // older non-empty list is kept.
            if (fresh.isNotEmpty() || entry == null) prefs.edit().putString(key, serializeVideos(fresh)).apply()
            // Empty fresh results fall back to the older cached list.
            if (fresh.isEmpty() && entry != null) fresh = parseVideos(entry)
            fresh
        } catch (e: Exception) {
            // en cas d'erreur, le cache même périmé est servi
            if (entry != null) parseVideos(entry) else throw e
        }
    }

    /**
     * Reads the compact cache format written by serializeVideos: i id, n title, c channel, p
     * publish time; a missing v array gives an empty list.
     */
    fun parseVideos(entry: JSONObject): List<ChannelItem2> {
        val arr = entry.optJSONArray("v") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val v = arr.optJSONObject(i) ?: return@mapNotNull null
            ChannelItem2(v.optString("i"), v.optString("n"), v.optString("c"), v.optLong("p"), "", "", "", 0, false)
        }
    }

    /**
     * Only id, title, channel and publish time survive; the t stamp is what loadVideosCached
     * compares against its 30-minute window.
     */
    fun serializeVideos(videos: List<ChannelItem2>): String {
        val arr = JSONArray()
        videos.forEach {
            arr.put(JSONObject().put("i", it.id).put("n", it.title).put("c", it.channel).put("p", it.published))
        }
        return JSONObject().put("t", System.currentTimeMillis()).put("v", arr).toString()
    }

    // Ajoute une chaîne utilisateur (URL, @handle, UC… ou playlist PL/OL)
    suspend fun resolveChannelEntry(context: Context, cat: Catalog, raw: String): CatalogEntry {
        val input = raw.trim()
        // A list= query parameter, or a bare PL/OL id of at least 12 characters, marks a playlist.
        val list = Regex("[?&]list=([0-9A-Za-z_-]+)").find(input)?.groupValues?.get(1)
            ?: Regex("^(PL|OL)[0-9A-Za-z_-]{10,}$").find(input)?.value
        // Otherwise the first UC id anywhere in the input is used; failing that, an @handle in the
        // text or the part after the first slash is resolved, which may throw. Example:
        // "youtube.com/@foo/videos" yields @foo.
        val id = list ?: Regex("(UC[0-9A-Za-z_-]{22})").find(input)?.value
            ?: resolveChannelId(context, Regex("@[^/?\\s]+").find(input)?.value ?: "@" + input.substringAfter("/"))
        val title = if (YT_API_KEY.isBlank()) {
            // The fetch job's first value is taken as title; a failure gives an empty title
            // instead of aborting.
            runCatching { withContext(Dispatchers.Default) { fetchChannelFeed(id) }.first }.getOrDefault("")
        } else {
            // Playlists and channels are looked up on different endpoints with the same id
            // parameter.
            val path = (if (list != null) "playlists" else "channels") + "?part=snippet&id=" + id
            val res = withContext(Dispatchers.IO) { QueryRequestJob(path, context) }
            JSONObject(res).optJSONArray("items")?.optJSONObject(0)?.optJSONObject("snippet")?.optString("title") ?: ""
        }
        // A blank title falls back to the text after the first slash, or the whole input when it
        // has none.
        val name = if (title.isBlank()) input.substringAfter("/") else title
        val entry = CatalogEntry(name, id, section = "⭐ Mes chaînes")
        // Any entry with the same id is removed before appending, so re-adding moves it to the end
        // instead of duplicating it.
        saveUserChannels(context, cat, loadUserChannels(context, cat).filter { it.id != id } + entry)
        return entry
    }

    /**
     * Only name and id are stored; handles and other fields are not kept.
     */
    fun saveUserChannels(context: Context, cat: Catalog, items: List<CatalogEntry>) {
        val arr = JSONArray()
        items.forEach { arr.put(JSONObject().put("name", it.name).put("id", it.id)) }
        context.getSharedPreferences("samiptv_emissions", Context.MODE_PRIVATE)
            .edit().putString(userKey(cat), arr.toString()).apply()
    }

    fun loadUserChannels(context: Context, cat: Catalog): List<CatalogEntry> {
        // A missing key reads as "[]", and corrupt JSON also gives an empty list.
        val arr = try {
            JSONArray(context.getSharedPreferences("samiptv_emissions", Context.MODE_PRIVATE)
                .getString(userKey(cat), "[]"))
        } catch (e: Exception) { JSONArray() }
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // Every user channel is placed in the same fixed section.
            CatalogEntry(o.optString("name"), o.optString("id"), section = "⭐ Mes chaînes")
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so parsePublishedDate locks on this shared instance;
     * times are read as UTC.
     */
    @JvmField val isoParse = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Only the first 19 characters are parsed, so fractional seconds and a zone suffix are
     * ignored; any failure gives 0, which relativeTime shows as empty.
     */
    fun parsePublishedDate(s: String): Long = runCatching { synchronized(isoParse) { isoParse.parse(s.take(19))?.time ?: 0L } }.getOrDefault(0L)

    /**
     * Each defaults list is what loadCategory shows when both its feeds yield nothing.
     */
    @JvmField val emissionsCategory = Catalog("emissions", "https://catalog.example/feeds/emissions.json",
        "https://catalog.example/feeds/emissions_feed.php", listOf(
            CatalogEntry("Elhiwar Ettounsi", "UCXzmMkXaHxMVlutDBD8goHA", section = "📺 Télé & replays"),
            CatalogEntry("Attessia TV", "UCQS3ejF2jBAhwmbGD9Q3oeA", section = "📺 Télé & replays"),
            CatalogEntry("Attessia Replay", "UCGxBePbRa6fumnxqEqUqM4A", section = "📺 Télé & replays"),
            CatalogEntry("Watania Replay", "UCdvWVsmQBROkgcGzVep73oA", section = "📺 Télé & replays"),
            CatalogEntry("Watania 2 Replay", "UCJW9gatYczI191TunQxMGbA", section = "📺 Télé & replays"),
            CatalogEntry("Mosaïque FM", "UC6y8T-vG9SeQ-FKOCt_o8MA", section = "📻 Radios en vidéo"),
            CatalogEntry("IFM", "UCvPW0VhnTcxYjWIxCvMlw2Q", section = "📻 Radios en vidéo"),
            CatalogEntry("Diwan FM", handle = "@diwanfmlive", section = "📻 Radios en vidéo")
        ))

    @JvmField val cuisineCategory = Catalog("cuisine", "https://catalog.example/feeds/cuisine.json", null, listOf(
        CatalogEntry("Cuisine tunisienne Zakia", "UCCNSdCs5iNaSdV3DOdSNwPg", section = "🇹🇳 Cuisine tunisienne"),
        CatalogEntry("Fatafeat فتافيت", "UCU8vqcbu1R04Wt9_sz8Fh3g", section = "🌙 Cuisine orientale"),
        CatalogEntry("Ennahar TV Cook", "UCUDUY5pXgRTWchz2iaCeQpA", section = "🌍 Maghreb"),
        CatalogEntry("Oum Walid", "UCVXD2kNki3rfLMhF8uNIcBQ", section = "🌍 Maghreb")
    ))

    @JvmField val musiqueCategory = Catalog("musique", "https://catalog.example/feeds/musique.json", null, listOf(
        CatalogEntry("Oum Kalthoum", handle = "@ummkulthum", section = "Oum Kalthoum")
    ), true, true, null, true)

    @JvmField val podcastsCategory = Catalog("podcasts", "https://catalog.example/feeds/podcasts.json", null, listOf(
        CatalogEntry("Thmanyah ثمانية", "UCwjLh640nGXSGa9iHRS31ag", section = "Podcasts arabes"),
        CatalogEntry("Da7ee7 الدحيح", "UCVfTKYTE0qyCZ2qDWC41wtQ", section = "Podcasts arabes")
    ))

    /**
     * Both kids categories share one feed URL, the same source loadPanelHideList reads its panel
     * object from.
     */
    @JvmField val kidsCartoonsCategory = Catalog("kids_cartoons", "https://catalog.example/feeds/kids.json", null, listOf(
        CatalogEntry("Spacetoon", "UCuQKih3Ac3NABADQKQdeV6A", section = "Spacetoon"),
        CatalogEntry("Adam wa Mishmish", "UC2mcPN2YDX31oaLnfZScx_g", section = "Adam wa Mishmish"),
        CatalogEntry("Masha et Michka", "UCjd32KVfRCli1d9iqo4YZ5A", section = "Masha et Michka"),
        CatalogEntry("Peppa Pig", "UCXptamDYEVcU4JCio30hYTw", section = "Peppa Pig")
    ), false, true, "cartoons")

    @JvmField val kidsSongsCategory = Catalog("kids_songs", "https://catalog.example/feeds/kids.json", null, listOf(
        CatalogEntry("Toyor Al Janah", "UCozAuGJZ5MPoijz8IE_1Gtw", section = "Toyor Al Janah"),
        CatalogEntry("Cocomelon Arabic", "UCpcZREaNdYfSzpbQmo3IiZA", section = "Cocomelon Arabic")
    ), false, true, "songs", true)

    /** Catalog constants under the names the section list compares the current catalog with. */
    val RADIO: Catalog get() = musiqueCategory
    val PROGRAMS: Catalog get() = emissionsCategory
    val AUDIO: Catalog get() = podcastsCategory
    val SHOWS: Catalog get() = cuisineCategory
    val AUTO_SELECTED: Catalog get() = kidsSongsCategory

    /** The channels of a catalog (loadCategory); the last video error is forgotten first. */
    suspend fun loadChannels(context: Context, cat: Catalog): List<CatalogEntry> {
        FeedRepository.lastError = null
        return loadCategory(context, cat)
    }

    /**
     * The videos of channels, at most parallel channels loading at once, in channel order for a
     * browsable catalog and newest first otherwise.
     */
    suspend fun loadEntries(channels: List<CatalogEntry>, context: Context, parallel: Int, catalog: Catalog): List<ChannelItem2> =
        loadVideos(channels, context, parallel, !catalog.browsable)

    /** The videos of channels (one feed page each, parallel at once), newest first when sort is set. */
    suspend fun loadVideos(channels: List<CatalogEntry>, context: Context, parallel: Int, sort: Boolean): List<ChannelItem2> = coroutineScope {
        val gate = Semaphore(parallel.coerceAtLeast(1))
        val videos = channels.map { ch -> async { gate.withPermit { YouTubeFeedLoader(ch, context, 1).load() } } }.awaitAll().flatten()
        if (sort) videos.sortedWith(SortComparator(1)) else videos
    }

    /** A channel the user follows, from a link, @handle, UC id or playlist id (resolveChannelEntry). */
    suspend fun loadCatalogEntry(context: Context, cat: Catalog, raw: String): CatalogEntry = resolveChannelEntry(context, cat, raw)

    /** The videos of every channel, newest first; includeLogos also prefetches their images. */
    @JvmName("prefetchChannelImages")
    suspend fun prefetchImages(context: Context, channels: List<CatalogEntry>, includeLogos: Boolean): List<ChannelItem2> {
        val videos = loadVideos(channels, context, 4, true)
        return if (includeLogos) prefetchImages(context, videos, false) else videos
    }
}

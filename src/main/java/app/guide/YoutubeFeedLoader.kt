/*
 * Downloads a YouTube RSS feed for a channel or playlist id and builds a ChannelFeed with a pull
 * parser. One loop tracks the current tag and whether it is inside an entry. For each entry it
 * collects the video id, title and publish time, and it keeps the first title found outside
 * entries as the feed title.
 */
package app.guide

import android.content.Context
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/** Charge les vidéos du flux RSS public d'une chaîne ou d'une playlist YouTube. */
suspend fun loadYoutubeFeed(channelId: String): ChannelFeed {
    // Ids that start with "UC" use the channel_id query, and any other id uses the playlist_id
    // query.
    val url = if (channelId.startsWith("UC")) "https://www.youtube.com/feeds/videos.xml?channel_id=$channelId"
              else "https://www.youtube.com/feeds/videos.xml?playlist_id=$channelId"
    val xml = CatalogUtils.fetchJson(url)
    val parser = Xml.newPullParser()
    // With namespace processing off, tag names keep their prefix, so the video id tag is matched
    // literally as "yt:videoId".
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
    parser.setInput(StringReader(xml))

    val items = ArrayList<ChannelItem>()
    var title = ""
    var currentTag = ""
    var inEntry = false
    var entryId = ""
    var entryTitle = ""
    var entryPub = 0L

    var event = parser.eventType
    while (event != XmlPullParser.END_DOCUMENT) {
        when (event) {
            XmlPullParser.START_TAG -> {
                currentTag = parser.name
                if (currentTag == "entry") {
                    inEntry = true
                    // The fields are reset at each entry start, so a value missing from one entry
                    // never carries over from the previous one.
                    entryId = ""; entryTitle = ""; entryPub = 0L
                }
            }
            XmlPullParser.TEXT -> {
                // Whitespace-only text between tags trims to empty and is ignored.
                val text = parser.text?.trim() ?: ""
                if (text.isNotEmpty()) {
                    if (inEntry && currentTag == "yt:videoId") entryId = text
                    else if (inEntry && currentTag == "title") entryTitle = text
                    else if (inEntry && currentTag == "published") entryPub = CatalogUtils.parsePublishedDate(text)
                    else if (!inEntry && currentTag == "title" && title.isEmpty()) title = text
                }
            }
            XmlPullParser.END_TAG -> {
                if (parser.name == "entry") {
                    // Entries with a blank video id are dropped, and the remaining constructor
                    // fields get empty strings, zero or false.
                    if (entryId.isNotBlank()) items.add(ChannelItem(entryId, entryTitle, "", entryPub, "", "", "", 0, false))
                    inEntry = false
                }
                currentTag = ""
            }
        }
        event = parser.next()
    }
    return ChannelFeed(title, items.map { it.withChannel(title) })
}

/**
 * Resolves a single {@link Channel} into its videos (as {@link Movie}s):
 *
 * <ol>
 *   <li>a channel with a media type → a single {@link Movie} labelled with the media kind.</li>
 *   <li>a channel with a fixed video list → that list.</li>
 *   <li>otherwise → the channel's feed; a blank channel id is resolved first from the channel's @handle.
 *       Videos are tagged with the channel name, or with each video's own author when the name is
 *       blank.</li>
 * </ol>
 *
 * <p>A feed failure yields an empty list and records the first error in {@link FeedRepository}.
 */
class YouTubeFeedLoader(
    private val channel: Channel,
    private val context: Context,
    private val count: Int
) {
    suspend fun load(): List<Movie> {
        if (channel.mediaType.length > 0) {
            val title = if (channel.channelId.isBlank()) channel.title else channel.channelId
            val kind = when (channel.mediaType) {
                "movie" -> "🎬 فيلم"
                "series" -> "🎞 مسلسل"
                else -> if (channel.mediaType != "live" && !channel.isLive) "▶ فيديو" else "🔴 مباشر 24/24"
            }
            return listOf(Movie(title, channel.name, kind, 0L, channel.mediaType, channel.mediaUrl, channel.title, channel.index, channel.isLive))
        }
        channel.videos?.let { return it }
        return try {
            var channelId = channel.channelId
            if (channelId.isBlank()) {
                channelId = FeedRepository.resolveChannelId(context, channel.altId)
            }
            val videos = FeedRepository.loadVideosCached(context, channelId, count)
            val title = if (channel.name.isBlank()) null else channel.name
            videos.map { v -> Movie.withSource(v, title ?: v.author) }
        } catch (e: Exception) {
            if (FeedRepository.lastError == null) {
                FeedRepository.lastError = (if ("".isBlank()) "Vidéos YouTube indisponibles pour le moment : " else "YouTube : ") + e.message
            }
            emptyList()
        }
    }
}

package app.guide

import android.content.Context

/**
 * Resolves a single {@link Channel} into its videos (as {@link Movie}s):
 *
 * <ol>
 *   <li>a channel with a media type → a single {@link Movie} labelled with the media kind.</li>
 *   <li>a channel with a fixed video list → that list.</li>
 *   <li>otherwise → the channel's feed; a blank channel id is resolved first from the channel's URL.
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
                channelId = FeedRepository.resolveChannelId(context, channel.url)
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

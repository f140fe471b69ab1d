package app.guide

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Fetches the videos of several {@link Channel}s concurrently (one async task per channel),
 * keeps the channel order, flattens the per-channel video lists, and optionally sorts them.
 *
 * <p>Each channel is resolved through {@link YouTubeFeedLoader}.
 */
class FetchAllLoader(
    private val channels: List<Channel>,
    private val context: Context,
    private val count: Int,
    private val sort: Boolean
) {
    suspend fun load(scope: CoroutineScope): List<Movie> {
        val jobs = ArrayList<Deferred<List<Movie>>>(channels.size)
        for (channel in channels) {
            jobs.add(scope.async {
                YouTubeFeedLoader(channel, context, count).load()
            })
        }
        val results = jobs.awaitAll()
        val videos = ArrayList<Movie>()
        for (channelVideos in results) {
            for (video in channelVideos) {
                videos.add(video)
            }
        }
        return if (sort) {
            videos.sortedWith(SortComparator(1))
        } else {
            videos
        }
    }
}

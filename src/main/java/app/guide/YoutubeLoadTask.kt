/*
 * Fills a YouTube row of the event page with the videos of its channels (newest first) and tells
 * the row callback whether any came; a failure leaves the row empty.
 */
package app.guide

import com.lorromex.samiptv.EventActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class YoutubeLoadTask(
    private val activity: EventActivity,
    private val channels: List<Channel>,
    private val adapter: YoutubeRowAdapter,
    private val callback: ActionCallback,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val videos = try {
            FetchAllLoader(channels, activity, 1, true).load(p1)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        adapter.items = videos
        adapter.notifyDataSetChanged()
        callback.invoke(videos.isNotEmpty())
    }
}

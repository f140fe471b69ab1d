/*
 * Prefetches images for all of the activity's items and clears the loading state. It then plays up
 * to 200 of the returned videos in random order.
 */
package app.guide

import com.lorromex.samiptv.EmissionsActivity
import kotlinx.coroutines.CoroutineScope

class EmissionsListLoader(
    private val activity: EmissionsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val videos = try {
            CatalogUtils.prefetchImages(activity, activity.allItems, includeLogos = false)
        } catch (exc: Exception) {
            // A failed prefetch yields an empty list, so loading still ends and nothing plays.
            emptyList()
        }

        activity.setLoading(false)

        if (videos.isNotEmpty()) {
            CatalogUtils.playVideos(activity, videos.shuffled().take(200), 0)
        }
    }
}

/*
 * Prefetches images for all of the activity's items and clears the loading state. It then plays up
 * to 200 of the returned videos in random order.
 */
package app.guide

import com.lorromex.samiptv.EmissionsActivity

class EmissionsListLoader(
    private val activity: EmissionsActivity
) {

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

/*
 * The video catalogs under the name the catalog screens, adapters and feed loaders use: every
 * member is CatalogUtils' (the requests and replies are described there), given here with the
 * static forms Java calls. The user's own channels are loadChannels / saveChannels, a single
 * video opens through showDetail, and lastError keeps the first video-feed error since the
 * catalog was last loaded (lastUrl: the last feed or page that failed).
 */
package app.guide

import android.app.Activity
import android.content.Context

object FeedRepository {
    @JvmField
    @Volatile
    var lastError: String? = null

    val lastUrl: String? get() = CatalogUtils.lastUrl

    val emissionsCategory: Category get() = CatalogUtils.emissionsCategory
    val cuisineCategory: Category get() = CatalogUtils.cuisineCategory
    val musiqueCategory: Category get() = CatalogUtils.musiqueCategory
    val podcastsCategory: Category get() = CatalogUtils.podcastsCategory
    val kidsCartoonsCategory: Category get() = CatalogUtils.kidsCartoonsCategory
    val kidsSongsCategory: Category get() = CatalogUtils.kidsSongsCategory

    @JvmStatic
    fun relativeTime(ts: Long): String = CatalogUtils.relativeTime(ts)

    /** The channels the user follows in this catalog. */
    @JvmStatic
    fun loadChannels(context: Context, category: Category): ArrayList<Channel> = ArrayList(CatalogUtils.loadUserChannels(context, category))

    @JvmStatic
    fun saveChannels(context: Context, category: Category, channels: List<Channel>) = CatalogUtils.saveUserChannels(context, category, channels)

    @JvmStatic
    fun playVideos(activity: Activity, videos: List<Movie>, start: Int) = CatalogUtils.playVideos(activity, videos, start)

    /** Plays one video on its own, labelled with the screen title. */
    @JvmStatic
    fun showDetail(activity: Activity, video: Movie, section: String) = CatalogUtils.playVideo(activity, video, section)

    /** The text at url (CatalogUtils.fetchJson). */
    suspend fun fetch(url: String): String = CatalogUtils.fetchJson(url) as String

    suspend fun loadEducationLevels(): Set<String>? = CatalogUtils.loadEducationLevels()

    suspend fun resolveChannelId(context: Context, input: String): String = CatalogUtils.resolveChannelId(context, input)

    suspend fun loadVideosCached(context: Context, id: String, page: Int): List<Movie> = CatalogUtils.loadVideosCached(context, id, page)

    /** The videos of the sources' channels, newest first when refresh is set. */
    suspend fun prefetchImages(context: Context, sources: List<Channel>, refresh: Boolean): List<Movie> =
        CatalogUtils.loadVideos(sources, context, 4, refresh)
}

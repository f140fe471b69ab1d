/*
 * Loads the videos of a whole video catalog (emissions, cuisine, musique, podcasts, kids_cartoons,
 * kids_songs) channel after channel, pages feed pages each, newest first; a channel whose feed
 * fails adds nothing. The feeds are those of CatalogUtils, so the 30-minute video cache is filled
 * on the way.
 */
package app.guide

import android.content.Context

class CategoryJob(private val context: Context) {

    suspend fun load(key: String, pages: Int): List<ChannelItem2> {
        val catalog = listOf(
            CatalogUtils.emissionsCategory, CatalogUtils.cuisineCategory, CatalogUtils.musiqueCategory,
            CatalogUtils.podcastsCategory, CatalogUtils.kidsCartoonsCategory, CatalogUtils.kidsSongsCategory
        ).firstOrNull { it.key == key } ?: throw FeedException("Catalogue inconnu : $key")
        val videos = ArrayList<ChannelItem2>()
        for (entry in CatalogUtils.loadCategory(context, catalog)) {
            videos.addAll(YouTubeFeedLoader(entry, context, pages).load())
        }
        return videos.sortedWith(SortComparator(1))
    }
}

/*
 * Podcast lists of the online screen: the sidebar sources (shows), the podcasts of one source
 * and a search over all of them. A podcast is a catalog entry of kind "podcast" whose url is its
 * RSS feed (read by guide.PodcastLoadTask).
 *
 * Request and JSON: GET <source url> (catalog.example/feeds/podcasts/...). Reply {podcasts: [{id,
 * title, image, url (RSS feed)}]}.
 */
package app.guide

import guide.PodcastSource

object PodcastRepository {
    @JvmField
    val shows: List<PodcastSource> = listOf(
        PodcastSource("tn", "Podcasts tunisiens", "https://catalog.example/feeds/podcasts/tn.json"),
        PodcastSource("ar", "Podcasts arabes", "https://catalog.example/feeds/podcasts/ar.json"),
        PodcastSource("fr", "Podcasts en français", "https://catalog.example/feeds/podcasts/fr.json")
    )

    private val sources = OnlineSources("podcast", "podcasts")

    /** The podcasts of the source at url (name: its title, for messages). */
    suspend fun loadShow(url: String, name: String): List<CatalogEntry> = try {
        sources.load(url)
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        throw FeedException(name + " : " + (e.message ?: e.toString()))
    }

    /** The podcasts of every source whose title holds all the words of query. */
    suspend fun loadEntries(query: String): List<CatalogEntry> = sources.search(shows.map { it.url }, query)
}

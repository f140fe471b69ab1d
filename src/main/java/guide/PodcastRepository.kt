/*
 * The podcast sources under the name the online screen reads them: app.guide.PodcastRepository's.
 */
package guide

object PodcastRepository {
    @JvmField
    val sources: List<PodcastSource> = app.guide.PodcastRepository.shows
}

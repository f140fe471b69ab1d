/*
 * The radio sources under the name the online screen reads them: app.guide.SeriesRepository's.
 */
package guide

object RadioRepository {
    @JvmField
    val sources: List<RadioSource> = app.guide.SeriesRepository.seriesList
}

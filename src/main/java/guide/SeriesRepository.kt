/*
 * The radio sources under the name the online screen reads them: app.guide.SeriesRepository's.
 */
package guide

object SeriesRepository {
    @JvmField
    val sources: List<SeriesSource> = app.guide.SeriesRepository.radioLists
}

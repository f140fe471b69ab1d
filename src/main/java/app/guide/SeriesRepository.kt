/*
 * Radio lists of the online screen (the sidebar sources), the stations of one list and a search
 * over all of them (load walks the lists in order). A station is a catalog entry of kind "radio"
 * whose url is its stream. refresh reads a list again, skipping the 30-minute copy.
 *
 * Request and JSON: GET <source url> (catalog.example/feeds/radio/...). Reply {stations: [{id,
 * name, logo, url (stream)}]}.
 */
package app.guide

import guide.SeriesSource

object SeriesRepository {
    @JvmField
    val radioLists: List<SeriesSource> = listOf(
        SeriesSource("tn", "Radios tunisiennes", "https://catalog.example/feeds/radio/tn.json"),
        SeriesSource("coran", "Coran et radios religieuses", "https://catalog.example/feeds/radio/coran.json"),
        SeriesSource("ar", "Radios arabes", "https://catalog.example/feeds/radio/ar.json"),
        SeriesSource("fr", "Radios françaises", "https://catalog.example/feeds/radio/fr.json")
    )

    private val sources = OnlineSources("radio", "stations")

    /** The stations of one list. */
    suspend fun loadStations(radioList: SeriesSource): List<CatalogEntry> = try {
        sources.load(radioList.url)
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        throw FeedException(radioList.title + " : " + (e.message ?: e.toString()))
    }

    /** The stations of every list whose name holds all the words of text. */
    suspend fun load(text: String?): List<CatalogEntry> = sources.search(radioLists.map { it.url }, text)

    suspend fun loadEntries(query: String): List<CatalogEntry> = load(query)

    /** One list read again from the server (every list when null). */
    suspend fun refresh(radioList: SeriesSource?): List<CatalogEntry> =
        (radioList?.let { listOf(it) } ?: radioLists).flatMap { sources.load(it.url, fresh = true) }
}

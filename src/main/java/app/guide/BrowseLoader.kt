package app.guide

import com.lorromex.samiptv.OnlineBrowseActivity
import kotlin.coroutines.Continuation

/**
 * Loads one browse level for the current mode (podcast or series): [kind] 0 loads the entries
 * for a string key, any other [kind] loads the entries of the given [Category].
 */
class BrowseLoader(
    private val activity: OnlineBrowseActivity,
    private val input: Any,
    private val kind: Int
) : suspend () -> List<ChannelRecord> {
    constructor(activity: OnlineBrowseActivity, input: Any, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, kind: Int) : this(activity, input, kind)

    /** The loaded entries as the browse grid shows them (type, id, title, image, url). */
    override suspend fun invoke(): List<ChannelRecord> = load().map { ChannelRecord(it.kind, it.id, it.name, it.img, it.url, "") }

    suspend fun load(): List<CatalogEntry> {
        return if (kind == 0) {
            loadEntries()
        } else {
            loadCategory()
        }
    }

    private suspend fun loadEntries(): List<CatalogEntry> {
        return if (activity.mode == "podcast") {
            PodcastRepository.loadEntries(input as String)
        } else {
            SeriesRepository.loadEntries(input as String)
        }
    }

    private suspend fun loadCategory(): List<CatalogEntry> {
        val category = input as CategoryClickEvent
        return if (activity.mode == "podcast") {
            val show = PodcastRepository.shows.first { it.id == category.id }
            PodcastRepository.loadShow(show.url, show.name)
        } else {
            val radioList = SeriesRepository.radioLists.first { it.id == category.id }
            SeriesRepository.loadStations(radioList)
        }
    }
}

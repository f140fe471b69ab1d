/*
 * A title's playable list and where to resume it, from the portal and the watch memory: fetch gives
 * the playlist (a film's one stream, or every episode labelled by season and number), seek the saved
 * position of one stream, and load the playlist with the index of the first entry left part-way.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository(private val ctx: Context) {

    suspend fun fetch(item: MediaItem): List<Media> =
        if (item.type == "vod") listOf(Media(item.url, item.title))
        else StreamRepository.fetchEpisodes(item.id).map { Media(it.url, "الموسم ${it.season} · الحلقة ${it.number}") }

    /** Saved position of url in ms, 0 when it was never played or was played to its end. */
    suspend fun seek(url: String): Long = withContext(Dispatchers.IO) { WatchMemory.position(ctx, url) }

    suspend fun load(item: MediaItem): Pair<List<Media>, Int> {
        val list = fetch(item)
        for ((i, entry) in list.withIndex()) if (seek(entry.url) > 0L) return list to i
        return list to 0
    }
}

/*
 * Finds the entry of the IPTV session a new-releases item stands for: the film ("film") or the
 * series (series and episodes) with the item's id, else with its title (Repository lookups over
 * every category).
 */
package app.guide

object EntryResolver {
    suspend fun resolve(item: NouveautesItem): ChannelRecord? {
        val id = item.id.trim().toIntOrNull() ?: 0
        return if (item.type == "film") Repository.fetchMovieEntry(id, item.title, 0)
        else Repository.fetchSeriesEntry(id, item.title, 0)
    }
}

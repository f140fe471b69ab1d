/*
 * Fetches one source of the multi-source channel search: the entries of type (live, vod or
 * series) in the category the source stands for (its id; alias is its label).
 */
package app.guide

import core.Catalog

class SourceFetcher(private val type: String) : suspend (ChannelItem) -> List<ChannelRecord> {
    override suspend fun invoke(source: ChannelItem): List<ChannelRecord> =
        Catalog.fetch(type, CategoryClickEvent(source.id, source.alias))
}

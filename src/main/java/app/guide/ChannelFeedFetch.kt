/*
 * The public feed of a YouTube channel or playlist (loadYoutubeFeed) as the pair the catalog reads:
 * the feed title first, its videos second.
 */
package app.guide

suspend fun fetchChannelFeed(id: String): Pair<String, List<ChannelItem2>> {
    val (title, items) = loadYoutubeFeed(id)
    return title to items
}

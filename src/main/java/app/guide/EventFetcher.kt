/*
 * Fetches one channel through the live or regular repository call and fills in a blank image from
 * the source.
 */
package app.guide

suspend fun fetchChannel(live: Boolean, source: ChannelSource): ChannelRecord? {
    val item = if (live) Repository.fetchLiveChannel(source.number, source.name, source.epgId)
    else Repository.fetchChannel(source.number, source.name, source.epgId)
    // A copy is made only for a non-null result with a blank image and a non-blank fallback;
    // otherwise the result, including null, is returned as is.
    return if (item != null && item.image.isBlank() && source.fallbackImage.isNotBlank()) {
        item.copy(image = source.fallbackImage)
    } else item
}

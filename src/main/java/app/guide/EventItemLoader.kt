/*
 * Turns a ChannelSource into a ProgramItem from its fetched EPG data, or returns null when the
 * fetch yields nothing.
 */
package app.guide

suspend fun loadEventItem(source: ChannelSource): ProgramItem? {
    val fetched = Repository.fetchEpg(source.name, source.epgId) ?: return null
    // Blank parts are dropped: subtitle "A" with a blank detail gives "A", and both present give
    // "A · B".
    val subtitle = listOf(source.subtitle, source.detail).filter(String::isNotBlank).joinToString(" · ")
    // The source's fallback image is used only when the fetched image is blank.
    return ProgramItem(source.name, subtitle, fetched.url, fetched.image.ifBlank { source.fallbackImage }, fetched.epg)
}

/*
 * The TV guide's rows: a ChannelPrograms is one channel with its programme slots; a ProgramSlot is
 * one programme (start and end in epoch ms, title when known). current() gives the player the
 * title of the programme airing now on a channel, looked up by the EPG (or stream) id the player
 * holds for it.
 * GuideItem is the name the guide sort keys use for a slot.
 */
package app.guide

typealias GuideItem = ProgramSlot

class ChannelPrograms(
    @JvmField val channel: ChannelRecord,
    @JvmField val programs: List<ProgramSlot>
) {
    companion object {
        /** Title of the programme airing at now on channel epg[index], or "" when none is known. */
        @JvmStatic
        suspend fun current(epg: List<String>, index: Int, now: Long): String {
            val id = epg.getOrNull(index)?.takeIf { it.isNotBlank() } ?: return ""
            EpgRepository.load()
            return EpgRepository.programsFor(id).firstOrNull { it.isLiveAt(now) }?.title.orEmpty()
        }
    }
}

class ProgramSlot(
    @JvmField val start: Long,
    @JvmField val end: Long,
    @JvmField val title: String?
) {
    val label: String get() = title.orEmpty()

    fun isLiveAt(now: Long) = start <= now && now < end

    fun isLive() = isLiveAt(System.currentTimeMillis())

    fun isPast() = end <= System.currentTimeMillis()
}

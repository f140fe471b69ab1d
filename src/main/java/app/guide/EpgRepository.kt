/*
 * The programme guide of the IPTV session, loaded at most every 30 minutes and kept per channel.
 * load never throws: a failure keeps what was loaded before and leaves its message in lastError.
 * Programmes are found by the channel's EPG id, or by its stream id through the live list.
 *
 * Request and JSON: POST <epgLink>, form {token}. Reply {epg_listings: [{channel_id (the
 * epg_channel_id of the live list), title, start_timestamp, stop_timestamp (epoch seconds)}]}.
 */
package app.guide

object EpgRepository {
    @Volatile
    var lastError: String? = null

    @Volatile
    private var byChannel: Map<String, List<ProgramSlot>> = emptyMap()
    private var loadedAt = 0L
    private var loadedFor: LoginLinks? = null

    suspend fun load() {
        try {
            val links = CoroutineOwner.getConfig()
            if (loadedFor === links && System.currentTimeMillis() - loadedAt < 30 * 60 * 1000L) return
            val listings = ContentRepository.fetchObject(links.epgLink).optJSONArray("epg_listings")
                ?: throw FeedException("Guide des programmes vide.")
            val map = HashMap<String, MutableList<ProgramSlot>>()
            for (i in 0 until listings.length()) {
                val o = listings.optJSONObject(i) ?: continue
                val channel = o.optString("channel_id").trim()
                val start = o.optLong("start_timestamp") * 1000L
                val end = o.optLong("stop_timestamp") * 1000L
                if (channel.isEmpty() || end <= start) continue
                map.getOrPut(channel) { ArrayList() }.add(ProgramSlot(start, end, o.optString("title")))
            }
            byChannel = map.mapValues { (_, list) -> list.sortedBy { it.start } }
            loadedFor = links
            loadedAt = System.currentTimeMillis()
            lastError = null
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            lastError = e.message ?: e.toString()
        }
    }

    /** The loaded programmes of a channel, by start time. */
    fun programsFor(channel: ChannelRecord): List<ProgramSlot> =
        byChannel[channel.epg.trim()] ?: byChannel[channel.id.trim()] ?: emptyList()

    /** The loaded programmes of an EPG id, or of the live channel with that stream id. */
    suspend fun programsFor(key: String): List<ProgramSlot> {
        byChannel[key]?.let { return it }
        val epg = try { ContentRepository.loadLiveChannels().firstOrNull { it.id == key }?.epg } catch (e: Exception) { null }
        return epg?.let { byChannel[it.trim()] } ?: emptyList()
    }
}

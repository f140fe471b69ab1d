/*
 * Looks up single entries of the IPTV session for the catalog, event and rubrique screens, and
 * hands lists to the player launcher (DialogHelper). Live channels are matched by stream id, EPG id
 * or folded name (ChannelFilters) in the whole live list or in one category; films and series by
 * id, else by name. Also the device's MAC address and the activation restore. The requests are
 * those of ContentRepository and core.Catalog.
 */
package app.guide

import android.app.Activity
import android.content.Context
import core.Catalog
import java.net.NetworkInterface

object Repository {

    /** The MAC address of the wired, else the wireless, interface ("AA:BB:..."); throws when none is readable. */
    @JvmStatic
    fun getMacAddress(): String {
        val interfaces = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        val chosen = listOf("eth0", "wlan0").firstNotNullOfOrNull { n -> interfaces.firstOrNull { it.name == n } }
            ?: interfaces.firstOrNull { !it.isLoopback && it.hardwareAddress != null }
        val mac = chosen?.hardwareAddress ?: throw IllegalStateException("Adresse MAC indisponible")
        return mac.joinToString(":") { "%02X".format(it) }
    }

    /** The activation code the licence server holds for this device (DialogHelper.requestActivation). */
    suspend fun requestActivation(session: AddItemDialog): ActivationResult = DialogHelper.requestActivation(session)

    private fun sameName(a: String, b: String) = ChannelFilters.normalize(a) == ChannelFilters.normalize(b)

    /** The record named name: an exact folded match first, then one whose folded name contains it. */
    private fun byName(list: List<ChannelRecord>, name: String): ChannelRecord? {
        val folded = ChannelFilters.normalize(name)
        if (folded.isEmpty()) return null
        return list.firstOrNull { sameName(it.title, name) } ?: list.firstOrNull { ChannelFilters.normalize(it.title).contains(folded) }
    }

    private suspend fun liveIn(categoryId: String): List<ChannelRecord> =
        if (categoryId.isBlank() || categoryId == "0") ContentRepository.loadLiveChannels() else ContentRepository.loadChannels(categoryId)

    private suspend fun itemsIn(type: String, categoryId: Int): List<ChannelRecord> =
        Catalog.fetch(type, if (categoryId > 0) CategoryClickEvent(categoryId.toString(), "") else null)

    /** The live channel named name in category sourceId (every category when 0), with its stream and EPG id. */
    suspend fun fetchLiveEntry(name: String, sourceId: Int): LiveEntry? =
        byName(liveIn(sourceId.toString()), name)?.let { LiveEntry(it.url, it.image, it.epg) }

    /** The film with this id (or, without a match, this name) in category sourceId (every category when 0). */
    suspend fun fetchMovieEntry(id: Int, name: String, sourceId: Int): ChannelRecord? {
        val list = itemsIn("vod", sourceId)
        return list.firstOrNull { id > 0 && it.id == id.toString() } ?: byName(list, name)
    }

    /** The series with this id (or, without a match, this name) in category sourceId (every category when 0). */
    suspend fun fetchSeriesEntry(id: Int, name: String, sourceId: Int): ChannelRecord? {
        val list = itemsIn("series", sourceId)
        return list.firstOrNull { id > 0 && it.id == id.toString() } ?: byName(list, name)
    }

    /** The live channel named group, in category param when given; its stream is its group. */
    suspend fun findChannel(group: String, param: String): ChannelRecord? = byName(liveIn(param.trim()), group)

    /** The live channel with stream id number, else EPG id epgId, else named name. */
    suspend fun fetchLiveChannel(number: String, name: String, epgId: String): ChannelRecord? {
        val list = ContentRepository.loadLiveChannels()
        return list.firstOrNull { number.isNotBlank() && it.id == number.trim() }
            ?: list.firstOrNull { epgId.isNotBlank() && it.epg == epgId.trim() }
            ?: byName(list, name)
    }

    /** The same with the stream id as a number (0: none). */
    suspend fun fetchLiveChannel(number: Int, name: String, epgId: String): ChannelRecord? =
        fetchLiveChannel(if (number > 0) number.toString() else "", name, epgId)

    /** The film, else the series, with id number, else named name. */
    suspend fun fetchChannel(number: String, name: String, epgId: String): ChannelRecord? {
        for (type in listOf("vod", "series")) {
            val list = Catalog.fetch(type, null)
            (list.firstOrNull { number.isNotBlank() && it.id == number.trim() } ?: byName(list, name))?.let { return it }
        }
        return null
    }

    /** The same with the id as a number (0: none). */
    suspend fun fetchChannel(number: Int, name: String, epgId: String): ChannelRecord? =
        fetchChannel(if (number > 0) number.toString() else "", name, epgId)

    /** The live channel with EPG id epgId, else named name: its stream (url), logo (image) and EPG id. */
    suspend fun fetchEpg(name: String, epgId: String): ChannelRecord? {
        val list = ContentRepository.loadLiveChannels()
        return list.firstOrNull { epgId.isNotBlank() && it.epg == epgId.trim() } ?: byName(list, name)
    }

    /** True when the configuration switches the feature off. */
    @JvmStatic
    fun isHidden(context: Context, key: String): Boolean = !DialogHelper.isEnabled(context, key)

    /**
     * Plays YouTube videos from start: each video's own url, else its youtu.be link; auto skips the
     * resume prompt (whole lists), kind is the label kept with continue-watching.
     */
    fun play(activity: Activity, videos: List<ChannelItem2>, start: Int, auto: Boolean, kind: String, live: Boolean) {
        val urls = videos.map { v -> v.url.ifBlank { "https://youtu.be/" + v.id } }
        DialogHelper.openPlayer(
            activity, urls, videos.map { it.title }, start.coerceIn(0, (urls.size - 1).coerceAtLeast(0)), live,
            images = videos.map { it.thumbnailUrl() },
            resume = !live, kind = kind.ifBlank { null }, auto = auto
        )
    }

    /** Opens the player on streams; descriptions are the EPG ids of live entries. */
    fun openPlayer(
        activity: Activity,
        urls: List<String>,
        titles: List<String>,
        index: Int,
        live: Boolean,
        logos: List<String> = emptyList(),
        descriptions: List<String> = emptyList()
    ) = DialogHelper.openPlayer(activity, urls, titles, index, live, images = logos, epg = descriptions)
}

/** A live channel as the catalog's live entries play it: its stream, logo and EPG id. */
data class LiveEntry(val streamUrl: String, val image: String, val description: String)

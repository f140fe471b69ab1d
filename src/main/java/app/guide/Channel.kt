/*
 * One channel of a video catalog (emissions, cuisine, kids, academy, jil, event youtube rows): a
 * YouTube channel or playlist given by id or @handle, or a typed entry (kind movie, series, live
 * or url, with its image, url, source index and live flag), filed under a section. videos holds
 * the videos a sectioned feed already carries. CatalogEntry and CatalogProgramDef are the names
 * the catalog loaders use for it; channelId, altId, mediaType, mediaUrl, title (the image),
 * index and isLive are the names the feed loader reads. channelName is the key the section list
 * files a single channel under ("ch:" + id, or the handle when there is no id).
 */
package app.guide

typealias CatalogEntry = Channel
typealias CatalogProgramDef = Channel

data class Channel(
    @JvmField val name: String = "",
    @JvmField val id: String = "",
    @JvmField val handle: String = "",
    @JvmField val section: String = "",
    @JvmField val kind: String = "",
    @JvmField val img: String = "",
    @JvmField val url: String = "",
    @JvmField val cat: Int = 0,
    @JvmField val live: Boolean = false,
    @JvmField val videos: List<Movie>? = null
) {
    /**
     * The form Java callers use, with the defaults picked by mask: bit i set means argument i
     * (name, id, handle, section, kind, img, url, videos, cat, live) takes its default.
     */
    constructor(
        name: String?, id: String?, handle: String?, section: String?, kind: String?, img: String?,
        url: String?, videos: List<Movie>?, cat: Int, live: Boolean, mask: Int
    ) : this(
        if (mask and 1 != 0) "" else name.orEmpty(),
        if (mask and 2 != 0) "" else id.orEmpty(),
        if (mask and 4 != 0) "" else handle.orEmpty(),
        if (mask and 8 != 0) "" else section.orEmpty(),
        if (mask and 16 != 0) "" else kind.orEmpty(),
        if (mask and 32 != 0) "" else img.orEmpty(),
        if (mask and 64 != 0) "" else url.orEmpty(),
        if (mask and 256 != 0) 0 else cat,
        if (mask and 512 != 0) false else live,
        if (mask and 128 != 0) null else videos
    )

    val channelId: String get() = id
    val altId: String get() = handle
    val channelName: String get() = id.ifBlank { handle }
    val mediaType: String get() = kind
    val mediaUrl: String get() = url
    val title: String get() = img
    val index: Int get() = cat
    val isLive: Boolean get() = live
}

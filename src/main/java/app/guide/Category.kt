/*
 * One video catalog of the catalog screen (emissions, cuisine, musique, podcasts, kids cartoons or
 * songs, an academy or jil level): its key, its JSON list (url) and optional sectioned feed
 * (feedUrl), the built-in channels shown when both give nothing, the level read inside the list,
 * and how it is shown: shuffleEnabled adds the shuffle entry, sectionsOnly lists sections without
 * their channels, browsable plays on through the whole list from a clicked video and keeps the
 * channels' order. Catalog is the name CatalogUtils uses for it; source is the catalog itself, as
 * the entry loader takes it.
 */
package app.guide

typealias Catalog = Category

data class Category(
    @JvmField val key: String,
    @JvmField val url: String,
    @JvmField val feedUrl: String?,
    @JvmField val defaults: List<CatalogEntry>,
    @JvmField val shuffleEnabled: Boolean = false,
    @JvmField val sectionsOnly: Boolean = false,
    @JvmField val level: String? = null,
    @JvmField val browsable: Boolean = false
) {
    /**
     * A catalog read at one level of its list (academy, jil): its sections (subjects) are listed
     * without their channels when sectionsOnly is set, and it has no shuffle entry.
     */
    constructor(key: String, url: String, feedUrl: String?, defaults: List<CatalogEntry>, sectionsOnly: Boolean, level: String?, browsable: Boolean) :
        this(key, url, feedUrl, defaults, false, sectionsOnly, level, browsable)

    val source: Category get() = this
}

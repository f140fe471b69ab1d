/*
 * Sources of the online screen's sidebar: a podcast show (PodcastSource) or a radio list
 * (SeriesSource), by id, title and the url its entries are read from; name is the title.
 */
package guide

class PodcastSource(@JvmField val id: String, @JvmField val title: String, @JvmField val url: String) {
    @JvmField val name: String = title
}

class SeriesSource(@JvmField val id: String, @JvmField val title: String, @JvmField val url: String) {
    @JvmField val name: String = title
}

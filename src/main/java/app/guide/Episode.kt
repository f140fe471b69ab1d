/*
 * One episode of a series or a podcast: title, season and number (0 when unknown), stream url,
 * description and image. SeriesActivity calls the copy form below from Java.
 */
package app.guide

data class Episode(
    @JvmField val title: String = "",
    @JvmField val season: Int = 0,
    @JvmField val number: Int = 0,
    @JvmField val url: String = "",
    @JvmField val description: String = "",
    @JvmField val image: String = ""
) {
    companion object {
        /**
         * copy(title, season) from Java, with the defaults picked by mask: bit 0 set keeps the
         * episode's title, bit 1 set keeps its season; every other field is kept.
         */
        @JvmStatic
        fun copy(episode: Episode, title: String?, season: Int, mask: Int): Episode = episode.copy(
            title = if (mask and 1 != 0 || title == null) episode.title else title,
            season = if (mask and 2 != 0) episode.season else season
        )
    }
}

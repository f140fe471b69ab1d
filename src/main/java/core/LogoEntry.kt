/*
 * A logo the player lays over a channel: image url, corner ("hd" top right, "bg" bottom left ...),
 * size in percent, and its cycle: always shown (stayEnabled), or shown stayTime ms out of every
 * loopTime ms. Entries with the same fields are equal, so a logo load the player started for one
 * is shown for another lookup of the same overlay.
 */
package core

data class LogoEntry @JvmOverloads constructor(
    @JvmField val url: String,
    @JvmField val position: String = "hd",
    @JvmField val scale: Int = 100,
    @JvmField val stayEnabled: Boolean = false,
    @JvmField val stayTime: Long = 0L,
    @JvmField val loopTime: Long = 0L
) {
    companion object {
        /** An entry can be shown when it has an image, a size, and is either kept or shown for some time. */
        @JvmStatic
        fun isValid(entry: LogoEntry) =
            entry.url.isNotBlank() && entry.scale > 0 && (entry.stayEnabled || entry.stayTime > 0)
    }
}

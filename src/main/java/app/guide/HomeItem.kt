/*
 * One category tile of the home screen: its id (live, vod, series, quran ...), the tile view, the
 * background shown while it has focus and its title. name is the id under the name the home screen
 * reads it.
 */
package app.guide

class HomeItem(
    @JvmField val id: String,
    @JvmField val viewId: Int,
    @JvmField val backgroundRes: Int,
    @JvmField val labelRes: Int
) {
    @JvmField val name: String = id
}

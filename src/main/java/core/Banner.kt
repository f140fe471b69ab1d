/*
 * One slide of the home banner carousel: title, station and time lines, a category badge ("none"
 * hides it; "jil", "kids" or anything else for news), an image, the gradient colours behind it,
 * and link, what a click on the slide opens.
 */
package core

class Banner @JvmOverloads constructor(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val station: String = "",
    @JvmField val category: String = "none",
    @JvmField val time: String = "",
    @JvmField val imageUrl: String = "",
    @JvmField val gradientColors: List<Int> = emptyList(),
    @JvmField val link: String = ""
)

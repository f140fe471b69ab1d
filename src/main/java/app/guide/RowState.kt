/*
 * A rubrique (a themed section of the home screen) and its rows. RowState is what the rubrique page
 * shows: colour, image, badge, title, its rows and its live channels; RowLoader is one rubrique
 * or row as the home screen and the rubrique page list them, with its group, tags, adult flag
 * and the catalog channels whose videos fill the row (items). A ResolveRequest is one live item:
 * shown as given when resolveMode is 0, or looked up by query (or name) first.
 */
package app.guide

open class RowState @JvmOverloads constructor(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val color: Int = 0,
    @JvmField val image: String = "",
    @JvmField val badge: String = "",
    @JvmField val rows: ArrayList<RowLoader> = ArrayList(),
    @JvmField val live: ArrayList<ResolveRequest> = ArrayList(),
    @JvmField val sources: List<Channel> = emptyList()
) {
    fun liveItems(): ArrayList<ResolveRequest> = live
}

class RowLoader @JvmOverloads constructor(
    id: String,
    title: String,
    color: Int = 0,
    image: String = "",
    badge: String = "",
    rows: ArrayList<RowLoader> = ArrayList(),
    live: ArrayList<ResolveRequest> = ArrayList(),
    sources: List<Channel> = emptyList(),
    @JvmField val group: String = "",
    @JvmField val rubriques: List<String> = emptyList(),
    @JvmField val adult: Boolean = false,
    @JvmField val showBadge: Boolean = false
) : RowState(id, title, color, image, badge, rows, live, sources) {
    @JvmField val items: List<Channel> = sources
    @JvmField val label: String = badge
    @JvmField val imageUrl: String = image

    /** The live items that must be looked up before they can be shown. */
    fun load(): List<ResolveRequest> = live.filter { it.resolveMode > 0 }
}

class ResolveRequest @JvmOverloads constructor(
    @JvmField val name: String,
    @JvmField val url: String = "",
    @JvmField val logo: String = "",
    @JvmField val resolveMode: Int = 0,
    @JvmField val query: String = "",
    @JvmField val queryParam: String = ""
) {
    @JvmField val count: Int = resolveMode
    @JvmField val sub: String = logo
}

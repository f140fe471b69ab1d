/*
 * The new-releases entry as the new-releases screen and its loader name it; the adapter and the
 * entry opener read it as app.guide.NouveautesItem.
 */
package guide

class NouveautesItem @JvmOverloads constructor(
    id: String,
    type: String,
    title: String,
    image: String = "",
    details: String = "",
    status: String = "",
    addedAt: Long = 0L,
    season: Int = 0,
    episode: Int = 0,
    defaultSeason: Int = 1
) : app.guide.NouveautesItem(id, type, title, image, details, status, addedAt, season, episode, defaultSeason)

/*
 * The entries grid as the online (radio and podcast) screen names it; see app.guide.EntryAdapter.
 */
package guide

import app.guide.ChannelRecord

class EntryAdapter(
    posters: Boolean,
    onClick: (ChannelRecord, Int) -> Any?,
    onFavorite: (ChannelRecord) -> Any?,
    kids: Boolean
) : app.guide.EntryAdapter(posters, onClick, onFavorite, kids)

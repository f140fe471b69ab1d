/*
 * One viewer profile: its id, name, avatar colour, the restricted (kids) flag, an optional PIN,
 * and per content type ("live", "vod", "series") the ids chosen for it (selectedIds) among all the
 * ids listed when the choice was made (allIds). allowedIds, also read as rubriques, is the set of
 * home sections the profile may open (null: all); "rubriques" in it allows the rubrique rows.
 */
package app.guide

data class ProfileItem(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val color: Int,
    @JvmField val restricted: Boolean,
    @JvmField val pin: String?,
    @JvmField val selectedIds: Map<String, List<String>>,
    @JvmField val allowedIds: Set<String>?,
    @JvmField val allIds: Map<String, List<String>>,
) {
    val rubriques: Set<String>? get() = allowedIds

    companion object {
        /**
         * Java form of copy for the last four fields: bit 4 to bit 7 of mask set means that field
         * keeps the item's value (pin, selectedIds, allowedIds, allIds); the first four fields
         * always keep it.
         */
        @JvmStatic
        fun copy(
            item: ProfileItem,
            pin: String?,
            selectedIds: Map<String, List<String>>?,
            allowedIds: Set<String>?,
            allIds: Map<String, List<String>>?,
            mask: Int,
        ): ProfileItem = item.copy(
            pin = if (mask and 16 != 0) item.pin else pin,
            selectedIds = if (mask and 32 != 0 || selectedIds == null) item.selectedIds else selectedIds,
            allowedIds = if (mask and 64 != 0) item.allowedIds else allowedIds,
            allIds = if (mask and 128 != 0 || allIds == null) item.allIds else allIds,
        )
    }
}

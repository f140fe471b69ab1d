/*
 * Loads the catalog's channels into the activity, then builds the category list. Optional special
 * items come first, then section and channel items in the order their sections first appear. Item
 * keys carry prefixes (__all__, __shuffle__, __audio__, sec:, ch:) that tell the kinds apart.
 * After publishing the list, it either selects the first item or hides loading and renders
 * directly.
 */
package app.guide

import com.lorromex.samiptv.EmissionsActivity
import com.lorromex.samiptv.R
import kotlinx.coroutines.CoroutineScope

/**
 * Charge les chaines du catalogue dans [EmissionsActivity.channels], construit la liste
 * des categories puis la publie dans [EmissionsActivity.catAdapter].
 */
internal class CategoryListBuilder(
    private val activity: EmissionsActivity,
    private val autoPlay: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.channels = CatalogUtils.loadChannels(activity, activity.catalog)
        val catItems = ArrayList<CategoryClickEvent>()
        // Multi-catalog views get no "all" item, so their list starts with shuffle, audio or a
        // section.
        if (!activity.isMultiCatalog()) {
            val allLabel = when (activity.catalog) {
                CatalogUtils.RADIO -> R.string.cat_radio
                CatalogUtils.PROGRAMS -> R.string.cat_all_programs
                CatalogUtils.AUDIO -> R.string.cat_audio
                CatalogUtils.SHOWS -> R.string.cat_all_programs
                CatalogUtils.AUTO_SELECTED -> R.string.cat_auto_selected
                else -> R.string.cat_all
            }
            catItems.add(CategoryClickEvent("__all__", activity.getString(allLabel)))
        }
        if (activity.catalog.shuffleEnabled) catItems.add(CategoryClickEvent("__shuffle__", activity.getString(R.string.shuffle)))
        if (activity.catalog == CatalogUtils.AUDIO) catItems.add(CategoryClickEvent("__audio__", activity.getString(R.string.audio_category)))

        // LinkedHashMap keeps sections in first-seen order: channels in sections B, A, B give the
        // groups B then A.
        val grouped = LinkedHashMap<String, MutableList<CatalogEntry>>()
        for (channel in activity.channels) grouped.getOrPut(channel.section) { ArrayList() }.add(channel)
        for ((section, list) in grouped) {
            // In sections-only mode a named section becomes one item. Only channels with a blank
            // section are listed individually, with no indent.
            if (activity.catalog.sectionsOnly) {
                if (section.isNotBlank()) {
                    catItems.add(CategoryClickEvent("sec:$section", section))
                } else {
                    for (channel in list) {
                        // A channel with a blank id is keyed by its altId.
                        val code = channel.id.ifBlank { channel.altId }
                        catItems.add(CategoryClickEvent("ch:$code", channel.name))
                    }
                }
            } else {
                // Otherwise each channel is listed under its section header, indented with a
                // bullet.
                if (section.isNotBlank()) catItems.add(CategoryClickEvent("sec:$section", section))
                for (channel in list) {
                    val code = channel.id.ifBlank { channel.altId }
                    catItems.add(CategoryClickEvent("ch:$code", "    • ${channel.name}"))
                }
            }
        }
        // Last row: follow a YouTube channel of one's own (behind the parental PIN); not in the
        // academy and jil levels, whose lists are their subjects.
        if (!activity.isMultiCatalog()) catItems.add(CategoryClickEvent("__add__", activity.getString(R.string.follow_channel_title)))
        activity.catAdapter.setItems(catItems)
        // Loading is hidden here only when the first item is not selected.
        if (autoPlay && catItems.isNotEmpty()) activity.selectCategory(catItems[0])
        else { activity.showLoading(false); activity.renderEntries() }
    }
}

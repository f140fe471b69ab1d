/*
 * The items the user last opened (the continue-watching store, newest first) and reopening one in
 * the player, from where it stopped (a YouTube entry by its youtu.be link).
 */
package app.catalog

import android.app.Activity
import android.content.Context
import app.guide.CatalogItem
import app.guide.DialogHelper
import data.ContinueRepository

object CatalogStore {
    @JvmStatic
    fun loadItems(context: Context): List<CatalogItem> = ContinueRepository.loadContinue(context)

    @JvmStatic
    fun open(activity: Activity, item: CatalogItem) {
        val url = if (item.youtubeId.isNotBlank()) "https://youtu.be/" + item.youtubeId else item.key
        DialogHelper.openPlayer(activity, listOf(url), listOf(item.title), 0, false, item.audio,
            listOf(item.image).filter { it.isNotBlank() }, resume = true, kind = item.section.ifBlank { null })
    }
}

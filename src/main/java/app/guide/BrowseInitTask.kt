/*
 * First load of the IPTV browse screen: the categories of its type (live, vod or series; only
 * those marked kids in the kids screens) that the current profile may see, after the "Favoris"
 * entry and, for live, the "Guide TV" shortcut; the first real category is then opened (through
 * the protected-category check). A failure leaves the message in the status line.
 */
package app.guide

import com.lorromex.samiptv.BrowseActivity
import com.lorromex.samiptv.R
import core.Catalog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class BrowseInitTask(
    private val activity: BrowseActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val act = activity
        val categories = try {
            ProfileRepository.filterForProfile(act, act.entryType, Catalog.fetchCategories(act.entryType, act.kids))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            act.showLoading(false)
            act.showStatus(e.message ?: act.getString(R.string.catalog_error))
            return
        }
        val items = ArrayList<CategoryClickEvent>()
        items.add(CategoryClickEvent("__favoris__", act.getString(R.string.browse_favorites_category)))
        if (act.entryType == "live") items.add(CategoryClickEvent("__guide__", act.getString(R.string.home_guide)))
        items.addAll(categories)
        act.categories = items
        act.placeholder = items
        act.catAdapter.submit(items)
        act.showLoading(false)
        act.onCategoryClick(categories.firstOrNull() ?: items[0])
    }
}

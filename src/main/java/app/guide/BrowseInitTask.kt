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

    override suspend fun invoke(scope: CoroutineScope) {
        val categories = try {
            ProfileRepository.filterForProfile(activity, activity.entryType, Catalog.fetchCategories(activity.entryType, activity.kids))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showLoading(false)
            activity.showStatus(e.message ?: activity.getString(R.string.catalog_error))
            return
        }
        val items = ArrayList<CategoryClickEvent>()
        items.add(CategoryClickEvent("__favoris__", activity.getString(R.string.browse_favorites_category)))
        if (activity.entryType == "live") items.add(CategoryClickEvent("__guide__", activity.getString(R.string.home_guide)))
        items.addAll(categories)
        activity.categories = items
        activity.listedCategories = items
        activity.catAdapter.submit(items)
        activity.showLoading(false)
        activity.onCategoryClick(categories.firstOrNull() ?: items[0])
    }
}

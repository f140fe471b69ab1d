/*
 * The SamFlix home's start-up job: loads the series and film categories of the session, then draws
 * the top rows, the catalogue rows and the hero card, and runs the automatic update check. When the
 * categories cannot be loaded the rows show their empty state.
 */
package ui

import androidx.lifecycle.lifecycleScope
import app.guide.AppUpdater
import app.ui.StreamRepository
import com.lorromex.samflix.HomeActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class HomeCoroutine(
    private val home: HomeActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        home.catalogItems = try {
            val links = StreamRepository.links()
            StreamRepository.fetchCategories(links.catSeriesLink).map { "series" to it } +
                StreamRepository.fetchCategories(links.catVodLink).map { "vod" to it }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        home.loadTopRows()
        home.loadRows()
        home.bindHeroBox()
        AppUpdater.checkForUpdate(home, home.lifecycleScope, true)
    }
}

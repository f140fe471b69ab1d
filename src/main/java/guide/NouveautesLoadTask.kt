/*
 * Loads the new releases (NewReleasesRepository, from the server) into the new-releases screen and
 * shows the current tab; a failure leaves the message in the status line. The progress bar is
 * hidden in every case.
 */
package guide

import android.view.View
import android.widget.ProgressBar
import com.lorromex.samiptv.NewReleasesRepository
import com.lorromex.samiptv.NouveautesActivity
import com.lorromex.samiptv.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class NouveautesLoadTask(
    private val activity: NouveautesActivity,
    private val progress: ProgressBar,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            activity.items = NewReleasesRepository.load(activity, true)
            activity.filterByType(activity.selectedType)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.statusView.text = e.message ?: activity.getString(R.string.nouveautes_empty)
            activity.statusView.visibility = View.VISIBLE
        } finally {
            progress.visibility = View.GONE
        }
    }
}

/*
 * Refreshes an open event page: the app configuration is downloaded again (DialogHelper), and when
 * it changed the page is rebuilt from the new copy of its event, or closed when the event is gone.
 */
package app.guide

import com.lorromex.samiptv.EventActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class EventLoadTask(
    private val activity: EventActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val before = DialogHelper.config(activity).cacheKey()
        if (!DialogHelper.refreshConfig(activity) || DialogHelper.config(activity).cacheKey() == before || activity.isFinishing) return
        val event = DialogHelper.loadEvent(activity, activity.eventId)
        if (event == null) {
            activity.finish()
            return
        }
        for (job in activity.jobs) (job as? Job)?.cancel()
        activity.jobs.clear()
        activity.bindEvent(event)
    }
}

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

    override suspend fun invoke(p1: CoroutineScope) {
        val act = activity
        val before = DialogHelper.config(act).cacheKey()
        if (!DialogHelper.refreshConfig(act) || DialogHelper.config(act).cacheKey() == before || act.isFinishing) return
        val event = DialogHelper.loadEvent(act, act.eventId)
        if (event == null) {
            act.finish()
            return
        }
        for (job in act.jobs) (job as? Job)?.cancel()
        act.jobs.clear()
        act.bindEvent(event)
    }
}

/*
 * Restores the user's subscriptions, then rebuilds the activity's content so that it reflects
 * them.
 */
package app.guide

import com.lorromex.samiptv.ProMaxActivity

internal suspend fun proMaxRefreshTask(activity: ProMaxActivity) {
    SubscriptionManager.restoreSubscriptions(activity)
    activity.buildContent()
}

/** proMaxRefreshTask as the block ProMaxActivity launches; the continuation argument is unused. */
class ProMaxRefreshTask(
    private val activity: ProMaxActivity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) = proMaxRefreshTask(activity)
}

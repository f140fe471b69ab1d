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

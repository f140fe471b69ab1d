/*
 * The ProMax trial under the name the trial checks use: TrialRepository is SubscriptionManager, and
 * trialStart is its startTrial (POST restore_pro.php action=trial; licence server).
 */
package app.guide

import android.content.Context

typealias TrialRepository = SubscriptionManager

suspend fun SubscriptionManager.trialStart(context: Context, service: String): TrialStatus = startTrial(context, service)

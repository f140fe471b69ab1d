/*
 * The answer of the ProMax licence server to a code, restore or trial request: the message to show,
 * the plan it unlocked ("promax" or a single service) and whether it succeeded. TrialRequest names
 * the product a trial is asked for.
 */
package app.guide

class TrialStatus(
    @JvmField val message: String,
    @JvmField val plan: String,
    @JvmField val success: Boolean
)

class TrialRequest(@JvmField val productId: String)

/*
 * Follows the trial-check flow with the product fixed to "promax": it starts the trial, leaves the
 * loading state, shows the content and reports the result in a dialog.
 */
package app.guide

import com.lorromex.samiptv.ProMaxActivity

class ProMaxStatusCheck {
    private val activity: ProMaxActivity

    constructor(activity: ProMaxActivity) { this.activity = activity }

    suspend fun run() {
        val s = TrialRepository.trialStart(activity, "promax")
        activity.isLoading(false)
        activity.showContent()
        activity.showInfoDialog(
            if (s.success) "🎁 مبروك!" else "التجربة المجانية",
            s.message
        )
    }
}

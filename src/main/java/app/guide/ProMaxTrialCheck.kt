/*
 * Starts a trial for the product named in the request, then takes the screen out of its loading
 * state and reports the outcome in a dialog.
 */
package app.guide

import com.lorromex.samiptv.ProMaxActivity

class ProMaxTrialCheck {
    private val activity: ProMaxActivity
    private val request: TrialRequest

    constructor(activity: ProMaxActivity, request: TrialRequest) {
        this.activity = activity
        this.request = request
    }

    /**
     * The dialog title depends only on success, either a congratulation or a free-trial title, and
     * the body is the message from trialStart; loading is cleared and the content is shown in both
     * cases.
     */
    suspend fun run() {
        val s = TrialRepository.trialStart(activity, request.productId)
        activity.isLoading(false)
        activity.showContent()
        activity.showInfoDialog(
            (if (s.success) "🎁 مبروك!" else "التجربة المجانية"),
            s.message
        )
    }
}

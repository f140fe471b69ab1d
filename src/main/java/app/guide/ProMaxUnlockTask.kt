/*
 * Registers the key and contact and ends the loading state. On success it closes the dialog,
 * rebuilds the content and shows the result message; on failure the dialog stays open with the
 * message in its status text.
 */
package app.guide

import android.app.Dialog
import android.widget.TextView
import com.lorromex.samiptv.ProMaxActivity

internal suspend fun proMaxUnlockTask(
    activity: ProMaxActivity,
    key: String,
    contact: String,
    dialog: Dialog,
    status: TextView
    ) {
    val r = SubscriptionManager.register(activity, key, contact)
    activity.setLoading(false)
    if (r.success) {
        dialog.dismiss()
        activity.buildContent()
        // Only the plan value promax selects the first title.
        val isMax = r.plan == "promax"
        activity.showInfoDialog(
            if (isMax) "👑 Nova Premium" else "✔ تفعّل",
            r.message
        )
    } else {
        status.text = r.message
    }
}

/** proMaxUnlockTask as the block the code dialog launches; the continuation argument is unused. */
class ProMaxUnlockTask(
    private val activity: ProMaxActivity,
    private val key: String,
    private val service: String,
    private val dialog: Dialog,
    private val status: TextView,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) = proMaxUnlockTask(activity, key, service, dialog, status)
}

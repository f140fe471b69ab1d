/*
 * Bottom-row buttons of the ProMax hub, by kind: 0 opens the code dialog for a Pro Max code, 1
 * asks the licence server for the Pro Max 3-day trial (ProMaxStatusCheck), 2 restores this
 * device's subscriptions and shows what came back, 3 shows the account (one line per service and
 * the device id the codes are bound to), 4 checks for an app update by hand.
 */
package guide

import androidx.lifecycle.lifecycleScope
import app.core.ActionHandler
import app.guide.AppUpdater
import app.guide.PreferenceStore
import app.guide.ProMaxStatusCheck
import app.guide.SubscriptionManager
import com.lorromex.samiptv.ProMaxActivity
import kotlinx.coroutines.launch
import java.util.Locale

class ButtonClickListener(private val activity: ProMaxActivity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> activity.showActivationDialog("promax")
            1 -> {
                activity.setLoading(true)
                activity.lifecycleScope.launch { ProMaxStatusCheck(activity).run() }
            }
            2 -> {
                activity.setLoading(true)
                activity.lifecycleScope.launch {
                    val summary = SubscriptionManager.getSubscriptionSummary(activity)
                    activity.setLoading(false)
                    activity.buildContent()
                    activity.showInfoDialog("⟳ استرجاع", summary)
                }
            }
            3 -> {
                val label = ActionHandler(activity, 8)
                val lines = activity.services.joinToString("\n") { label.invoke(it) as String }
                val device = PreferenceStore(activity).deviceId().uppercase(Locale.ROOT)
                activity.showInfoDialog("👤 حسابي", "$lines\n\n🆔 $device")
            }
            else -> AppUpdater.checkForUpdate(activity, activity.lifecycleScope, false)
        }
    }
}

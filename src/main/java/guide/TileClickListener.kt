/*
 * Buttons of a ProMax service tile, by kind: 0 enters the service (Sam IPTV home, Sam Score TV or
 * SamFlix) while its subscription is active - otherwise the hub is rebuilt and shows the tile
 * locked -, 1 asks the licence server for the service's 3-day trial (ProMaxTrialCheck), 2 opens
 * the code dialog for that service.
 */
package guide

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.guide.ProMaxTrialCheck
import app.guide.SubscriptionManager
import app.guide.TrialRequest
import com.lorromex.samiptv.ProMaxActivity
import com.lorromex.samiptv.ScoreHomeActivity
import kotlinx.coroutines.launch

class TileClickListener(
    private val activity: ProMaxActivity,
    private val item: ServiceItem,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                if (!SubscriptionManager.isActive(activity, item.id)) {
                    activity.buildContent()
                    return
                }
                val screen = when (item.id) {
                    "score" -> ScoreHomeActivity::class.java
                    "flix" -> com.lorromex.samflix.HomeActivity::class.java
                    else -> com.lorromex.samiptv.HomeActivity::class.java
                }
                activity.startActivity(Intent(activity, screen))
            }
            1 -> {
                activity.setLoading(true)
                activity.lifecycleScope.launch { ProMaxTrialCheck(activity, TrialRequest(item.id)).run() }
            }
            else -> activity.showActivationDialog(item.id)
        }
    }
}

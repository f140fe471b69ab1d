/*
 * Waits for the splash activity's startup, then opens ActivationActivity with an explicit null
 * "error" extra and finishes the splash activity.
 */
package app.guide

import android.content.Intent
import com.lorromex.samiptv.ActivationActivity
import com.lorromex.samiptv.SplashActivity

suspend fun splashNavigation(activity: SplashActivity) {
    activity.awaitStartup()
    val intent = Intent(activity, ActivationActivity::class.java)
    intent.putExtra("error", null as String?)
    activity.startActivity(intent)
    activity.finish()
}

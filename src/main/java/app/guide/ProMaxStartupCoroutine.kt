/*
 * Passes the activity to DialogHelper.show and does nothing else.
 */
package app.guide

import com.lorromex.samiptv.ProMaxActivity

suspend fun proMaxStartup(activity: ProMaxActivity) {
    DialogHelper.show(activity)
}

/*
 * Routes the back key of a screen to a callback through the activity's OnBackPressedDispatcher,
 * tied to the screen's lifecycle.
 */
package com.lorromex.samiptv

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

object BackHandler {
    @JvmStatic
    fun register(activity: ComponentActivity, callback: OnBackPressedCallback) {
        activity.onBackPressedDispatcher.addCallback(activity, callback)
    }
}

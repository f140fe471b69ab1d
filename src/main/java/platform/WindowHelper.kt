/*
 * Lays a full-screen window (the players) out edge to edge: its content draws behind the system
 * bars and, from Android 9, into the display cutout, so the video fills the whole screen once the
 * bars are hidden.
 */
package platform

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat

object WindowHelper {
    @JvmStatic
    fun fullscreen(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }
}

/*
 * A view action posted to run after the next layout pass. Kind 9 (the home banner, when it first
 * appears): scrolls the screen so the whole view is in sight.
 */
package util

import android.graphics.Rect
import android.view.View

class PostAction(private val view: View, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 9 && view.isShown) {
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        }
    }
}

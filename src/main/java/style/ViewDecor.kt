/*
 * Focus decoration of cards and buttons: the drawable (usually a focused-state ring) is drawn as
 * the view's foreground, over its content.
 */
package style

import android.graphics.drawable.Drawable
import android.view.View

object ViewDecor {
    @JvmStatic
    fun setForeground(view: View, drawable: Drawable?) {
        view.foreground = drawable
    }
}

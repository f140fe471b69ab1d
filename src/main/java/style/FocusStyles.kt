/*
 * The home screen's name for ViewDecor.setForeground: sets a focus ring as the view's foreground.
 */
package style

import android.graphics.drawable.Drawable
import android.view.View

object FocusStyles {
    fun set(view: View, drawable: Drawable?) = ViewDecor.setForeground(view, drawable)
}

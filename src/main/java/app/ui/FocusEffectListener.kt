/*
 * Animates a view on focus change, with the effect chosen by the mode given at construction. Modes
 * 0, 1 and 4 scale to 1.06, mode 2 to 1.08, and mode 3 to 1.05 while also raising translationZ.
 * Any other mode except 5 scales to 1.05 with a shorter duration. Losing focus returns scale to 1
 * and translationZ to 0.
 */
package app.ui

import android.view.View
import android.widget.TextView

class FocusEffectListener(val mode: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (mode) {
            0 -> view.animate().scaleX(if (hasFocus) 1.06f else 1f).scaleY(if (hasFocus) 1.06f else 1f).setDuration(150).start()
            1 -> { val scale=if (hasFocus) 1.06f else 1f; view.animate().scaleX(scale).scaleY(scale).setDuration(150).start() }
            2 -> view.animate().scaleX(if (hasFocus) 1.08f else 1f).scaleY(if (hasFocus) 1.08f else 1f).setDuration(150).start()
            3 -> view.animate().scaleX(if (hasFocus) 1.05f else 1f).scaleY(if (hasFocus) 1.05f else 1f).translationZ(if (hasFocus) 16f else 0f).setDuration(160).start()
            4 -> view.animate().scaleX(if (hasFocus) 1.06f else 1f).scaleY(if (hasFocus) 1.06f else 1f).setDuration(150).start()
            // Mode 5 runs no animation and only swaps between two text colors.
            5 -> (view as TextView).setTextColor(if (hasFocus) 0xFF0A0C18.toInt() else 0xFFFFFFFF.toInt())
            else -> {
                val scale = if (hasFocus) 1.05f else 1f
                view.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
            }
        }
    }
}

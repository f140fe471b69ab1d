/*
 * Font variation settings of a text view under the player screen's name (app.text.Fonts).
 */
package compat

import android.widget.TextView
import app.text.Fonts

object FontVariations {
    @JvmStatic
    fun setVariationSettings(view: TextView, settings: String) = Fonts.setVariation(view, settings)
}

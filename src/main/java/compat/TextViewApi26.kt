/*
 * Font variation settings of a text view under the poster adapter's name (app.text.Fonts).
 */
package compat

import android.widget.TextView
import app.text.Fonts

object TextViewApi26 {
    @JvmStatic
    fun setFontVariationSettings(view: TextView, settings: String) = Fonts.setVariation(view, settings)
}

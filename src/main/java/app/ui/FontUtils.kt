/*
 * The app font under the dialog builders' name (app.text.Fonts).
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import app.text.Fonts

object FontUtils {
    fun loadTypeface(ctx: Context): Typeface = Fonts.typeface(ctx)
}

/*
 * The app font under the poster adapter's name (app.text.Fonts).
 */
package style

import android.content.Context
import android.graphics.Typeface
import app.text.Fonts

object Typefaces {
    @JvmStatic
    fun appFont(ctx: Context): Typeface = Fonts.typeface(ctx)
}

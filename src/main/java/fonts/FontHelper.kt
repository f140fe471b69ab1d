/*
 * The app font and its weights under the names the player screen uses (app.text.Fonts).
 */
package fonts

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import app.text.Fonts

object FontHelper {
    @JvmStatic
    fun getTypeface(ctx: Context): Typeface = Fonts.typeface(ctx)

    @JvmStatic
    fun applyWeight(ctx: Context, weight: Int, view: TextView) = Fonts.setWeight(ctx, weight, view)
}

/*
 * The app font under the home screen's name (app.text.Fonts).
 */
package style

import android.content.Context
import android.graphics.Typeface
import app.text.Fonts

object FontLoader {
    fun variableFont(ctx: Context): Typeface = Fonts.typeface(ctx)
}

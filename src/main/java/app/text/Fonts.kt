/*
 * The app font and its weights. No font file ships with the app, so the app font is the system
 * sans-serif family; a weight is applied as the family's weight on API 28+, as the 'wght' axis on
 * API 26+ and as bold below that. The other font helper names of the screens lead here.
 */
package app.text

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

object Fonts {
    @JvmStatic
    fun typeface(ctx: Context): Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

    /** Gives each view the app font at weight (100 to 900); a weight of 0 or less changes nothing. */
    @JvmStatic
    fun setWeight(ctx: Context, weight: Int, vararg views: TextView) {
        if (weight <= 0) return
        for (view in views) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.typeface = Typeface.create(typeface(ctx), weight.coerceIn(1, 1000), false)
                view.fontVariationSettings = "'wght' $weight"
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.typeface = typeface(ctx)
                view.fontVariationSettings = "'wght' $weight"
            } else {
                view.typeface = Typeface.create(typeface(ctx), Typeface.BOLD)
            }
        }
    }

    /** Font variation settings such as "'wght' 800"; they exist from API 26 on. */
    @JvmStatic
    fun setVariation(view: TextView, settings: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) view.fontVariationSettings = settings
    }
}

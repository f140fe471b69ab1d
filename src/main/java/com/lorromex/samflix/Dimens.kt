/*
 * dp to pixel conversion for the SamFlix screens built in code.
 */
package com.lorromex.samflix

import android.content.Context
import android.widget.TextView

object Dimens {
    /** dp times the display density, truncated to whole pixels. */
    @JvmStatic
    fun dp(ctx: Context, dp: Float): Int = (dp * ctx.resources.displayMetrics.density).toInt()
}

/**
 * The SamFlix screens' first-commit calls name the dp helper and the wordmark styler c_2.x and
 * c_2.X (HomeActivity, ActivationActivity); they are Dimens.dp and Wordmark.style under that name.
 */
internal object c_2 {
    fun x(ctx: Context, dp: Float): Int = Dimens.dp(ctx, dp)
    fun X(tv: TextView, sizeSp: Float) = Wordmark.style(tv, sizeSp)
}

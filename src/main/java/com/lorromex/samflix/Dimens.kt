/*
 * dp to pixel conversion for the SamFlix screens built in code.
 */
package com.lorromex.samflix

import android.content.Context

object Dimens {
    /** dp times the display density, truncated to whole pixels. */
    @JvmStatic
    fun dp(ctx: Context, dp: Float): Int = (dp * ctx.resources.displayMetrics.density).toInt()
}

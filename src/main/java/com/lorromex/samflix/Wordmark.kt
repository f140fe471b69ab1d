/*
 * Draws the "SamFlix" brand wordmark on a TextView: heavy type in the purple-pink-orange brand
 * gradient at the given size in sp.
 */
package com.lorromex.samflix

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.widget.TextView

object Wordmark {
    @JvmStatic
    fun style(tv: TextView, sizeSp: Float) {
        tv.text = "SamFlix"
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        tv.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT, 900, false)
        else Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        tv.setTextColor(Color.WHITE)
        val width = tv.paint.measureText("SamFlix")
        tv.paint.shader = LinearGradient(0f, 0f, width, 0f,
            intArrayOf(0xFF7B2FF7.toInt(), 0xFFE1306C.toInt(), 0xFFFF8A00.toInt()), null, Shader.TileMode.CLAMP)
    }
}

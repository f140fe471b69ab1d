/*
 * Sizes a channel logo and pins it to one corner of the video frame ("coin" mode of ChannelLogos and
 * the logo entries of the player). The corner is a French code: first letter h(aut)/b(as), second
 * d(roite)/g(auche), so the default "hd" is top right; t/b and r/l are read the same way. At scale 1
 * the logo gets the share of the frame of ChannelLogos.defaultStyle: 16 % of the width, grown to 12 %
 * of the height when the logo is wider, keeping its aspect, and the same edge distance.
 */
package app.guide

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

object LogoPlacement {
    private const val WIDTH = 0.16f
    private const val MIN_HEIGHT = 0.12f
    private const val MARGIN_X = 0.04f
    private const val MARGIN_Y = 0.03f

    /** Width over height of the view's drawable, or fallback while it has no intrinsic size. */
    @JvmStatic
    fun aspect(iv: ImageView, fallback: Float): Float {
        val d = iv.drawable ?: return fallback
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return fallback
        return d.intrinsicWidth.toFloat() / d.intrinsicHeight
    }

    /** Fills lp for a w x h frame: size from aspect and scale (1 = full size), gravity and margins from corner. */
    @JvmStatic
    fun place(lp: FrameLayout.LayoutParams, w: Number, h: Number, aspect: Float, scale: Float, corner: String) {
        val vw = w.toFloat(); val vh = h.toFloat()
        var lw = WIDTH * vw; var lh = lw / aspect
        if (lh < MIN_HEIGHT * vh) { lh = MIN_HEIGHT * vh; lw = lh * aspect }
        lp.width = (lw * scale).toInt(); lp.height = (lh * scale).toInt()
        val c = corner.lowercase()
        val vertical = if (c.startsWith("b")) Gravity.BOTTOM else Gravity.TOP
        val horizontal = if (c.endsWith("g") || c.endsWith("l")) Gravity.START else Gravity.END
        lp.gravity = vertical or horizontal
        val mx = (MARGIN_X * vw).toInt(); val my = (MARGIN_Y * vh).toInt()
        lp.setMargins(mx, my, mx, my)
    }
}

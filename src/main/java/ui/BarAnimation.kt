/*
 * Grows a progress bar inside its track from zero to progress (0 to 1) of the track's width. It is
 * posted on the track; if the track has not been laid out yet, it waits for the track's layout.
 */
package ui

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.doOnLayout

class BarAnimation(private val bar: View, private val track: FrameLayout, private val progress: Float) : Runnable {
    override fun run() {
        if (track.isLaidOut) grow() else track.doOnLayout { grow() }
    }

    private fun grow() {
        val target = (track.width * progress).toInt()
        ValueAnimator.ofInt(0, target).apply {
            duration = 700L
            interpolator = DecelerateInterpolator()
            addUpdateListener { anim ->
                bar.layoutParams = bar.layoutParams.apply { width = anim.animatedValue as Int }
            }
            start()
        }
    }
}

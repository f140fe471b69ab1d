/*
 * Where a channel's own logo sits in the video, as fractions of the frame: left x, top y, width w
 * and height h.
 */
package app.guide

data class CropRect(
    @JvmField val x: Float,
    @JvmField val y: Float,
    @JvmField val w: Float,
    @JvmField val h: Float
)

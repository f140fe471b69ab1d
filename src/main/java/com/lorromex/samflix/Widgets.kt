/*
 * View builders shared by the SamFlix screens that have no layout XML of their own (splash,
 * welcome, search, party join): text in the app font at a 'wght' weight, the orange-to-pink primary
 * button and the round back button, each with a ring while focused for D-pad use.
 */
package com.lorromex.samflix

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.GradientUtils
import fonts.TypefaceHelper

object Widgets {
    /** The violet-to-black background of the screens built in code. */
    @JvmStatic
    fun screen(ctx: Context): FrameLayout = FrameLayout(ctx).apply {
        background = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(0xFF1E0A3C.toInt(), 0xFF0B0A12.toInt()))
    }

    /** A vertical column centring its children, with the same padding on every side. */
    @JvmStatic
    fun column(ctx: Context, paddingDp: Float): LinearLayout = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val pad = Dimens.dp(ctx, paddingDp)
        setPadding(pad, pad, pad, pad)
    }

    /** A weight of 0 keeps the default typeface; a positive one sets the app font at that weight. */
    @JvmStatic
    fun text(ctx: Context, text: CharSequence, sizeSp: Float, color: Int, weight: Int): TextView =
        TextView(ctx).apply {
            this.text = text
            textSize = sizeSp
            setTextColor(color)
            if (weight > 0) TypefaceHelper.setWeight(ctx, weight, this)
        }

    /** White text on the orange-to-pink gradient; focused or pressed it gets a purple ring. */
    @JvmStatic
    fun primaryButton(ctx: Context, label: String): TextView = text(ctx, label, 17f, Color.WHITE, 800).apply {
        gravity = Gravity.CENTER
        isFocusable = true
        isClickable = true
        val radius = Dimens.dp(ctx, 18f).toFloat()
        val colors = intArrayOf(0xFFFF8A00.toInt(), 0xFFE1306C.toInt())
        val ringed = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors).apply {
            cornerRadius = radius
            setStroke(Dimens.dp(ctx, 4f), 0xFF7B2FF7.toInt())
        }
        // The empty default state goes last: StateListDrawable takes the first state that matches.
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), ringed)
            addState(intArrayOf(android.R.attr.state_pressed), ringed)
            addState(intArrayOf(), GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors).apply { cornerRadius = radius })
        }
        setPadding(Dimens.dp(ctx, 24f), 0, Dimens.dp(ctx, 24f), 0)
    }

    /** The detail screen's back button: a translucent circle with the chevron, ringed white when focused. */
    @JvmStatic
    fun backButton(ctx: Context, onClick: View.OnClickListener): FrameLayout = FrameLayout(ctx).apply {
        background = GradientUtils.makeSolidDrawable(0x55000000, Dimens.dp(ctx, 22f).toFloat())
        isFocusable = true
        isClickable = true
        setOnClickListener(onClick)
        foreground = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                cornerRadius = Dimens.dp(ctx, 22f).toFloat()
                setStroke(Dimens.dp(ctx, 3f), Color.WHITE)
            })
        }
        addView(ImageView(ctx).apply { setImageResource(R.drawable.ic_chevron_left) },
            FrameLayout.LayoutParams(Dimens.dp(ctx, 20f), Dimens.dp(ctx, 20f), Gravity.CENTER))
    }
}

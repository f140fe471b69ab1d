/*
 * The step between the start (or the activation) and the SamFlix home: a greeting built in code
 * whose one button (ActionClickListener kind 3) opens HomeActivity and closes this screen. Like the
 * home screen it needs the session, and sends the user to SplashActivity when there is none.
 */
package com.lorromex.samflix

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ActionClickListener
import app.ui.RoomHelper
import app.ui.ScaledBaseActivity

class WelcomeActivity : ScaledBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (RoomHelper.session == null) { startActivity(Intent(this, SplashActivity::class.java)); finish(); return }

        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val root = Widgets.screen(this)
        val column = Widgets.column(this, 28f)
        column.addView(TextView(this).also { Wordmark.style(it, if (landscape) 40f else 34f) })
        column.addView(Widgets.text(this, "عسلامة بيك!", if (landscape) 30f else 26f, Color.WHITE, 900).apply { gravity = Gravity.CENTER },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@WelcomeActivity, 18f) })
        column.addView(Widgets.text(this, "الكود متاعك خدّام. أفلام ومسلسلات تستنّى فيك، وتنجّم تكمّل كل شي من البلاصة اللي وقفت فيها.", 15f, -7570520, 0).apply {
            gravity = Gravity.CENTER
            setLineSpacing(0f, 1.3f)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@WelcomeActivity, 8f) })
        val start = Widgets.primaryButton(this, "يلّا نتفرّجو").apply { setOnClickListener(ActionClickListener(this@WelcomeActivity, 3)) }
        column.addView(start, LinearLayout.LayoutParams(Dimens.dp(this, 260f), Dimens.dp(this, 54f)).apply { topMargin = Dimens.dp(this@WelcomeActivity, 26f) })
        root.addView(column, FrameLayout.LayoutParams(if (landscape) Dimens.dp(this, 560f) else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)
        // OK on the remote goes straight on.
        start.requestFocus()
    }
}

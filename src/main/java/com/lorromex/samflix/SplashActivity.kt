/*
 * SamFlix start screen, and where Home and Detail send the user when there is no session. It shows
 * the wordmark while the startup tasks run on the IO dispatcher (prefetchSplash: the crash report
 * of an earlier run, then the activation code saved on this device registered again, which restores
 * RoomHelper.session). With a session it goes on to WelcomeActivity. Without one it opens
 * ActivationActivity, with the "error" extra holding the message when the saved code was refused or
 * the server could not be reached, and none when no code was saved.
 */
package com.lorromex.samflix

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.RoomHelper
import app.ui.ScaledBaseActivity
import app.ui.prefetchSplash
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class SplashActivity : ScaledBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val root = Widgets.screen(this)
        val column = Widgets.column(this, 0f)
        column.addView(TextView(this).also { Wordmark.style(it, if (landscape) 46f else 40f) })
        column.addView(ProgressBar(this).apply {
            indeterminateTintList = ColorStateList.valueOf(0xFFE1306C.toInt())
        }, LinearLayout.LayoutParams(Dimens.dp(this, 36f), Dimens.dp(this, 36f)).apply { topMargin = Dimens.dp(this@SplashActivity, 28f) })
        column.addView(Widgets.text(this, "لحظة، قاعدين نحضّرو SamFlix…", 14f, -7570520, 0),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Dimens.dp(this@SplashActivity, 14f) })
        root.addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)

        // lifecycleScope drops the work when the user leaves the splash screen before it ends.
        lifecycleScope.launch { openNext(startup()) }
    }

    /** Runs the startup tasks; null when they went through, else the message for the activation screen. */
    private suspend fun startup(): String? = try {
        prefetchSplash(this)
        null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.message ?: "صار مشكل. عاود بعد شوية."
    }

    /** Welcome once the session exists, else activation with the error (null when there is none). */
    private fun openNext(error: String?) {
        val next = if (RoomHelper.session != null) Intent(this, WelcomeActivity::class.java)
        else Intent(this, ActivationActivity::class.java).putExtra("error", error)
        startActivity(next)
        finish()
    }
}

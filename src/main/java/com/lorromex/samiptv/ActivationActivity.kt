/*
 * Device activation of the IPTV app. The code (6 to 12 characters, shown in twelve boxes) is typed
 * on the on-screen keypad (ClickDispatcher kind 7: digits, ⌫ deletes, ✓ submits) or with the
 * remote's digit keys. Submitting registers it at the licence server (DialogHelper.activate); an
 * accepted code is kept with the session it opens, and the home screen follows (after the welcome
 * screen for a new code). "Restaurer" asks the server for the code of this device
 * (submitActivationCode). A code saved by an earlier activation is submitted again on opening,
 * unless the "error" extra brings a message to show.
 */
package com.lorromex.samiptv

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.guide.DialogHelper
import app.guide.submitActivationCode
import app.ui.ClickDispatcher
import kotlinx.coroutines.launch

class ActivationActivity : base.BaseActivity() {

    /** The code typed so far (or restored, or saved by an earlier activation). */
    @JvmField
    val codeBuilder = StringBuilder()
    private lateinit var boxes: List<TextView>
    private lateinit var errorView: TextView
    private lateinit var progress: ProgressBar
    private lateinit var restoreButton: TextView
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iptv_activation)
        errorView = findViewById(R.id.iptv_activation_error)
        progress = findViewById(R.id.iptv_activation_progress)
        restoreButton = findViewById(R.id.iptv_restore)
        restoreButton.setOnClickListener { restore() }
        findViewById<TextView>(R.id.iptv_device_id).text =
            getString(R.string.activation_device_id, prefs.deviceId().uppercase())

        val density = resources.displayMetrics.density
        val px = { v: Int -> (v * density).toInt() }
        val boxRow = findViewById<LinearLayout>(R.id.iptv_code_boxes)
        boxes = (0 until MAX_LENGTH).map { i ->
            TextView(this).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 22f
                typeface = Typeface.DEFAULT_BOLD
                boxRow.addView(this, LinearLayout.LayoutParams(px(34), px(48)).apply {
                    // Groups of four, like the codes are printed.
                    marginStart = if (i == 0) 0 else if (i % 4 == 0) px(14) else px(5)
                })
            }
        }
        val keypad = findViewById<LinearLayout>(R.id.iptv_keypad)
        for (row in listOf("123", "456", "789", "⌫0✓")) {
            val line = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
            for (ch in row) {
                val key = ch.toString()
                line.addView(TextView(this).apply {
                    text = key
                    textSize = 24f
                    setTextColor(Color.WHITE)
                    typeface = Typeface.DEFAULT_BOLD
                    gravity = Gravity.CENTER
                    isFocusable = true
                    isClickable = true
                    setBackgroundResource(R.drawable.bg_focusable)
                    setOnClickListener(ClickDispatcher(key, 7, this@ActivationActivity))
                }, LinearLayout.LayoutParams(px(76), px(56)).apply { setMargins(px(6), px(6), px(6), px(6)) })
            }
            keypad.addView(line)
        }
        prefs.code()?.let { codeBuilder.append(it.trim().take(MAX_LENGTH)) }
        render()
        // The first key takes the focus once the window is laid out: asked in onCreate, it is
        // refused where touch mode is the default, the scroll root then takes the focus and eats
        // the first remote digit to move it.
        keypad.post { (keypad.getChildAt(0) as LinearLayout).getChildAt(0).requestFocus() }

        val error = intent.getStringExtra("error")
        if (error != null) {
            showError(error)
        } else if (codeBuilder.length >= MIN_LENGTH) {
            finishActivation()
        }
    }

    /** The remote's digit keys type the code, its delete key removes the last digit. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> appendDigit('0' + (keyCode - KeyEvent.KEYCODE_0))
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> appendDigit('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0))
            KeyEvent.KEYCODE_DEL -> deleteDigit()
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    fun appendDigit(c: Char) {
        if (loading || !c.isDigit() || codeBuilder.length >= MAX_LENGTH) return
        codeBuilder.append(c)
        errorView.visibility = View.GONE
        render()
    }

    fun deleteDigit() {
        if (loading || codeBuilder.isEmpty()) return
        codeBuilder.setLength(codeBuilder.length - 1)
        render()
    }

    fun submitPin() {
        if (loading) return
        if (codeBuilder.length < MIN_LENGTH) {
            showError(getString(R.string.activation_code_short))
        } else {
            finishActivation()
        }
    }

    /** A code was put in the boxes from outside (the restore): it is shown as typed. */
    fun onCodeAccepted() {
        errorView.visibility = View.GONE
        render()
    }

    /**
     * Registers the code in the boxes; accepted, the home screen replaces this one (the welcome
     * screen first when the code is not the one this device already used).
     */
    fun finishActivation() {
        val code = codeBuilder.toString()
        val next = if (code == prefs.code()) HomeActivity::class.java else WelcomeActivity::class.java
        setLoading(true)
        lifecycleScope.launch {
            val result = DialogHelper.activate(prefs, code)
            if (result.code != null) {
                startActivity(Intent(this@ActivationActivity, next))
                finish()
            } else {
                setLoading(false)
                showError(result.message ?: getString(R.string.activation_error))
            }
        }
    }

    private fun restore() {
        if (loading) return
        setLoading(true)
        lifecycleScope.launch { submitActivationCode(this@ActivationActivity) }
    }

    fun setLoading(on: Boolean) {
        loading = on
        progress.visibility = if (on) View.VISIBLE else View.GONE
        restoreButton.isEnabled = !on
        if (on) errorView.visibility = View.GONE
    }

    fun showError(message: String) {
        errorView.text = message
        errorView.visibility = View.VISIBLE
    }

    private fun render() {
        boxes.forEachIndexed { i, box ->
            box.text = codeBuilder.getOrNull(i)?.toString().orEmpty()
            box.setBackgroundResource(when {
                i < codeBuilder.length -> R.drawable.box_filled
                i == codeBuilder.length -> R.drawable.box_active
                else -> R.drawable.box_idle
            })
        }
    }

    companion object {
        private const val MIN_LENGTH = 6
        private const val MAX_LENGTH = 12
    }
}

/*
 * Sets up the screen where the user enters an activation code of up to 12 digits. The digits live
 * in one hidden-style EditText, and twelve generated TextView boxes mirror it through updateBoxes.
 * Listener objects and onKeyDown feed input changes and actions back into this activity. The
 * loading flag, set by setLoading around submit, blocks new submissions and typed digits while a
 * SubmitCodeTask runs, and it disables both buttons.
 */
package com.lorromex.samflix

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.ActivationClickListener
import app.ui.ActivationCodeWatcher
import app.ui.ActivationEditorListener
import app.ui.ScaledBaseActivity
import app.ui.SubmitCodeTask
import fonts.TypefaceHelper
import storage.AppPrefs
import kotlinx.coroutines.launch

class ActivationActivity : ScaledBaseActivity() {

    lateinit var prefs: AppPrefs
    lateinit var input: EditText
    lateinit var boxes: List<TextView>
    lateinit var activateBtn: TextView
    lateinit var restoreBtn: View
    lateinit var progress: ProgressBar
    lateinit var message: TextView
    /**
     * True from submit until the task calls setLoading(false); updateBoxes reads it to disable
     * both buttons.
     */
    @JvmField
    var loading = false

    companion object {
        const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)
        prefs = AppPrefs(this)

        val titleTv = findViewById<TextView>(R.id.code_activation)
        Wordmark.style(titleTv, if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 30f else 26f)

        input = findViewById(R.id.purchase_edit_text)
        activateBtn = findViewById(R.id.btn_activate)
        restoreBtn = findViewById(R.id.btn_restore)
        progress = findViewById(R.id.activation_loading)
        message = findViewById(R.id.activation_message)

        val tvAboveKbd = findViewById<TextView>(R.id.tv_above_kbd)
        TypefaceHelper.setWeight(this, 900, tvAboveKbd)
        TypefaceHelper.setWeight(this, 800, activateBtn, findViewById(R.id.tv_activate_restore), findViewById(R.id.tv_submit_hint))

        val qText = findViewById<TextView>(R.id.code_question)
        val qString = SpannableString("ما عندكش كود؟ portal.example")
        // colour the address that follows the question
        qString.setSpan(ForegroundColorSpan(0xFFE1306C.toInt()), 14, qString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        qText.text = qString

        val idText = findViewById<TextView>(R.id.device_id_text)
        idText.text = "ID: " + prefs.deviceId()

        // build the 12 digit boxes
        val container = findViewById<LinearLayout>(R.id.code_boxes)
        val metrics = container.rootView.resources.displayMetrics
        // In landscape only half the screen width is budgeted for the boxes.
        val availPx = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            (metrics.widthPixels / 2) - Dimens.dp(this, 80f) else metrics.widthPixels - Dimens.dp(this, 48f)
        // Twelve boxes have eleven gaps. Boxes 4 and 8 get the wider group gap, and the other nine
        // get the small margin, so the three groups of four come out.
        val margins = Dimens.dp(this, 4f) * 9
        val groupGaps = Dimens.dp(this, 10f) * 2
        // The width left after all gaps is split evenly over 12 boxes, then clamped so boxes never
        // get narrower than the 18 value or wider than the 30 value.
        val boxW = ((availPx - margins - groupGaps) / 12).coerceIn(Dimens.dp(this, 18f), Dimens.dp(this, 30f))
        boxes = (0 until 12).map { idx ->
            TextView(this).apply {
                gravity = Gravity.CENTER
                setTextColor(0xFFE6D9FF.toInt())
                // Narrow boxes below the 22 threshold drop to 18sp text so a digit still fits.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (boxW < Dimens.dp(this@ActivationActivity, 22f)) 18f else 21f)
                paint.isFakeBoldText = true
                layoutParams = LinearLayout.LayoutParams(boxW, Dimens.dp(this@ActivationActivity, 48f)).apply {
                    leftMargin = when {
                        idx == ZERO -> 0
                        idx % 4 == 0 -> Dimens.dp(this@ActivationActivity, 10f)
                        else -> Dimens.dp(this@ActivationActivity, 4f)
                    }
                }
                container.addView(this)
            }
        }

        // Forced LTR so digits read left to right under an RTL locale, matching the box order.
        input.layoutDirection = View.LAYOUT_DIRECTION_LTR
        input.addTextChangedListener(ActivationCodeWatcher(this))
        input.setOnEditorActionListener(ActivationEditorListener(this, 0))
        // One listener class serves the box row, the activate button and the restore button. The
        // integer argument selects the action.
        container.setOnClickListener(ActivationClickListener(this, 0))
        activateBtn.setOnClickListener(ActivationClickListener(this, 1))
        restoreBtn.setOnClickListener(ActivationClickListener(this, 2))

        (prefs.sharedPreferences as SharedPreferences).getString("code", null)?.let { saved ->
            input.setText(buildString { for (ch in saved) if (ch.isDigit()) append(ch) }.take(12))
        }
        // An error passed in by the launching intent is shown at once.
        intent.getStringExtra("error")?.let(::showMessage)
        updateBoxes()
        // Posted so the focus and keyboard request runs after onCreate has finished setting up the
        // views.
        input.post { showKeyboard() }
    }

    /** Types digit keys into the code input while it has no focus; DEL removes the last digit. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val ch = when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> ('0' + (keyCode - KeyEvent.KEYCODE_0))
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> ('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0))
            else -> null
        }
        // Digits are accepted only when the EditText lacks focus, since a focused field already
        // receives them itself. Extra digits past 12 are swallowed but still consumed.
        if (ch != null && !input.hasFocus() && !loading) {
            if (input.length() < 12) input.append(ch.toString())
            return true
        }
        // DEL is not blocked by loading, unlike digit entry.
        if (keyCode == KeyEvent.KEYCODE_DEL && !input.hasFocus() && input.length() > ZERO) {
            input.text.delete(input.length() - 1, input.length())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun hideKeyboard(): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.hideSoftInputFromWindow(input.windowToken, ZERO)
    }

    fun showKeyboard() {
        input.requestFocus()
        // The cursor goes to the end so new digits append rather than insert.
        input.setSelection(input.length())
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    fun updateBoxes() {
        val code = input.text.toString()
        // Boxes before the code length are filled, the box at the length is marked active, and the
        // rest are idle. For "123", boxes 0–2 are filled, box 3 is active and boxes 4–11 are idle.
        // With 12 digits no box is active.
        boxes.forEachIndexed { i, tv ->
            tv.text = code.getOrNull(i)?.toString().orEmpty()
            tv.setBackgroundResource(when {
                i < code.length -> R.drawable.box_filled
                i == code.length -> R.drawable.box_active
                else -> R.drawable.box_idle
            })
        }
        // Activation needs at least 6 digits and no request in flight.
        activateBtn.isEnabled = code.length >= 6 && !loading
        restoreBtn.isEnabled = !loading
    }

    fun setLoading(on: Boolean) {
        loading = on
        progress.setVisibility(if (on) View.VISIBLE else View.GONE)
        activateBtn.text = if (on) "لحظة…" else "فعّل"
        // An old message is hidden when a new attempt starts. Messages shown later stay until the
        // next attempt.
        if (on) message.setVisibility(View.GONE)
        updateBoxes()
    }

    fun showMessage(text: String) {
        message.text = text
        message.setVisibility(View.VISIBLE)
    }

    fun submit() {
        // Repeated taps or editor actions during a running request are ignored.
        if (loading) return
        val code = input.text.toString()
        if (code.length < 6) {
            showMessage("دخّل الكود كامل (12 رقم).")
            showKeyboard()
            return
        }
        hideKeyboard()
        // Loading is set before the task is launched, so the buttons are already disabled when it
        // starts.
        setLoading(true)
        lifecycleScope.launch(
            block = SubmitCodeTask(this, code, null))
    }
}

/*
 * Requests an activation code using the stored preferences. On success it puts the code into the
 * activity's code buffer and finishes activation; otherwise it shows an error.
 */
package app.guide

import android.widget.Toast
import com.lorromex.samiptv.ActivationActivity
import com.lorromex.samiptv.R

suspend fun submitActivationCode(activity: ActivationActivity) {
    val result = DialogHelper.requestActivation(activity.prefs)
    val code = result.code
    val message = result.message

    activity.setLoading(false)
    if (!code.isNullOrBlank()) {
        message?.let { Toast.makeText(activity, it, Toast.LENGTH_LONG).show() }
        activity.codeBuilder.setLength(0)
        // Garde au plus 12 chiffres du code, sinon les 12 premiers caractères bruts.
        activity.codeBuilder.append(code.filter { it.isDigit() }.take(12).ifEmpty { code.take(12) })
        activity.onCodeAccepted()
        activity.finishActivation()
    } else {
        activity.showError(message ?: activity.getString(R.string.activation_error))
    }
}

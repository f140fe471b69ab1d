/*
 * Activation of a typed code: registers it for this device and loads its session (the licence
 * server decides), then greets the user on the welcome screen and closes the activation screen.
 * A refusal or a failed connection shows the server's message and ends the loading state.
 */
package app.ui

import android.content.Intent
import auth.AuthState
import com.lorromex.samflix.ActivationActivity
import com.lorromex.samflix.WelcomeActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class SubmitCodeTask(
    private val activity: ActivationActivity,
    private val code: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            AccountClient.login(AuthState(activity), code)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showMessage(e.message ?: "صار مشكل.")
            activity.setLoading(false)
            return
        }
        activity.startActivity(Intent(activity, WelcomeActivity::class.java))
        activity.finish()
    }
}

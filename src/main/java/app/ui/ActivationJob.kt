/*
 * Restore of the activation code for this device: asks the activation server which code the device
 * holds. A found code is put in the code field and submitted like a typed one, so it still goes
 * through registration; otherwise the server's message is shown.
 */
package app.ui

import com.lorromex.samflix.ActivationActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class ActivationJob(
    private val activity: ActivationActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = try {
            StreamRepository.checkStatus(StbInfo(activity))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.setLoading(false)
            activity.showMessage(e.message ?: "صار مشكل.")
            return
        }
        activity.setLoading(false)
        val code = result.code
        if (code == null) {
            activity.showMessage(result.msg ?: "ما لقينا حتى كود مربوط بالجهاز هذا.")
            return
        }
        activity.input.setText(code)
        activity.submit()
    }
}

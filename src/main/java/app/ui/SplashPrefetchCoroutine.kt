/*
 * Runs the startup tasks on the IO dispatcher with the splash activity's application context,
 * suspending the caller until they finish.
 */
package app.ui

import com.lorromex.samflix.SplashActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun prefetchSplash(splashActivity: SplashActivity) {
        val applicationContext = splashActivity.applicationContext
        withContext(Dispatchers.IO) { runStartupTasks(applicationContext) }
    }

/**
 * The startup tasks as a launchable block for the splash screen. Like prefetchSplash it throws
 * when the saved code is refused, with the message to show on the activation screen.
 */
class SplashPrefetchCoroutine(
    private val splashActivity: SplashActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = prefetchSplash(splashActivity)
}

/*
 * Runs the startup tasks on the IO dispatcher with the splash activity's application context,
 * suspending the caller until they finish.
 */
package app.ui

import com.lorromex.samflix.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun prefetchSplash(splashActivity: SplashActivity) {
        val applicationContext = splashActivity.applicationContext
        withContext(Dispatchers.IO) { runStartupTasks(applicationContext) }
    }

/*
 * Start screen of the IPTV app (its launcher): shows the logo while the startup work runs, then
 * splashNavigation opens the activation screen, which signs the device in with its saved code and
 * goes on to the home screen, or asks for a code.
 *
 * Startup work (awaitStartup): the app configuration (flags, banners, messages) is read again from
 * the server, waiting at most a few seconds so a slow network never blocks the start.
 */
package com.lorromex.samiptv

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.guide.DialogHelper
import app.guide.splashNavigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SplashActivity : base.BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iptv_splash)
        lifecycleScope.launch { splashNavigation(this@SplashActivity) }
    }

    suspend fun awaitStartup() {
        // The download runs on its own, so it still completes after the wait gives up on it.
        val app = applicationContext
        val refresh = CoroutineScope(Dispatchers.IO).async { DialogHelper.refreshConfig(app) }
        withTimeoutOrNull(STARTUP_TIMEOUT_MS) { refresh.await() }
    }

    companion object {
        private const val STARTUP_TIMEOUT_MS = 5000L
    }
}

/*
 * Base of the home screen: the IPTV screen base whose content hook is onContentCreate, plus
 * currentConfig(), the app configuration the screen was built from (its cacheKey() changes when
 * a newer configuration is downloaded). The screen is only built for an activated device: without
 * the session an activation leaves (DialogHelper.loginLinks), the start screen opens instead.
 */
package core

import android.content.Intent
import android.os.Bundle
import app.guide.DialogHelper
import com.lorromex.samiptv.SplashActivity

abstract class BaseActivity : guide.BaseActivity() {

    final override fun onCreateContent(savedInstanceState: Bundle?) {
        if (DialogHelper.loginLinks == null) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            return
        }
        onContentCreate(savedInstanceState)
    }

    abstract fun onContentCreate(savedInstanceState: Bundle?)

    fun currentConfig(): DialogHelper.Config = DialogHelper.config(this)
}

/*
 * Base of the home screen: the IPTV screen base whose content hook is onContentCreate, plus
 * currentConfig(), the app configuration the screen was built from (its cacheKey() changes when
 * a newer configuration is downloaded).
 */
package core

import android.os.Bundle
import app.guide.DialogHelper

abstract class BaseActivity : guide.BaseActivity() {

    final override fun onCreateContent(savedInstanceState: Bundle?) {
        onContentCreate(savedInstanceState)
    }

    abstract fun onContentCreate(savedInstanceState: Bundle?)

    fun currentConfig(): DialogHelper.Config = DialogHelper.config(this)
}

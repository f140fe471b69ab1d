/*
 * Waits, after AppUpdater sent the user to the "install unknown apps" setting, for an activity of
 * the app to come back with installs allowed; it then installs the remembered APK
 * (AppUpdater.pendingFile), forgets the pending_apk preference and unregisters itself.
 */
package app.guide

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

class ActivityLifecycleWatcher(private val application: Application) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 26 && !activity.packageManager.canRequestPackageInstalls()) return
        application.unregisterActivityLifecycleCallbacks(this)
        if (AppUpdater.lifecycleCallback === this) AppUpdater.lifecycleCallback = null
        val file = AppUpdater.pendingFile
        AppUpdater.pendingFile = null
        activity.getSharedPreferences("samiptv_update", 0).edit().remove("pending_apk").apply()
        if (file != null && file.exists()) AppUpdater.installApk(activity, file)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

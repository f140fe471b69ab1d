/*
 * Fetches the latest update info on the IO dispatcher. When that update is newer and its APK URL
 * passes the checks, it shows an install dialog, which cannot be dismissed when the update is
 * forced.
 */
package app.guide

import android.app.Activity
import android.widget.Toast
import com.lorromex.samiptv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Vérifie la dernière mise à jour puis propose son installation, obligatoire ou non. */
suspend fun showUpdateDialog(
    activity: Activity,
    automatic: Boolean,
    scope: androidx.lifecycle.LifecycleCoroutineScope
) {
    val info = try {
        withContext(Dispatchers.IO) { fetchLatestUpdate() }
    } catch (error: Exception) {
        null
    }
    if (activity.isFinishing) return
    // An automatic check shows nothing unless the update requests a popup, while a manual check
    // always continues.
    if (info == null || !automatic || info.popup) {
        // A usable update needs a higher version code than the installed app and an APK URL that
        // matches the pattern and contains no "..".
        if (info == null || info.versionCode <= AppUpdater.getVersionCode(activity) ||
            !AppUpdater.APK_URL_PATTERN.matches(info.apkUrl) || ".." in info.apkUrl) {
            // Only manual checks report a failed fetch or the lack of a usable update.
            if (!automatic) Toast.makeText(activity, if (info != null) R.string.update_no_match else R.string.update_check_error, Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = LoadingDialog(activity)
        dialog.setIcons(R.drawable.dialog_info, R.drawable.flag_en)
        dialog.setTitle(activity.getString(R.string.update_available, info.versionName))
        dialog.setMessage(info.notes.ifBlank { activity.getString(R.string.update_default_notes) })
        dialog.dialog.setCancelable(!info.force)
        dialog.dialog.setCanceledOnTouchOutside(!info.force)
        dialog.addButton(R.string.update_install, UpdateClickListener(activity, scope, info))
        if (!info.force) dialog.addNeutralButton(R.string.update_later, null)
        dialog.show()
    }
}

/** showUpdateDialog as the block AppUpdater.checkForUpdate launches; the continuation argument is unused. */
class UpdateDialogTask(
    private val activity: Activity,
    private val automatic: Boolean,
    private val scope: androidx.lifecycle.LifecycleCoroutineScope,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) = showUpdateDialog(activity, automatic, scope)
}

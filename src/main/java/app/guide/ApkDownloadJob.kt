/*
 * Runs the install step of an app update. A click builds a progress dialog with a horizontal bar
 * and a percent line, then launches a coroutine in the lifecycle scope that downloads the APK on
 * the IO dispatcher and hands the file to the installer. The dialog is dismissed on every path.
 * Cancelling the dialog cancels the job, which closes it without a message, and any other failure
 * shows a long toast.
 */
package app.guide

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.lorromex.samiptv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun ApkDownloadJob(
    loadingDialog: LoadingDialog,
    activity: Activity,
    update: UpdateInfo,
    progressBar: ProgressBar,
    tvStatus: TextView
) {
    try {
        // ApkDownloader gets the bar and status view along with the update, so both views must
        // already be attached to the dialog before the job starts.
        val apkFile = withContext(Dispatchers.IO) {
            ApkDownloader(activity, update, progressBar, tvStatus).download()
        }
        loadingDialog.dismiss()
        AppUpdater.installApk(activity, apkFile)
    } catch (e: CancellationException) {
        // Cancelled: only close the dialog, no message
        loadingDialog.dismiss()
    } catch (e: Exception) {
        loadingDialog.dismiss()
        // A null exception message is formatted into the error text as an empty string.
        Toast.makeText(activity, activity.getString(R.string.inst_update_err, e.message ?: ""), Toast.LENGTH_LONG).show()
    }
}

/**
 * Install button of the update offer: shows a progress dialog (bar and status line) and downloads
 * the APK in scope through ApkDownloadJob, which installs it; backing out of a non-forced update
 * cancels the download.
 */
class UpdateClickListener(
    private val activity: Activity,
    private val scope: androidx.lifecycle.LifecycleCoroutineScope,
    private val info: UpdateInfo
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        val loading = LoadingDialog(activity)
        loading.setTitle(activity.getString(R.string.update_available, info.versionName))
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            // The bar starts indeterminate because no byte count is known before the download
            // begins.
            isIndeterminate = true
        }
        val status = TextView(activity).apply {
            text = "0 %"
            setTextColor(android.graphics.Color.LTGRAY)
        }
        loading.addContent(bar)
        loading.addContent(status)
        (bar.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let { it.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; it.topMargin = loading.dp(16).toInt() }
        // A forced update cannot be backed out of, so its download can never be cancelled from the
        // dialog.
        loading.dialog.setCancelable(!info.force)
        loading.dialog.setCanceledOnTouchOutside(false)
        val job = scope.launch { ApkDownloadJob(loading, activity, info, bar, status) }
        // The listener is set after launch because it needs the job. On the JVM, the coroutine
        // CancellationException is the java.util.concurrent type that ApkDownloadJob catches.
        loading.dialog.setOnCancelListener { job.cancel() }
        loading.show()
    }
}

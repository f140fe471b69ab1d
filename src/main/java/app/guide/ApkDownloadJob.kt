package app.guide

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ApkDownloadJob(
    loadingDialog: LoadingDialog,
    activity: Activity,
    update: UpdateInfo,
    progressBar: ProgressBar,
    tvStatus: TextView
) {
    try {
        val apkFile = withContext(Dispatchers.IO) {
            ApkDownloader(activity, update, progressBar, tvStatus)
        }
        loadingDialog.dismiss()
        AppUpdater.installApk(activity, apkFile)
    } catch (e: CancellationException) {
        // Cancelled: only close the dialog, no message
        loadingDialog.dismiss()
    } catch (e: Exception) {
        loadingDialog.dismiss()
        Toast.makeText(activity, activity.getString(R.string.inst_update_err, e.message ?: ""), Toast.LENGTH_LONG).show()
    }
}

/*
 * Request: GET UpdateInfo.apkUrl (https://downloads.example/....apk). The reply must be 2xx with at
 * most 150 MiB (Content-Length, when sent, and body), and its bytes must hash to UpdateInfo.sha256
 * when that is given.
 */
package app.guide

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.security.MessageDigest
import kotlin.coroutines.coroutineContext

/**
 * Télécharge l'APK {@link UpdateInfo#apkUrl} dans le cache interne en affichant la progression, puis
 * vérifie son empreinte SHA-256 lorsqu'elle est fournie.
 *
 * <p>Toute erreur ressort sous forme d'un message lisible dans un {@link FeedException}.
 */
class ApkDownloader(private val activity: Activity, private val update: UpdateInfo, private val bar: ProgressBar, private val label: TextView) {

    suspend fun download(): File {
        val dir = File(activity.getCacheDir(), "updates")
        dir.mkdirs()
        // Purge des précédentes mises à jour téléchargées.
        dir.listFiles()?.forEach { it.delete() }
        val dest = File(dir, "SamIPTV-" + update.versionCode + ".apk")

        val http = ContentRepository.client
        val req = Request.Builder().url(update.apkUrl).build()
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw FeedException("HTTP " + resp.code)
            val body = resp.body ?: throw FeedException("Réponse vide")
            val expected = body.contentLength()
            // Taille maximale acceptée : 150 Mo.
            if (expected > 157286400L) throw FeedException("APK trop gros")
            var done = 0L; var lastPct = -1
            val buf = ByteArray(64 * 1024)
            body.byteStream().use { ins -> dest.outputStream().use { os ->
                while (true) {
                    // Arrêt dès que la coroutine n'est plus active.
                    if (!coroutineContext.isActive) break
                    val n = ins.read(buf); if (n < 0) break
                    os.write(buf, 0, n); done += n
                    // Garde-fou si le serveur envoie plus que la taille annoncée.
                    if (done > 157286400L) throw FeedException("APK trop gros")
                    val pct = if (expected > 0) (done * 100 / expected).toInt() else -1
                    if (pct != lastPct || pct < 0) { lastPct = pct
                        withContext(Dispatchers.Main) {
                            bar.isIndeterminate = pct < 0
                            if (pct >= 0) bar.progress = pct
                            label.text = if (pct >= 0) "$pct %" else "${done / 1024} Ko"
                        } }
                }
            } }
        }
        // Intégrité : empreinte SHA-256 vérifiée seulement si elle est fournie.
        if (update.sha256.isNotEmpty()) {
            val md = MessageDigest.getInstance("SHA-256")
            dest.inputStream().use { ins -> val b = ByteArray(64 * 1024); while (true) { val n = ins.read(b); if (n < 0) break; md.update(b, 0, n) } }
            if (md.digest().joinToString("") { "%02x".format(it) } != update.sha256) { dest.delete(); throw FeedException("fichier modifié (empreinte)") }
        }
        return dest
    }
}

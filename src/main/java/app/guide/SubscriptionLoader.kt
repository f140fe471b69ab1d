/*
 * Refreshes the "MON ABONNEMENT" section of the Score settings dialog from the licence server: the
 * stored activation code is checked again and the section shows its state, offer and end date, or
 * the server's refusal. It only shows what the server answers; nothing is stored.
 *
 * Request: the activation call described in CoroutineOwner (register.php, licence server); of
 * its reply success, msg, product and expire are read, and any success other than "1" is a
 * refusal shown with msg.
 */
package app.guide

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class SubscriptionLoader(
    private val code: String,
    private val store: AddItemDialog,
    private val dialog: Dialog,
    private val section: LinearLayout,
    private val activity: Activity,
    private val dp: (Any?) -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val mac = runCatching { Repository.getMacAddress() }.getOrDefault("")
        val params = mapOf("code" to code, "stbid" to store.getStbId(), "model" to AddItemDialog.getModel(), "mac" to mac)
        val reply = try {
            JSONObject(ContentRepository.request(CoroutineOwner.baseUrl, params))
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: FeedException) {
            if (e.code == 404) JSONObject().put("msg", "Code inconnu") else null
        } catch (e: Exception) {
            null
        }
        if (!dialog.isShowing || activity.isFinishing) return
        section.removeAllViews()
        SettingsDialogViews.addRow(activity, dp, section, "Code", SettingsDialogViews.value(activity, code, -1), false)
        when {
            reply == null ->
                SettingsDialogViews.addRow(activity, dp, section, "Statut", SettingsDialogViews.value(activity, "Serveur injoignable", -38050), true)
            reply.optString("success") != "1" ->
                SettingsDialogViews.addRow(activity, dp, section, "Statut",
                    SettingsDialogViews.value(activity, reply.optString("msg").ifBlank { "Abonnement refusé" }, -38050), true)
            else -> {
                val expire = reply.optLong("expire")
                val active = expire * 1000L > System.currentTimeMillis()
                SettingsDialogViews.addRow(activity, dp, section, "Statut",
                    SettingsDialogViews.value(activity, if (active) "Actif" else "Expiré", if (active) -8480124 else -38050), false)
                reply.optString("product").takeIf { it.isNotBlank() }?.let {
                    SettingsDialogViews.addRow(activity, dp, section, "Offre", SettingsDialogViews.value(activity, it, -1), false)
                }
                val end = if (expire > 0) SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(Date(expire * 1000L)) else "—"
                SettingsDialogViews.addRow(activity, dp, section, "Expiration", SettingsDialogViews.value(activity, end, -1), true)
            }
        }
    }
}

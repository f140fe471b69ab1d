/*
 * Loads sponsorship statistics for the current session and fills the sponsorship screen, or shows
 * a message instead. load() picks a token, fetches the info, fills the three stat cards, then
 * either reveals the share area or shows the not-eligible text.
 */
package app.guide

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lorromex.samiptv.ParrainageActivity
import com.lorromex.samiptv.R

class ParrainageLoader(
    private val activity: ParrainageActivity,
    private val messageView: TextView,
    private val titleView: TextView,
    private val progressBar: ProgressBar,
) {
    suspend fun load() {
        try {
            // The fallback token is used only when the primary one is null; with neither, the
            // thrown message ends up in messageView through the catch below.
            val primary = activity.session().primaryToken()
                ?: activity.session().fallbackToken()
                ?: throw FeedException(activity.getString(R.string.parrainage_error))
            // A missing login-links holder or token becomes an empty string, never null.
            val m3u = DialogHelper.loginLinks?.token.orEmpty()

            val data = ContentRepository.fetchSponsorInfo(primary, m3u)

            // Remplir les 3 cartes statistiques
            activity.findViewById<TextView>(R.id.parrainage_count).text  = data.count.toString()
            activity.findViewById<TextView>(R.id.parrainage_months).text =
                activity.getString(R.string.parrainage_months_value, data.months)
            // A blank expiry date shows a dash rather than an empty card.
            activity.findViewById<TextView>(R.id.parrainage_expire).text =
                data.expire.ifBlank { "–" }

            // Both checks must pass, so an eligible result with a blank short name still gets the
            // not-eligible message.
            if (data.eligible && data.shortName.isNotBlank()) {
                titleView.text = data.shortName
                titleView.visibility = View.VISIBLE
                activity.findViewById<View>(R.id.parrainage_scroll).visibility = View.VISIBLE

                activity.findViewById<View>(R.id.btn_whatsapp).apply {
                    setOnClickListener(ShareClickListener(activity, data, false))
                    requestFocus()
                }
                // The same listener class serves both buttons; true marks the copy button, false
                // the WhatsApp one.
                activity.findViewById<View>(R.id.btn_copy)
                    .setOnClickListener(ShareClickListener(activity, data, true))
            } else {
                messageView.text = activity.getString(R.string.parrainage_not_eligible)
                messageView.visibility = View.VISIBLE
            }
        } catch (exc: Exception) {
            messageView.text = exc.message ?: activity.getString(R.string.parrainage_error)
            messageView.visibility = View.VISIBLE
        } finally {
            // This runs after success and failure alike, so the spinner is always hidden.
            progressBar.visibility = View.GONE
        }
    }
}

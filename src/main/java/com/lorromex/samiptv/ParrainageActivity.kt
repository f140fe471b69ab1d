/*
 * Referral (parrainage) screen: ParrainageLoader fetches this account's referral figures (number
 * of referrals, months earned, subscription end) and, when the account may refer, shows its
 * referral code with the share (WhatsApp, chooser) and copy buttons (ShareClickListener). The
 * account is named by session(): the device's activation code, or else its ProMax Sam IPTV code.
 */
package com.lorromex.samiptv

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.guide.ItemHost
import app.guide.ParrainageLoader
import app.guide.SubscriptionManager
import kotlinx.coroutines.launch

class ParrainageActivity : ItemHost() {

    /** The tokens that name this device's account to the referral server. */
    inner class ReferralSession {
        /** The device's activation code, when activated. */
        fun primaryToken(): String? = prefs().code()?.trim()?.takeIf { it.isNotEmpty() }

        /** The ProMax code of Sam IPTV, when one is stored. */
        fun fallbackToken(): String? =
            SubscriptionManager.getCode(this@ParrainageActivity, "iptv")?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun session(): ReferralSession = ReferralSession()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parrainage)
        val loader = ParrainageLoader(this, findViewById<TextView>(R.id.parrainage_message),
            findViewById<TextView>(R.id.parrainage_code), findViewById<ProgressBar>(R.id.parrainage_progress))
        lifecycleScope.launch { loader.load() }
    }

    /** Puts the referral code on the clipboard and says so. */
    fun copyToClipboard(code: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.parrainage_title), code))
        Toast.makeText(this, getString(R.string.parrainage_copied, code), Toast.LENGTH_SHORT).show()
    }
}

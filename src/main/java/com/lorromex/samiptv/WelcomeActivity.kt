/*
 * Welcome screen shown once a code has just been activated on this device: a greeting and the
 * "Commencer" button (ActionClickListener 12), which opens the home screen in its place.
 */
package com.lorromex.samiptv

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.ui.ActionClickListener

class WelcomeActivity : base.BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iptv_welcome)
        val start = findViewById<TextView>(R.id.welcomeStart)
        start.setOnClickListener(ActionClickListener(this, 12))
        start.requestFocus()
    }

    fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}

/*
 * The profiles screen ("Qui regarde ?"): one tile per viewer profile, the current one ringed. A
 * tile switches to its profile (ClickDispatcher 19: ProfileSwitchDialog, which asks the profile's
 * PIN, or the parental PIN to leave a kids profile) and closes the screen. "Ajouter un profil"
 * opens the new-profile form (ActionClickListener 10), after which the list is rebuilt;
 * "Gérer les profils" opens the profile settings behind the parental PIN.
 */
package com.lorromex.samiptv

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.guide.ActionItemCallback
import app.guide.DialogHelper
import app.guide.ProfileRepository
import app.ui.ActionClickListener
import app.ui.ClickDispatcher

class ProfilesActivity : base.BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iptv_profiles)
        val density = resources.displayMetrics.density
        val px = { v: Int -> (v * density).toInt() }
        val row = findViewById<LinearLayout>(R.id.profilesRow)
        val current = ProfileRepository.currentProfile(this)
        for (profile in ProfileRepository.loadProfiles(this)) {
            val tile = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                isFocusable = true
                isClickable = true
                setPadding(px(10), px(10), px(10), px(10))
                setBackgroundResource(R.drawable.bg_focusable)
                setOnClickListener(ClickDispatcher(this@ProfilesActivity, 19, profile))
            }
            tile.addView(TextView(this).apply {
                text = profile.name.take(1).uppercase()
                textSize = 34f
                setTextColor(Color.WHITE)
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(profile.color)
                    if (profile.id == current.id) setStroke(px(4), 0xFFFFC107.toInt())
                }
            }, LinearLayout.LayoutParams(px(96), px(96)))
            tile.addView(TextView(this).apply {
                text = profile.name + (if (profile.pin != null) " 🔒" else "") + (if (profile.restricted) " 🧸" else "")
                textSize = 16f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                maxLines = 1
            }, LinearLayout.LayoutParams(px(120), LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = px(8) })
            row.addView(tile, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = px(16) })
            if (profile.id == current.id) tile.requestFocus()
        }
        findViewById<TextView>(R.id.profilesAdd).setOnClickListener(ActionClickListener(this, 10))
        findViewById<TextView>(R.id.profilesManage).setOnClickListener {
            DialogHelper.showPrompt(this, getString(R.string.pin_title), ActionItemCallback(prefs, 1) {
                startActivity(Intent(this, ProfileSettingsActivity::class.java))
            }, null)
        }
    }
}

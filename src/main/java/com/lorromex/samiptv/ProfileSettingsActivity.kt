/*
 * Profile settings: the profiles on the left (listLayout: a header, then one row per profile; the
 * focused row is the one shown, through ProfileFocusListener, and "Ajouter un profil" opens the
 * new-profile form, ActionClickListener 9), its settings on the right:
 * - the home sections it may see (allowedIds, "rubriques" for the rubrique rows); a row toggles
 *   one (SettingsActionHandler kind 2 -> applyOption);
 * - the live, film and series categories it may see: a row loads that list from the IPTV
 *   session (ActionClickListener 8 -> ProfileTask -> LoadContentJob -> showContent), the edit
 *   mode then shows it as boxes to tick, and saving keeps the choice (ActionTask kind 1).
 * The profiles screen opens it behind the parental PIN.
 */
package com.lorromex.samiptv

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.guide.ActionTask
import app.guide.ChannelItem
import app.guide.ProfileFocusListener
import app.guide.ProfileItem
import app.guide.ProfileRepository
import app.guide.ProfileTask
import app.guide.SettingsActionHandler
import app.ui.ActionClickListener

class ProfileSettingsActivity : base.BaseActivity() {

    /** Name of the profile shown (the focused row). */
    @JvmField
    var selected: String? = null

    /** Id of the profile shown. */
    @JvmField
    var selectedProfileId: String? = null

    /** The lists loaded for the content picker, by content type. */
    val contents = HashMap<String, List<ChannelItem>>()

    private var shownProfileId: String? = null
    private val sectionRows = ArrayList<TextView>()
    private val contentRows = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iptv_profile_settings)
        selectedProfileId = ProfileRepository.currentProfile(this).id
        findViewById<View>(R.id.profileContentCancel).setOnClickListener { setEditMode(false) }
        refreshViews()
    }

    private fun px(v: Int) = (v * resources.displayMetrics.density).toInt()

    /** Rebuilds the list of profiles and shows the one of selectedProfileId. */
    fun refreshViews() {
        val profiles = ProfileRepository.loadProfiles(this)
        val profile = profiles.firstOrNull { it.id == selectedProfileId } ?: profiles.first()
        selected = profile.name
        val list = findViewById<LinearLayout>(R.id.listLayout)
        list.removeAllViews()
        list.addView(label(getString(R.string.profile_settings_title), 24f, true))
        var focus: View? = null
        for (p in profiles) {
            val row = row(p.name + (if (p.restricted) " 🧸" else "") + (if (p.pin != null) " 🔒" else ""))
            row.isSelected = p.id == profile.id
            row.onFocusChangeListener = ProfileFocusListener(this, p)
            list.addView(row)
            if (p.id == profile.id) focus = row
        }
        list.addView(row("+ " + getString(R.string.profiles_add)).apply { setOnClickListener(ActionClickListener(this@ProfileSettingsActivity, 9)) })
        shownProfileId = null
        refresh()
        focus?.requestFocus()
    }

    /** Shows the profile named selected, or updates the rows of the one already shown. */
    fun refresh() {
        val profiles = ProfileRepository.loadProfiles(this)
        val profile = profiles.firstOrNull { it.name == selected } ?: profiles.firstOrNull { it.id == selectedProfileId } ?: profiles.first()
        selected = profile.name
        selectedProfileId = profile.id
        if (profile.id != shownProfileId) buildDetail(profile)
        updateDetail(profile)
    }

    private fun buildDetail(profile: ProfileItem) {
        shownProfileId = profile.id
        val detail = findViewById<LinearLayout>(R.id.profileDetail)
        detail.removeAllViews()
        sectionRows.clear()
        contentRows.clear()
        detail.addView(label(profile.name, 26f, true))
        val info = listOfNotNull(
            getString(R.string.profile_kids).takeIf { profile.restricted },
            getString(R.string.profile_pin_on).takeIf { profile.pin != null }
        )
        if (info.isNotEmpty()) detail.addView(label(info.joinToString(" · "), 14f, false))
        detail.addView(label(getString(R.string.profile_sections), 18f, true).apply { setPadding(0, px(16), 0, px(4)) })
        val toggle = SettingsActionHandler(this, profile.id, SECTIONS)
        SECTIONS.forEachIndexed { i, _ ->
            val row = row("")
            row.setOnClickListener { toggle.invoke(i) }
            sectionRows.add(row)
            detail.addView(row)
        }
        detail.addView(label(getString(R.string.profile_contents), 18f, true).apply { setPadding(0, px(16), 0, px(4)) })
        for ((type, _) in CONTENT_TYPES) {
            val row = row("")
            row.setOnClickListener(ActionClickListener(ProfileTask(this, type, profile.id, profile.name), 8))
            contentRows.add(row)
            detail.addView(row)
        }
    }

    private fun updateDetail(profile: ProfileItem) {
        SECTIONS.forEachIndexed { i, (key, labelRes) ->
            val shown = profile.allowedIds?.contains(key) ?: true
            sectionRows[i].text = (if (shown) "✓  " else "✗  ") + getString(labelRes)
        }
        CONTENT_TYPES.forEachIndexed { i, (type, labelRes) ->
            val chosen = profile.selectedIds[type]
            val state = if (chosen == null) getString(R.string.profile_content_all) else getString(R.string.profile_content_some, chosen.size)
            contentRows[i].text = getString(labelRes) + " — " + state
        }
    }

    /** Shows or hides the home section key for the profile (label: its name, for the message). */
    fun applyOption(profileId: String, key: String, label: String) {
        val profile = ProfileRepository.findProfile(this, profileId) ?: return
        val all = SECTIONS.map { it.first }.toSet()
        val allowed = (profile.allowedIds ?: all).toMutableSet()
        val shown = !allowed.remove(key)
        if (shown) allowed.add(key)
        ProfileRepository.saveProfile(this, profile.copy(allowedIds = if (allowed.containsAll(all)) null else allowed))
        Toast.makeText(this, getString(if (shown) R.string.profile_section_shown else R.string.profile_section_hidden, label), Toast.LENGTH_SHORT).show()
        refresh()
    }

    /**
     * The categories of one content type loaded for the profile, ticked when the profile may see
     * them (all of them while no choice was made; those listed after the choice stay visible).
     */
    fun showContent(profileId: String, type: String, profileName: String) {
        val profile = ProfileRepository.findProfile(this, profileId) ?: return
        val items = contents[type].orEmpty()
        val chosen = profile.selectedIds[type]
        val listed = profile.allIds[type].orEmpty().toSet()
        val checked = HashSet(items.filter { chosen == null || it.id in chosen || it.id !in listed }.map { it.id })
        val labelRes = CONTENT_TYPES.firstOrNull { it.first == type }?.second ?: R.string.profile_content_live
        findViewById<TextView>(R.id.profileContentTitle).text = profileName + " — " + getString(labelRes)
        val list = findViewById<LinearLayout>(R.id.profileContentList)
        list.removeAllViews()
        if (items.isEmpty()) list.addView(label(getString(R.string.empty_list), 15f, false))
        for (item in items) {
            list.addView(CheckBox(this).apply {
                text = item.title
                setTextColor(Color.WHITE)
                isChecked = item.id in checked
                setOnCheckedChangeListener { _, on -> if (on) checked.add(item.id) else checked.remove(item.id) }
            })
        }
        findViewById<View>(R.id.profileContentSave).setOnClickListener {
            ActionTask(this, profileId, HashSet(checked), items, type).invoke()
        }
        setEditMode(true)
    }

    /** The content picker (on) or the profile's settings (off). */
    fun setEditMode(on: Boolean) {
        findViewById<View>(R.id.profileContent).visibility = if (on) View.VISIBLE else View.GONE
        findViewById<View>(R.id.profileDetailScroll).visibility = if (on) View.GONE else View.VISIBLE
        val list = findViewById<LinearLayout>(R.id.profileContentList)
        if (on) (if (list.childCount > 0) list.getChildAt(0) else findViewById(R.id.profileContentSave)).requestFocus()
        else contentRows.firstOrNull()?.requestFocus()
    }

    private fun label(text: String, size: Float, bold: Boolean) = TextView(this).apply {
        this.text = text
        textSize = size
        setTextColor(if (bold) Color.WHITE else 0xFFB0BEC5.toInt())
        if (bold) typeface = Typeface.DEFAULT_BOLD
        setPadding(0, px(4), 0, px(4))
    }

    private fun row(text: String) = TextView(this).apply {
        this.text = text
        textSize = 17f
        setTextColor(Color.WHITE)
        isFocusable = true
        isClickable = true
        setBackgroundResource(R.drawable.bg_focusable)
        setPadding(px(14), px(10), px(14), px(10))
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = px(6) }
    }

    companion object {
        /** The home sections a profile can be given, with their names. */
        private val SECTIONS = listOf(
            "live" to R.string.category_live, "vod" to R.string.category_movies, "series" to R.string.category_series,
            "emissions" to R.string.category_emissions, "musique" to R.string.category_musique,
            "quran" to R.string.category_quran, "radio" to R.string.category_radio,
            "podcasts" to R.string.category_podcasts, "cuisine" to R.string.category_cuisine,
            "academy" to R.string.category_academy, "score" to R.string.category_score,
            "rubriques" to R.string.profile_rubriques
        )

        /** The content types whose categories a profile can be given. */
        private val CONTENT_TYPES = listOf(
            "live" to R.string.profile_content_live, "vod" to R.string.profile_content_vod,
            "series" to R.string.profile_content_series
        )
    }
}

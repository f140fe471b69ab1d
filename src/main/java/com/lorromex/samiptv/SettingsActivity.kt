/*
 * Settings of the IPTV app, one row each:
 * - the video player: the built-in one or an installed video app (ActionHandler kind 9 stores it
 *   in "samiptv_player"; DialogHelper.openPlayer follows it);
 * - the parental PIN: changing it asks the current one first, then the new one twice
 *   (SettingsActionHandler kind 0 keeps it when both match);
 * - the city of the home weather, and the rubrique whose rows the home screen shows.
 */
package com.lorromex.samiptv

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ActionHandler
import app.guide.ActionItemCallback
import app.guide.DialogHelper
import app.guide.LoadingDialog
import app.guide.SettingsActionHandler
import app.guide.WeatherFetcher
import data.RowRepository

class SettingsActivity : base.BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iptv_settings)
        refresh()
        findViewById<LinearLayout>(R.id.settingsList).getChildAt(0)?.requestFocus()
    }

    private fun px(v: Int) = (v * resources.displayMetrics.density).toInt()

    /** Shows the rows again with the values now stored. */
    fun refresh() {
        val list = findViewById<LinearLayout>(R.id.settingsList)
        val focused = (0 until list.childCount).indexOfFirst { list.getChildAt(it).hasFocus() }
        list.removeAllViews()
        val external = getSharedPreferences("samiptv_player", MODE_PRIVATE).getInt("mode", 1) == 2
        addRow(list, R.string.settings_player, getString(if (external) R.string.player_system_title else R.string.settings_player_internal)) {
            choose(R.string.settings_player, listOf(getString(R.string.settings_player_internal), getString(R.string.player_system_title))) {
                ActionHandler(this, 9).invoke(it)
            }
        }
        addRow(list, R.string.settings_pin, getString(if (prefs.hasPin()) R.string.settings_pin_set else R.string.settings_pin_none)) { changePin() }
        val city = prefs.cityName().ifBlank { WeatherFetcher.cities.first().name }
        addRow(list, R.string.settings_city, city) {
            val names = WeatherFetcher.cities.map { it.name }
            choose(R.string.settings_city, names) { prefs.setCityName(names[it]); refresh() }
        }
        val rubrique = prefs.getInput() ?: getString(R.string.settings_rubrique_default)
        addRow(list, R.string.settings_rubrique, rubrique) {
            val tags = RowRepository.loadRows(this).flatMap { it.rubriques }.distinct()
            choose(R.string.settings_rubrique, listOf(getString(R.string.settings_rubrique_default)) + tags) {
                prefs.setInput(if (it == 0) null else tags[it - 1])
                refresh()
            }
        }
        if (focused >= 0) list.getChildAt(focused)?.requestFocus()
    }

    private fun addRow(list: LinearLayout, titleRes: Int, value: String, onClick: () -> Unit) {
        list.addView(TextView(this).apply {
            text = getString(titleRes) + " — " + value
            textSize = 18f
            setTextColor(Color.WHITE)
            isFocusable = true
            isClickable = true
            setBackgroundResource(R.drawable.bg_focusable)
            setPadding(px(16), px(12), px(16), px(12))
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = px(8) })
    }

    /** A list of choices in a dialog; picking one closes it and hands its position on. */
    private fun choose(titleRes: Int, choices: List<String>, onChoice: (Int) -> Unit) {
        val dialog = LoadingDialog(this)
        dialog.setTitle(getString(titleRes))
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        choices.forEachIndexed { i, choice ->
            list.addView(TextView(this).apply {
                text = choice
                textSize = 17f
                setTextColor(Color.WHITE)
                isFocusable = true
                isClickable = true
                setBackgroundResource(R.drawable.bg_focusable)
                setPadding(px(14), px(10), px(14), px(10))
                setOnClickListener {
                    dialog.dismiss()
                    onChoice(i)
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = px(4) })
        }
        dialog.addContent(android.widget.ScrollView(this).apply { addView(list) })
        dialog.setNegative(R.string.dialog_cancel) {}
        dialog.show()
        list.getChildAt(0)?.requestFocus()
    }

    /** The current parental PIN (when there is one), then the new one twice. */
    private fun changePin() {
        val store = prefs
        DialogHelper.showPrompt(this, getString(R.string.pin_title), ActionItemCallback(store, 1) {
            DialogHelper.confirmPin(this, getString(R.string.settings_pin_new), { first ->
                val save = SettingsActionHandler(first, store, this, 0)
                DialogHelper.checkPin(this, getString(R.string.settings_pin_confirm), { save.invoke(it) as Boolean }) { refresh() }
            }, null)
        }, null)
    }
}

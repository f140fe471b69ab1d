/*
 * This device as the SamFlix servers know it: its id (stbid) and model, which are the app's one
 * device identity (app.guide.AddItemDialog), and the "samflix" preferences that keep the
 * activation code ("code", "last_code"). AppPrefs, DeviceIdentifier, DeviceInfo and AuthState are
 * this class under the names other screens use.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import app.guide.AddItemDialog

open class StbInfo(ctx: Context) {
    private val appContext: Context = ctx.applicationContext ?: ctx

    @JvmField
    val prefs: SharedPreferences = ctx.getSharedPreferences("samflix", Context.MODE_PRIVATE)

    /** The preferences under the activation screen's name. */
    val sharedPreferences: SharedPreferences get() = prefs

    fun stbId(): String = AddItemDialog.deviceId(appContext)

    /** The id as the account dialog and the activation screen show it. */
    fun deviceId(): String = stbId()

    companion object {
        @JvmStatic
        fun model(): String = AddItemDialog.getModel()
    }
}

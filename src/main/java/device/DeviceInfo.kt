/*
 * StbInfo under the crash reporter's names: getStbId() and the static getModel().
 */
package device

import android.content.Context
import app.ui.StbInfo

class DeviceInfo(ctx: Context) : StbInfo(ctx) {
    fun getStbId(): String = stbId()

    companion object {
        @JvmStatic
        fun getModel(): String = model()
    }
}

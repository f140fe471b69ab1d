/*
 * Back key of a screen (BackHandler). Kind 1, the home screen: back asks whether to leave the app,
 * and leaving goes through the goodbye screen (DialogButtonAction kind 1).
 */
package navigation

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.guide.BackgroundStyle
import app.guide.DialogButtonAction
import app.guide.LoadingDialog
import com.lorromex.samiptv.R

class BackCallback(private val activity: AppCompatActivity, private val kind: Int) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        if (kind == 1) {
            val dialog = LoadingDialog(activity)
            dialog.setTitle(activity.getString(R.string.exit_title))
            dialog.setMessage(activity.getString(R.string.exit_message))
            dialog.setNegative(R.string.dialog_cancel) {}
            dialog.setPositive(activity.getString(R.string.exit_confirm), BackgroundStyle.DANGER,
                DialogButtonAction(dialog.dialog, activity, 1))
            dialog.show()
        }
    }
}

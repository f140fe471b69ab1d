/*
 * Passes a dialog's dismissal on to the LoadingDialog's dismissAction. The field is read when the
 * dismissal happens, so an action set after construction still runs, and with none set nothing
 * happens.
 */
package app.guide;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final LoadingDialog dialogHolder;

    public DialogDismissListener(LoadingDialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.dialogHolder.dismissAction != null) {
            this.dialogHolder.dismissAction.run();
        }
    }
}

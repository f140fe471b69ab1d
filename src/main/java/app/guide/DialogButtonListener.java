/*
 * Handles a click on a LoadingDialog button: it dismisses holder.dialog, then runs primaryAction
 * for kind 0 or secondaryAction for any other kind.
 */
package app.guide;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final LoadingDialog dialogHolder;

    public DialogButtonListener(LoadingDialog dialogHolder, int kind) {
        this.kind = kind;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 runs the primary action, any other kind the secondary one
        switch (kind) {
            case 0:
                LoadingDialog holder = this.dialogHolder;
                // The dialog is dismissed before the action runs, so the action never finds it
                // still showing.
                holder.dialog.dismiss();
                Function0 continuation = holder.primaryAction;
                // A null action is skipped, so the button then only closes the dialog.
                if (continuation != null) {
                    continuation.invoke();
                }
                return;
            default:
                LoadingDialog holder2 = this.dialogHolder;
                holder2.dialog.dismiss();
                Function0 continuation2 = holder2.secondaryAction;
                if (continuation2 != null) {
                    continuation2.invoke();
                }
                return;
        }
    }
}

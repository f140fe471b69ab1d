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
                LoadingDialog primaryHolder = this.dialogHolder;
                // The dialog is dismissed before the action runs, so the action never finds it
                // still showing.
                primaryHolder.dialog.dismiss();
                Function0 primaryAction = primaryHolder.primaryAction;
                // A null action is skipped, so the button then only closes the dialog.
                if (primaryAction != null) {
                    primaryAction.invoke();
                }
                return;
            default:
                LoadingDialog secondaryHolder = this.dialogHolder;
                secondaryHolder.dialog.dismiss();
                Function0 secondaryAction = secondaryHolder.secondaryAction;
                if (secondaryAction != null) {
                    secondaryAction.invoke();
                }
                return;
        }
    }
}

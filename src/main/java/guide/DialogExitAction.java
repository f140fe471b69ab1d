/*
 * "Leave" button of the subscription screen's exit dialog: the settings dialogs' leave action
 * (DialogButtonAction), closing the dialog and showing the goodbye screen.
 */
package guide;

import android.app.Dialog;

import app.guide.DialogButtonAction;

import com.lorromex.samiptv.ProMaxActivity;

public final class DialogExitAction extends DialogButtonAction {
    public DialogExitAction(Dialog dialog, ProMaxActivity activity, int kind) {
        super(dialog, activity, kind);
    }
}

/*
 * Runs the activation screen's submit when the keyboard action of the code field fires (kind 0);
 * returning true reports the action as handled.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorromex.samflix.ActivationActivity;

public final class ActivationEditorListener implements TextView.OnEditorActionListener {
    public final ActivationActivity activity;
    public final int kind;

    public ActivationEditorListener(ActivationActivity activationActivity, int kind) {
        this.activity = activationActivity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                this.activity.submit();
                return true;
            default:
                return false;
        }
    }
}

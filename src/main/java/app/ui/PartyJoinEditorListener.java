/*
 * Runs the same party join as ClickHandler kind 0 whenever the keyboard action of the input fires,
 * using the views and activity captured at construction.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorromex.samflix.PartyJoinActivity;

public final class PartyJoinEditorListener implements TextView.OnEditorActionListener {
    public final EditText input;
    public final TextView status;
    public final ProgressBar progress;
    public final PartyJoinActivity activity;

    public PartyJoinEditorListener(EditText editText, TextView textView, ProgressBar progressBar, PartyJoinActivity partyJoinActivity) {
        this.input = editText;
        this.status = textView;
        this.progress = progressBar;
        this.activity = partyJoinActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The action id and key event are ignored, so any editor action triggers the join;
        // returning true reports the event as handled.
        PartyJoinActivity.joinParty(this.input, this.status, this.progress, this.activity);
        return true;
    }
}

/*
 * Keyboard action of a search box. Kind 2 is the online screen's search: a non-blank query
 * searches every radio or podcast source on the server side (BrowseLoader kind 0), in place of
 * the selected source, and the results are shown as they come. Returning true reports the action
 * as handled; a blank query is left to the keyboard.
 */
package ui;

import android.view.KeyEvent;
import android.widget.TextView;

import app.guide.BrowseLoader;

import com.lorromex.samiptv.OnlineBrowseActivity;

import java.util.concurrent.CancellationException;

import kotlin.text.StringsKt;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final OnlineBrowseActivity activity;
    public final int kind;

    public EditorActionHandler(OnlineBrowseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.kind) {
            case 2: {
                // A key event only counts on its down press, so one Enter searches once.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String query = StringsKt.trim(textView.getText().toString()).toString();
                if (query.isEmpty()) {
                    return false;
                }
                // The results replace the selected source: "__search__" selects no sidebar row,
                // and the title filter lets the results through unchanged.
                this.activity.catAdapter.select("__search__");
                if (this.activity.loadJob != null) {
                    this.activity.loadJob.cancel((CancellationException) null);
                }
                this.activity.loadEntries(true, new BrowseLoader(this.activity, query, null, 0));
                return true;
            }
            default:
                return false;
        }
    }
}

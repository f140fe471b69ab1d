/*
 * Posted on a ProMax view group once it is laid out: gives focus to the first focusable leaf in
 * it (ProMaxActivity.findFirstFocusable), e.g. the first key of the code dialog's keypad.
 */
package views;

import android.view.View;
import android.widget.LinearLayout;

import com.lorromex.samiptv.ProMaxActivity;

public class FirstFocusRunnable implements Runnable {
    public final ProMaxActivity activity;
    public final int kind;
    public final LinearLayout container;

    public FirstFocusRunnable(ProMaxActivity activity, int kind, LinearLayout container) {
        this.activity = activity;
        this.kind = kind;
        this.container = container;
    }

    @Override
    public void run() {
        View first = ProMaxActivity.findFirstFocusable(this.container);
        if (first != null) {
            first.requestFocus();
        }
    }
}

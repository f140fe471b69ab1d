/*
 * Posted to an event page's grid once it is filled: gives the remote's focus to the grid's first
 * card. Mode 0 goes through the first row (the view's first child); any other mode asks the view
 * itself, which hands the focus on to its first focusable child.
 */
package app.guide;

import android.view.View;
import android.view.ViewGroup;

public final class RowFocusRunnable implements Runnable {
    public final View view;
    public final int mode;

    public RowFocusRunnable(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        View target = view;
        if (mode == 0 && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            target = ((ViewGroup) view).getChildAt(0);
        }
        target.requestFocus();
    }
}

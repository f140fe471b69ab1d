/*
 * Posted by ProMaxActivity.buildContent on the new tile row: focuses the first button of the
 * service tiles (the tile row as FirstFocusRunnable's container).
 */
package focus;

import com.lorromex.samiptv.ProMaxActivity;

import views.FirstFocusRunnable;

public final class FocusRunnable extends FirstFocusRunnable {
    public FocusRunnable(ProMaxActivity activity, int kind) {
        super(activity, kind, activity.tilesLayout);
    }
}

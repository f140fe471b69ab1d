/*
 * Lets the left and right D-pad keys rotate the home banner when at least two banners exist. Other
 * keys return false, as do events whose action is not 0, so normal focus handling goes on.
 */
package app.guide;

import android.view.KeyEvent;
import android.view.View;

import com.lorromex.samiptv.HomeActivity;

import java.util.List;

public final class DpadKeyListener implements View.OnKeyListener {
    public final HomeActivity activity;

    public DpadKeyListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        HomeActivity homeActivity = this.activity;
        // With fewer than two banners there is nothing to rotate, so the key is passed on.
        if (((List) homeActivity.banners).size() < 2) {
            return false;
        }
        // 21 = D-pad left, 22 = D-pad right
        int direction = keyCode != KeyEvent.KEYCODE_DPAD_LEFT ? keyCode != KeyEvent.KEYCODE_DPAD_RIGHT ? 0 : 1 : -1;
        if (direction == 0) {
            handled = false;
        } else {
            // For example, the right key gives direction 1, which goes to rotateBanner along with
            // 0 as its second argument.
            homeActivity.rotateBanner(direction, 0);
        }
        return handled;
    }
}

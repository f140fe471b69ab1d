/*
 * Calls FullscreenMode.apply with the activity each time its window gains focus; losing focus does nothing.
 * AppLifecycleCallbacks attaches one per created activity.
 */
package app.guide;

import android.app.Activity;
import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final Activity activity;

    public WindowFocusListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            FullscreenMode.apply(this.activity);
        }
    }
}

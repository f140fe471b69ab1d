/*
 * Attaches a WindowFocusListener to each activity's decor view when it is created and calls
 * FullscreenMode.apply on every resume, so that call runs both when an activity resumes and whenever its
 * window regains focus. The other lifecycle callbacks do nothing.
 */
package app.guide;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // A new listener is added on each onActivityCreated, and nothing here removes it when the
        // activity is destroyed.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener(activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        FullscreenMode.apply(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}

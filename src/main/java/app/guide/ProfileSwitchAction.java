/*
 * Deferred start of a profile switch: run as a function (after a PIN prompt) or posted as a
 * Runnable, it opens the switch unless the screen is closing by then.
 */
package app.guide;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ProfileSwitchAction implements Function0<Unit>, Runnable {
    public final Activity activity;
    public final ProfileSwitchDialog dialog;
    public final ProfileItem profile;
    public final int kind;

    public ProfileSwitchAction(Activity activity, ProfileSwitchDialog dialog, ProfileItem profile, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.profile = profile;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        invoke();
    }
}

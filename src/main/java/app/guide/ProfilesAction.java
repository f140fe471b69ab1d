/*
 * Runs on the profiles screen after the new-profile form: kind 1 rebuilds the screen so the new
 * profile shows in the list.
 */
package app.guide;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfilesAction implements Function0<Unit> {
    public final Activity activity;
    public final int kind;

    public ProfilesAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        activity.recreate();
        return Unit.INSTANCE;
    }
}

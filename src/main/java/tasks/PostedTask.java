/*
 * Second step of creating a PIN-protected profile, posted after the new-profile form closes:
 * kind 5 asks the profile's PIN on the pad, then SettingsActionHandler saves the profile with it
 * and runs the callback. Closing the pad creates nothing.
 */
package tasks;

import android.app.Activity;

import app.guide.DialogHelper;
import app.guide.SettingsActionHandler;

import kotlin.jvm.functions.Function0;

public final class PostedTask implements Runnable {
    public final Activity activity;
    public final String name;
    public final Function0 callback;
    public final int kind;

    public PostedTask(Activity activity, String name, Function0 callback, int kind) {
        this.activity = activity;
        this.name = name;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        DialogHelper.confirmPin(activity, "Code PIN de " + name, new SettingsActionHandler(activity, name, callback), null);
    }
}

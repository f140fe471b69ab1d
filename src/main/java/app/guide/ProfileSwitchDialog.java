/*
 * Switch to another viewer profile. A profile with a PIN asks for it; leaving a restricted (kids)
 * profile for an unrestricted one asks for the parental PIN of the store when one is set. The
 * switch makes the profile current (which bumps the profiles "rev"), then either closes the
 * calling screen (closeScreen, the profiles screen) or rebuilds it.
 */
package app.guide;

import android.app.Activity;

import com.lorromex.samiptv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ProfileSwitchDialog {
    public final ProfileItem profile;
    public final boolean isCurrent;
    public final Activity activity;
    public final AddItemDialog store;
    public final boolean closeScreen;
    public final ProfileItem current;

    public ProfileSwitchDialog(ProfileItem profile, boolean isCurrent, Activity activity, AddItemDialog store, boolean closeScreen, ProfileItem current) {
        this.profile = profile;
        this.isCurrent = isCurrent;
        this.activity = activity;
        this.store = store;
        this.closeScreen = closeScreen;
        this.current = current;
    }

    public void show() {
        Function0<Unit> switchNow = () -> {
            apply();
            return Unit.INSTANCE;
        };
        if (isCurrent) {
            if (closeScreen) {
                activity.finish();
            }
        } else if (profile.pin != null) {
            DialogHelper.promptPin(activity, profile, switchNow);
        } else if (current.restricted && !profile.restricted) {
            DialogHelper.showPrompt(activity, activity.getString(R.string.pin_title), new ActionItemCallback(store, 1, switchNow), null);
        } else {
            apply();
        }
    }

    public void apply() {
        ProfileRepository.setCurrent(activity, profile.id);
        if (closeScreen) {
            activity.finish();
        } else {
            activity.recreate();
        }
    }
}

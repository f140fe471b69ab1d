/*
 * The profile switch (ProfileSwitchDialog) under the short name the profile chooser uses.
 */
package app.guide;

import android.app.Activity;

public final class y3 extends ProfileSwitchDialog {
    public y3(ProfileItem profile, boolean isCurrent, Activity activity, AddItemDialog store, boolean closeScreen, ProfileItem current) {
        super(profile, isCurrent, activity, store, closeScreen, current);
    }
}

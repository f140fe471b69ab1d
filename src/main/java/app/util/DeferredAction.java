/*
 * The deferred profile switch (app.guide.ProfileSwitchAction) with the argument order the profiles screen uses.
 */
package app.util;

import android.app.Activity;

import app.guide.ProfileItem;
import app.guide.ProfileSwitchDialog;

public final class DeferredAction extends app.guide.ProfileSwitchAction {
    public DeferredAction(ProfileSwitchDialog dialog, Activity activity, ProfileItem profile, int kind) {
        super(activity, dialog, profile, kind);
    }
}

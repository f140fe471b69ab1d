/*
 * One click listener whose kind, fixed at construction, selects one of three actions over four
 * untyped objects that are cast back to their expected types on each click. Kind 0 starts a party
 * join from an input, a status text and a progress bar; kind 1 handles choosing a profile from a
 * loading dialog; any other kind applies a track selection to a player and closes its dialog.
 * Objects that don't match the kind fail with ClassCastException only at click time.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.guide.AddItemDialog;
import app.guide.DialogHelper;
import app.guide.LoadingDialog;
import app.guide.ProfileItem;
import app.guide.ProfileRepository;
import app.guide.ProfileSwitchAction;
import app.guide.ProfileSwitchDialog;

import com.lorromex.samflix.PartyJoinActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object context;

    public ClickHandler(Object primary, Object secondary, Object tertiary, Object context, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PartyJoinActivity.joinParty((EditText) this.primary, (TextView) this.secondary, (ProgressBar) this.tertiary, (PartyJoinActivity) this.context);
                break;
            case 1:
                LoadingDialog loadingDialog = (LoadingDialog) this.primary;
                // The dialog is closed before any comparison, so it goes away even when the tapped
                // profile equals activeId and nothing else happens.
                loadingDialog.close();
                ProfileItem profileItem = (ProfileItem) this.secondary;
                String activeId = (String) this.tertiary;
                String profileId = profileItem.id;
                if (!Intrinsics.areEqual(profileId, activeId)) {
                    Activity activity = (Activity) this.context;
                    Intrinsics.checkNotNullParameter(activity, "a");
                    ProfileItem current = ProfileRepository.getCurrent(activity);
                    AddItemDialog addItemDialog = new AddItemDialog(activity);
                    boolean isCurrent = Intrinsics.areEqual(current.id, profileId);
                    ProfileSwitchAction action = new ProfileSwitchAction(activity, new ProfileSwitchDialog(profileItem, isCurrent, activity, addItemDialog, false, current), profileItem, 7);
                    // The action runs at once when the tapped profile is the current one or the
                    // current profile has no pin; otherwise promptPin is given the action to run
                    // later.
                    if (isCurrent || current.pin == null) {
                        action.invoke();
                        return;
                    } else {
                        DialogHelper.promptPin(activity, current, action);
                        return;
                    }
                }
                break;
        }
    }
}

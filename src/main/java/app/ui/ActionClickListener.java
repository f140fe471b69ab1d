/*
 * Routes one view click to a behaviour chosen by the integer action code fixed at construction,
 * casting the stored target to the class that code expects. Codes 0 to 12 each have a branch, and
 * any other value does nothing. Each branch makes one call on the target: finishing a screen,
 * dismissing a dialog, running a task or opening a prompt or the player. If a code is paired with
 * a target of the wrong class, the cast throws ClassCastException at click time, not when the
 * listener is built.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.core.ActivityAction;
import app.guide.ActionItemCallback;
import app.guide.ActivityCallback;
import app.guide.AddItemDialog;
import app.guide.ChannelRecord;
import app.guide.DialogHelper;
import app.guide.KeyPressTask;
import app.guide.ProfileTask;
import app.guide.ProfilesAction;

import com.lorromex.samflix.HomeActivity;
import com.lorromex.samflix.PlayerActivity;
import com.lorromex.samflix.SearchActivity;
import com.lorromex.samflix.WelcomeActivity;
import com.lorromex.samiptv.KidsActivity;
import com.lorromex.samiptv.ProfileSettingsActivity;
import com.lorromex.samiptv.ProfilesActivity;
import com.lorromex.samiptv.R;
import com.lorromex.samiptv.VodDetailActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick and never changes, so one listener instance always performs the
     * same behaviour on every click.
     */
    public final int action;

    /**
     * Typed as Object and cast inside each branch, so the creator must pair every action code with
     * a target of the matching class.
     */
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;

        Object target = this.target;
        switch (action) {
            case 0:
                ((HomeActivity) target).handleClick();
                return;

            case 1:
                ((PlayerActivity) target).finish();
                return;

            case 2:
                ((SearchActivity) target).finish();
                return;

            case 3:
                WelcomeActivity welcomeActivity = (WelcomeActivity) target;
                // The home screen is launched while the welcome activity is still alive, and only
                // then is the welcome activity finished.
                welcomeActivity.startActivity(new Intent(welcomeActivity, HomeActivity.class));
                welcomeActivity.finish();
                return;

            case 4:
                ((Dialog) target).dismiss();
                return;

            case 5:
                KidsActivity kidsActivity = (KidsActivity) target;
                AddItemDialog prefs = kidsActivity.getPrefs();
                ActivityCallback callback = new ActivityCallback(kidsActivity, 1);
                Intrinsics.checkNotNullParameter(prefs, "prefs");
                String title = kidsActivity.getString(R.string.pin_title);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                // The prompt's callback is an ActionItemCallback built from the activity's prefs
                // and an ActivityCallback on the same activity, and its title comes from a string
                // resource; the last argument is null.
                DialogHelper.showPrompt(kidsActivity, title, new ActionItemCallback(prefs, 1, callback), null);
                return;

            case 6:
                ((com.lorromex.samiptv.PlayerActivity) target).hideOverlay();
                return;

            case 7:
                ((KeyPressTask) target).execute();
                return;

            case 8:
                ((ProfileTask) target).execute();
                return;

            case 9:
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) target;
                DialogHelper.showConfirm(profileSettingsActivity, new ActivityAction(profileSettingsActivity, 6));
                return;

            case 10:
                ProfilesActivity profilesActivity = (ProfilesActivity) target;
                DialogHelper.showConfirm(profilesActivity, new ProfilesAction(profilesActivity, 1));
                return;

            case 11:
                VodDetailActivity vodDetailActivity = (VodDetailActivity) target;
                ChannelRecord channelRecord = vodDetailActivity.entry;
                // entry is read once and checked; if it is null, Intrinsics.throwUninitializedPropertyAccessException
                // receives the field name and the branch ends with throw null, which raises
                // NullPointerException.
                if (channelRecord == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("entry");
                    throw null;
                }
                // url, title and poster are each passed through CollectionsKt.listOf, and the three results go
                // to openPlayer as parallel lists, with index 0 as the starting item.
                List urls = CollectionsKt.listOf(channelRecord.url);
                List titles = CollectionsKt.listOf(channelRecord.title);
                List posters = CollectionsKt.listOf(channelRecord.poster);
                String playTitle = vodDetailActivity.getString(R.string.vod_detail_kind);
                Intrinsics.checkNotNullExpressionValue(playTitle, "getString(...)");
                DialogHelper.openPlayer(vodDetailActivity, urls, titles, 0, false, false, posters, null, false, playTitle, false, null, false, null, 15776);
                return;

            case 12:
                ((com.lorromex.samiptv.WelcomeActivity) target).openHome();
                return;
        }
    }
}

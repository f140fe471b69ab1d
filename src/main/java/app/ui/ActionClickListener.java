/*
 * Routes one view click to a behaviour chosen by the integer action code fixed at construction,
 * casting the stored target to the class that code expects. Codes 0 to 16 each have a branch, and
 * any other value falls to the default branch, which treats the target as e1.u_2. Most branches
 * make one call on the target: finishing a screen, dismissing a dialog, running a task or opening
 * a prompt. The player-related codes instead read and rewrite parameters of the target's q0
 * object. If a code is paired with a target of the wrong class, the cast throws ClassCastException
 * at click time, not when the listener is built.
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
import com.lorromex.samiptv.ProMaxActivity;
import com.lorromex.samiptv.ProfileSettingsActivity;
import com.lorromex.samiptv.ProfilesActivity;
import com.lorromex.samiptv.VodDetailActivity;

import java.util.List;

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
                int homeState = HomeActivity.STATE_NONE;
                ((HomeActivity) target).handleClick();
                return;

            case 1:
                List episodes = PlayerActivity.pendingEpisodes;
                ((PlayerActivity) target).finish();
                return;

            case 2:
                int searchState = SearchActivity.INITIAL_VALUE;
                ((SearchActivity) target).finish();
                return;

            case 3:
                int welcomeState = WelcomeActivity.UNSET_VALUE;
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
                int kidsState = KidsActivity.DEFAULT_STATE;
                KidsActivity kidsActivity = (KidsActivity) target;
                AddItemDialog prefs = kidsActivity.getPrefs();
                ActivityCallback callback = new ActivityCallback(kidsActivity, 1);
                o2.g_2.e(prefs, "prefs");
                String title = kidsActivity.getString(2131820795);
                o2.g_2.d(title, "getString(...)");
                // The prompt's callback is an ActionItemCallback built from the activity's prefs
                // and an ActivityCallback on the same activity, and its title comes from a string
                // resource; the last argument is null.
                DialogHelper.showPrompt(kidsActivity, title, new ActionItemCallback(prefs, 1, callback), null);
                return;

            case 6:
                int[] modes = com.lorromex.samiptv.PlayerActivity.resizeModes;
                ((com.lorromex.samiptv.PlayerActivity) target).hideOverlay();
                return;

            case 7:
                int proMaxState = ProMaxActivity.NO_FLAGS;
                ((KeyPressTask) target).execute();
                return;

            case 8:
                int taskSettingsState = ProfileSettingsActivity.DEFAULT_STATE;
                ((ProfileTask) target).execute();
                return;

            case 9:
                int settingsState = ProfileSettingsActivity.DEFAULT_STATE;
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) target;
                DialogHelper.showConfirm(profileSettingsActivity, new ActivityAction(profileSettingsActivity, 6));
                return;

            case 10:
                int profilesState = ProfilesActivity.DEFAULT_STATE;
                ProfilesActivity profilesActivity = (ProfilesActivity) target;
                DialogHelper.showConfirm(profilesActivity, new ProfilesAction(profilesActivity, 1));
                return;

            case 11:
                int vodState = VodDetailActivity.DEFAULT_STATE;
                int[] vodModes = com.lorromex.samiptv.PlayerActivity.resizeModes;
                VodDetailActivity vodDetailActivity = (VodDetailActivity) target;
                ChannelRecord channelRecord = vodDetailActivity.entry;
                // entry is read three times, each with its own check; if it is null, o2.g_2.h
                // receives the field name and the branch ends with throw null, which raises
                // NullPointerException.
                if (channelRecord == null) {
                    o2.g_2.h("entry");
                    throw null;
                }
                // url, title and poster are each passed through J2.d_2.A, and the three results go
                // to openPlayer as parallel lists, with index 0 as the starting item.
                List urls = J2.d_2.A(channelRecord.url);
                ChannelRecord channelRecord2 = vodDetailActivity.entry;
                if (channelRecord2 == null) {
                    o2.g_2.h("entry");
                    throw null;
                }
                List titles = J2.d_2.A(channelRecord2.title);
                ChannelRecord channelRecord3 = vodDetailActivity.entry;
                if (channelRecord3 == null) {
                    o2.g_2.h("entry");
                    throw null;
                }
                List posters = J2.d_2.A(channelRecord3.poster);
                String playTitle = vodDetailActivity.getString(2131820948);
                o2.g_2.d(playTitle, "getString(...)");
                DialogHelper.openPlayer(vodDetailActivity, urls, titles, 0, false, false, posters, null, false, playTitle, false, null, false, null, 15776);
                return;

            case 12:
                int iptvWelcomeState = com.lorromex.samiptv.WelcomeActivity.DEFAULT_STATE;
                ((com.lorromex.samiptv.WelcomeActivity) target).openHome();
                return;

            case 13:
                e1.p_2 toggledView = (e1.p_2) target;
                // Passes the negation of s0 to k, so each click flips the flag: false becomes true
                // and true becomes false.
                toggledView.k(!toggledView.s0);
                return;

            case 14:
                e1.p_2 controlView = ((e1.f_2) target).g;
                W.P_2 player = controlView.q0;
                // Acts only when q0 is set and k0(29) returns true; otherwise the click does
                // nothing and the popup r stays open.
                if (player != null && player.k0(29)) {
                    W.a0_2 params = controlView.q0.K();
                    W.P_2 samePlayer = controlView.q0;
                    int flags = Z.w_2.a;
                    // New parameters are derived from the current K() value through a, b(1), i(1)
                    // and a, and passed to T. A string resource is then stored in slot 1 of m.e
                    // before r is dismissed.
                    samePlayer.T(params.a().b(1).i(1).a());
                    String label = controlView.getResources().getString(2131820689);
                    controlView.m.e[1] = label;
                    controlView.r.dismiss();
                    return;
                }
                return;

            case 15:
                e1.k_2 adapter = (e1.k_2) target;
                int position = adapter.b();
                e1.p_2 owner = adapter.x;
                View anchor = owner.G;
                // Position 0 opens n anchored at G, position 1 opens p at the same anchor, and any
                // other value only dismisses r.
                if (position == 0) {
                    // getClass dereferences anchor, so a null G fails here with
                    // NullPointerException before d is called.
                    anchor.getClass();
                    owner.d(owner.n, anchor);
                    return;
                } else if (position == 1) {
                    anchor.getClass();
                    owner.d(owner.p, anchor);
                    return;
                } else {
                    owner.r.dismiss();
                    return;
                }

            case 16:
                e1.p_2 textControlView = ((e1.f_2) target).g;
                W.P_2 textPlayer = textControlView.q0;
                if (textPlayer != null && textPlayer.k0(29)) {
                    W.a0_2 textParams = textControlView.q0.K();
                    // Same guard as code 14, but the parameters pass through b(3), d, f and h. m.e
                    // is left unchanged before r is dismissed.
                    textControlView.q0.T(textParams.a().b(3).d().f().h().a());
                    textControlView.r.dismiss();
                    return;
                }
                return;

            default:
                e1.u_2 animator = (e1.u_2) target;
                // g runs for every clicked view. The view id then selects whether q or r is
                // started, and any other id stops after g.
                animator.g();
                if (view.getId() == 2131361954) {
                    animator.q.start();
                    return;
                } else if (view.getId() == 2131361953) {
                    animator.r.start();
                    return;
                } else {
                    return;
                }
        }
    }
}

/*
 * Home screen actions as Function0 callbacks. Kinds 0 and 2 open SearchActivity, kind 1 opens
 * PartyJoinActivity, kind 3 shows the account dialog, and every other kind reports the
 * orientation. Navigation kinds return Unit and the rest return a Boolean, so a caller that needs
 * the answer must use a kind of 4 or more and cast the result.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;

import com.lorromex.samflix.HomeActivity;
import com.lorromex.samflix.PartyJoinActivity;
import com.lorromex.samflix.SearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigationAction implements Function0 {
    public final int kind;
    public final HomeActivity activity;

    public NavigationAction(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke() {
        HomeActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Each launch stacks a new activity without finishing HomeActivity, so going back
                // returns here.
                activity.startActivity(new Intent(activity, SearchActivity.class));
                return Unit.INSTANCE;
            case 1:
                activity.startActivity(new Intent(activity, PartyJoinActivity.class));
                return Unit.INSTANCE;
            case 2:
                activity.startActivity(new Intent(activity, SearchActivity.class));
                return Unit.INSTANCE;
            case 3:
                activity.showAccountDialog();
                return Unit.INSTANCE;
            default:
                // 가로 방향이면 true.
                return Boolean.valueOf(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }
}

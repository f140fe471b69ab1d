/*
 * Click listener that runs an Function0 callback once per click and drops its return value. Every
 * kind ends in the same single call; the kind only decides which activity's static field is read
 * into a local first. It pairs with the Function0 classes here: DelegatingClickListener(0, new
 * NavigationAction(home, 3)) opens the account dialog, and one wrapping a LogoutAction signs the
 * user out.
 */
package app.ui;

import android.view.View;

import com.lorromex.samflix.HomeActivity;
import com.lorromex.samflix.PlayerActivity;
import com.lorromex.samiptv.JilActivity;
import com.lorromex.samiptv.KidsActivity;
import com.lorromex.samiptv.ProMaxActivity;
import com.lorromex.samiptv.ProfileSettingsActivity;

import java.util.List;

import kotlin.jvm.functions.Function0;

// 클릭을 전달받은 액션에 위임한다.
public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * action is fixed at construction, so one listener always runs the same callback; a null
     * action makes every click throw NullPointerException.
     */
    public final Function0 action;

    public DelegatingClickListener(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function0 action = this.action;
        switch (this.kind) {
            case 0:
                action.invoke();
                return;
            case 1:
                int i = HomeActivity.STATE_NONE;
                action.invoke();
                return;
            case 2:
                int i2 = HomeActivity.STATE_NONE;
                action.invoke();
                return;
            case 3:
                List list = PlayerActivity.pendingEpisodes;
                action.invoke();
                return;
            case 4:
                action.invoke();
                return;
            case 5:
                action.invoke();
                return;
            case 6:
                int i3 = JilActivity.STATE_NONE;
                action.invoke();
                return;
            case 7:
                int i4 = JilActivity.STATE_NONE;
                action.invoke();
                return;
            case 8:
                int i5 = KidsActivity.STATE_NONE;
                action.invoke();
                return;
            case 9:
                int i6 = ProMaxActivity.NO_FLAGS;
                action.invoke();
                return;
            default:
                int i7 = ProfileSettingsActivity.STATE_NONE;
                action.invoke();
                return;
        }
    }
}

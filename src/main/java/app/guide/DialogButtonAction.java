/*
 * Button action of the settings dialogs: it closes the dialog, then kind 0 checks for an app
 * update (a manual check, which reports when there is none), kind 2 ("Renouveler") opens the
 * ProMax subscription hub (ClickDispatcher 11) and any other kind leaves the app through the
 * goodbye screen. Usable as a click function of one argument (the view) or none.
 */
package app.guide;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.ClickDispatcher;

import com.lorromex.samiptv.GoodbyeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class DialogButtonAction implements Function0<Unit>, Function1<Object, Unit> {
    public final Dialog dialog;
    public final AppCompatActivity activity;
    public final int kind;

    public DialogButtonAction(Dialog dialog, AppCompatActivity activity, int kind) {
        this.dialog = dialog;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (kind == 2) {
            new ClickDispatcher(dialog, 11, activity).onClick(null);
            return Unit.INSTANCE;
        }
        dialog.dismiss();
        if (kind == 0) {
            AppUpdater.checkForUpdate(activity, LifecycleOwnerKt.getLifecycleScope(activity), false);
        } else {
            activity.startActivity(new Intent(activity, GoodbyeActivity.class));
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Unit invoke(Object view) {
        return invoke();
    }
}

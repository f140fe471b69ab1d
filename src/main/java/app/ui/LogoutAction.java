/*
 * Callback for the home screen's exit and logout dialogs: both kinds first dismiss the Dialog held
 * in dialogHolder.element, then kind 0 closes HomeActivity and any other kind signs out. Signing out
 * clears the stored "code" preference and RoomHelper.session, opens ActivationActivity and
 * finishes the home screen. If the dialog was never set, the uninitialized-property exception for
 * "dlg" is thrown before anything else runs.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorromex.samflix.ActivationActivity;
import com.lorromex.samflix.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LogoutAction implements Function0 {
    public final int kind;
    public final Ref.ObjectRef dialogHolder;
    public final HomeActivity activity;

    public LogoutAction(Ref.ObjectRef holder, HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.dialogHolder = holder;
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Dialog dialog = (Dialog) this.dialogHolder.element;
                if (dialog != null) {
                    dialog.dismiss();
                    this.activity.finish();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dlg");
                throw null;
            default:
                Dialog dialog2 = (Dialog) this.dialogHolder.element;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    HomeActivity homeActivity = this.activity;
                    // 저장된 활성화 코드를 지우고 활성화 화면으로 돌아간다.
                    SharedPreferences prefs = homeActivity.getSharedPreferences("samflix", 0);
                    homeActivity.getApplicationContext();
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the activation screen already sees the code as null.
                    prefs.edit().putString("code", null).apply();
                    RoomHelper.session = null;
                    homeActivity.startActivity(new Intent(homeActivity, ActivationActivity.class));
                    homeActivity.finish();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dlg");
                throw null;
        }
    }
}

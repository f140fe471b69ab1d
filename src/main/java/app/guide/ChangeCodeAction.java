/*
 * "Change code" link of the settings dialog: forgets the activation code of this device and the
 * session links, and replaces every open screen by the activation screen, so the app can only be
 * used again with an activated code.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorromex.samiptv.ActivationActivity;

public final class ChangeCodeAction implements View.OnClickListener {
    public final Activity activity;
    public final AddItemDialog store;
    public final Dialog dialog;
    public final int kind;

    public ChangeCodeAction(Activity activity, AddItemDialog store, Dialog dialog, int kind) {
        this.activity = activity;
        this.store = store;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        store.setCode(null);
        DialogHelper.setLoginLinks(null);
        activity.startActivity(new Intent(activity, ActivationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}

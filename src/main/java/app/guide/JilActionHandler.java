/*
 * No-argument action for JilActivity, chosen by action. 0 reloads, 1 opens the first stored
 * catalog item, and 2 prompts for the access code with a new action-0 handler. Any other value
 * opens SettingsActivity.
 */
package app.guide;

import android.content.Intent;
import android.widget.Toast;

import app.catalog.CatalogStore;

import com.lorromex.samiptv.JilActivity;
import com.lorromex.samiptv.R;
import com.lorromex.samiptv.SettingsActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class JilActionHandler implements Function0 {
    public final int action;
    public final JilActivity activity;

    public JilActionHandler(JilActivity jilActivity, int action) {
        this.action = action;
        this.activity = jilActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.action) {
            case 0:
                this.activity.reload();
                return unit;
            case 1:
                JilActivity jilActivity = this.activity;
                CatalogItem catalogItem = (CatalogItem) CollectionsKt.firstOrNull(CatalogStore.loadItems(jilActivity));
                // With no stored items only a short toast (duration 0) appears, and nothing opens.
                if (catalogItem == null) {
                    Toast.makeText(jilActivity, R.string.jil_empty, Toast.LENGTH_SHORT).show();
                } else {
                    CatalogStore.open(jilActivity, catalogItem);
                }
                return unit;
            case 2:
                JilActivity promptActivity = this.activity;
                // The prompt gets a handler with action 0, so the reload happens from the prompt's
                // callback, not here.
                DialogHelper.promptCode(promptActivity, promptActivity.accessCode, new JilActionHandler(promptActivity, 0));
                return unit;
            default:
                JilActivity settingsActivity = this.activity;
                settingsActivity.startActivity(new Intent(settingsActivity, SettingsActivity.class));
                return unit;
        }
    }
}

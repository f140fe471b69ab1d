/*
 * Click handler for ScoreHomeActivity; action picks what happens. 0 toggles the live filter, 1
 * toggles the replay filter, and any other value builds and shows a settings dialog in code. The
 * two filters exclude each other: switching one on switches the other off, and live also resets
 * dayOffset before refreshList() redraws. The dialog stacks a subscription section, a device
 * section, a row of three buttons and a change-code link in a scrolling vertical layout. When a
 * code is stored, SubscriptionLoader is then launched with the same subscription section.
 */
package app.guide;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.ActionHandler;
import app.core.DpConverter;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.lorromex.samiptv.ScoreHomeActivity;

import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;
import java.util.Locale;

public final class HomeClickListener implements View.OnClickListener {

    public final int action;
    public final ScoreHomeActivity activity;

    public HomeClickListener(ScoreHomeActivity scoreHomeActivity, int action) {
        this.action = action;
        this.activity = scoreHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        ScoreHomeActivity scoreHomeActivity = this.activity;
        switch (this.action) {
            case 0:
                // Turning live on forces dayOffset 0 and clears replay; turning it off leaves both
                // untouched.
                boolean liveOn = !scoreHomeActivity.liveFilter;
                scoreHomeActivity.liveFilter = liveOn;
                if (liveOn) {
                    scoreHomeActivity.dayOffset = 0;
                    scoreHomeActivity.replayFilter = false;
                }
                scoreHomeActivity.refreshList();
                return;
            case 1:
                boolean replayOn = !scoreHomeActivity.replayFilter;
                scoreHomeActivity.replayFilter = replayOn;
                // Turning replay on clears live but keeps dayOffset as it was.
                if (replayOn) {
                    scoreHomeActivity.liveFilter = false;
                }
                scoreHomeActivity.refreshList();
                // Focus goes back to replayChip after the refresh; it must be initialised by then
                // or the click throws.
                View replayChip = scoreHomeActivity.replayChip;
                if (replayChip != null) {
                    replayChip.requestFocus();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("replayChip");
                    throw null;
                }
            default:
                AppCompatActivity hostActivity = this.activity;
                Intrinsics.checkNotNullParameter(hostActivity, "a");
                Dialog dialog = new Dialog(hostActivity);
                // dp.invoke turns each numeric size below into the int used for padding, margins
                // and the window width.
                DpConverter dp = new DpConverter(hostActivity, 3);
                final AddItemDialog addItemDialog = new AddItemDialog(hostActivity);
                LinearLayout content = new LinearLayout(hostActivity);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setPadding(((Number) dp.invoke(24)).intValue(), ((Number) dp.invoke(18)).intValue(), ((Number) dp.invoke(24)).intValue(), ((Number) dp.invoke(16)).intValue());
                content.setBackground(SettingsDialogViews.roundedBackground(dp, -15984114, 22, -13673930));
                content.addView(SettingsDialogViews.text(hostActivity, "\u2699  Paramètres", 22.0f, -1, true));
                content.addView(SettingsDialogViews.sectionTitle(hostActivity, dp, "MON ABONNEMENT"));
                // subscriptionSection is kept in a variable because SubscriptionLoader receives
                // this same view after show().
                LinearLayout subscriptionSection = SettingsDialogViews.section(hostActivity, dp);
                content.addView(subscriptionSection, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                SettingsDialogViews.fillSubscription(subscriptionSection, addItemDialog, hostActivity, dp);
                content.addView(SettingsDialogViews.sectionTitle(hostActivity, dp, "MON APPAREIL"));
                LinearLayout deviceSection = SettingsDialogViews.section(hostActivity, dp);
                String deviceName = AddItemDialog.deviceName();
                // Fallback device name from the non-blank manufacturer and model, deduplicated.
                // E.g. ABC and ABC give "ABC", and ABC and X1 give "ABC X1". If both are blank,
                // the shown value is "Android".
                if (StringsKt.isBlank(deviceName)) {
                    // Fall back to the non-blank parts of manufacturer and model.
                    Iterable parts = ArraysKt.asList(new String[]{Build.MANUFACTURER, Build.MODEL});
                    ArrayList list = new ArrayList<>();
                    for (Object part : parts) {
                        String text = (String) part;
                        if (text != null && !StringsKt.isBlank(text)) {
                            list.add(part);
                        }
                    }
                    deviceName = CollectionsKt.joinToString(CollectionsKt.distinct(list), " ", "", "", -1, "...", null);
                }
                SettingsDialogViews.addRow(hostActivity, dp, deviceSection, "Récepteur", SettingsDialogViews.value(hostActivity, StringsKt.isBlank(deviceName) ? "Android" : deviceName, -1), false);
                // Locale.ROOT keeps the upper-casing independent of the device language. The id is
                // then split into groups, joined with spaces and shown in bold monospace.
                String deviceId = addItemDialog.deviceId().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(deviceId, "toUpperCase(...)");
                TextView deviceIdView = SettingsDialogViews.value(hostActivity, CollectionsKt.joinToString(StringsKt.chunked(deviceId, 4), " ", "", "", -1, "...", null), -1);
                deviceIdView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                SettingsDialogViews.addRow(hostActivity, dp, deviceSection, "ID appareil", deviceIdView, false);
                SettingsDialogViews.addRow(hostActivity, dp, deviceSection, "Version", SettingsDialogViews.value(hostActivity, AppUpdater.getVersionName(hostActivity), -1), true);
                content.addView(deviceSection, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout buttonRow = new LinearLayout(hostActivity);
                buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                // Renew (code 2) closes the dialog and opens the ProMax hub. Update and quit get the
                // dialog too, through DialogButtonAction with codes 0 and 1.
                DialogButtonAction actionHandler = new DialogButtonAction(dialog, hostActivity, 2);
                TextView renewButton = SettingsDialogViews.button(hostActivity, dp, "\ud83d\udd04  Renouveler", -16379637, -4657094, 0, actionHandler);
                TextView updateButton = SettingsDialogViews.button(hostActivity, dp, "\u2b06  Mise à jour", -1, -15588070, 1941499962, new DialogButtonAction(dialog, hostActivity, 0));
                TextView quitButton = SettingsDialogViews.button(hostActivity, dp, "\u23fb  Quitter", -28795, -14020080, -38050, new DialogButtonAction(dialog, hostActivity, 1));
                // Width 0 with weight 1 makes the three buttons share the row equally; the first
                // two get a dp.invoke(10) right margin as gaps.
                LinearLayout.LayoutParams renewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                renewParams.rightMargin = ((Number) dp.invoke(10)).intValue();
                buttonRow.addView(renewButton, renewParams);
                LinearLayout.LayoutParams updateParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                updateParams.rightMargin = ((Number) dp.invoke(10)).intValue();
                buttonRow.addView(updateButton, updateParams);
                buttonRow.addView(quitButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = ((Number) dp.invoke(16)).intValue();
                content.addView(buttonRow, rowParams);
                TextView changeCodeView = SettingsDialogViews.text(hostActivity, "Changer de code", 13.0f, -8480124, true);
                changeCodeView.setGravity(Gravity.CENTER);
                changeCodeView.setFocusable(true);
                changeCodeView.setClickable(true);
                changeCodeView.setPadding(((Number) dp.invoke(10)).intValue(), ((Number) dp.invoke(10)).intValue(), ((Number) dp.invoke(10)).intValue(), ((Number) dp.invoke(2)).intValue());
                // The first state set that matches wins, so the specific state must come first;
                // the empty set matches everything else and gives a transparent background.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, SettingsDialogViews.roundedBackground(dp, -14798042, 10, -4657094));
                stateListDrawable.addState(new int[0], new ColorDrawable(0));
                changeCodeView.setBackground(stateListDrawable);
                changeCodeView.setOnClickListener(new ChangeCodeAction(hostActivity, addItemDialog, dialog, 0));
                LinearLayout.LayoutParams changeCodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                changeCodeParams.gravity = Gravity.CENTER_HORIZONTAL;
                content.addView(changeCodeView, changeCodeParams);
                ScrollView scrollView = new ScrollView(hostActivity);
                scrollView.addView(content);
                dialog.setContentView(scrollView);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    // Width is the screen width minus dp.invoke(24), capped at dp.invoke(620).
                    // E.g. 1920, 36 and 930 pixels give min(1884, 930) = 930; the height wraps its
                    // content.
                    window.setLayout(Math.min(hostActivity.getResources().getDisplayMetrics().widthPixels - ((Number) dp.invoke(24)).intValue(), ((Number) dp.invoke(620)).intValue()), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                dialog.show();
                // Focus is requested only after show(), once the views are in the dialog window.
                renewButton.requestFocus();
                String code = addItemDialog.code();
                // A null or blank code skips the load, so the subscription section keeps only what
                // SettingsDialogViews.fillSubscription put there.
                if (code != null && !StringsKt.isBlank(code)) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hostActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubscriptionLoader(code, addItemDialog, dialog, subscriptionSection, hostActivity, dp, null));
                    return;
                }
                return;
        }
    }
}

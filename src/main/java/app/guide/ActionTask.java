/*
 * Carries one of three UI actions, picked by kind, and runs it when invoked. The untyped fields
 * mean something different for each kind. Kind 0 checks a PIN buffer and starts an unlock. Kind 1
 * saves a profile's channel selection for one key. Any other kind creates a profile from typed
 * text. Callers must pair each kind with the matching field types, or the casts in invoke throw
 * ClassCastException.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorromex.samiptv.ProMaxActivity;
import com.lorromex.samiptv.ProfileSettingsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import tasks.PostedTask;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ActionTask implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object items;
    public final Object others;
    public final Serializable text;
    public final Object dialog;

    /**
     * Always builds kind 1. owner is the settings activity, text is the profile id, items is the
     * chosen set, others is the full ChannelItem list, and dialog is the map key.
     */
    public ActionTask(ProfileSettingsActivity owner, String text, Set items, List others, String dialog) {
        this.kind = 1;
        this.owner = owner;
        this.text = text;
        this.items = items;
        this.others = others;
        this.dialog = dialog;
    }

    /**
     * General form. The caller supplies kind and must give objects whose types match the casts in
     * that kind's branch.
     */
    public ActionTask(Object owner, Object items, Object others, Serializable text, Object dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
        this.others = others;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int stability = ProMaxActivity.STABILITY;
                String bufferText = ((StringBuilder) this.owner).toString();
                Intrinsics.checkNotNullExpressionValue(bufferText, "toString(...)");

                // Fewer than 6 characters only sets the message text on the TextView in items. For
                // example, "1234" stops here, while "123456" goes on to the unlock.
                if (bufferText.length() < 6) {
                    ((TextView) this.items).setText("\u062f\u062e\u0651\u0644 \u0627\u0644\u0643\u0648\u062f \u0643\u0627\u0645\u0644");
                    return Unit.INSTANCE;
                }

                ProMaxActivity activity = (ProMaxActivity) this.others;
                Dialog dialog = (Dialog) this.dialog;
                // Loading is switched on before ProMaxUnlockTask is launched on the scope from
                // H_2.b(activity). The task receives the PIN, the text field, the dialog and the
                // message view.
                activity.setLoading(true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new ProMaxUnlockTask(activity, bufferText, (String) this.text, dialog, (TextView) this.items, null));
                return Unit.INSTANCE;
            case 1:
                ProfileSettingsActivity settingsActivity = (ProfileSettingsActivity) this.owner;
                ProfileItem profile = ProfileRepository.findProfile(settingsActivity, (String) this.text);
                if (profile != null) {
                    LinkedHashMap selectedIds = (LinkedHashMap) MapsKt.toMutableMap(profile.selectedIds);
                    LinkedHashMap allIds = (LinkedHashMap) MapsKt.toMutableMap(profile.allIds);
                    String key = (String) this.dialog;
                    Set chosen = (Set) this.items;
                    List channels = (List) this.others;
                    
                    // When every channel is selected (set size equals list size, e.g. 12 of 12),
                    // the key's entries are dropped from both maps. Otherwise, e.g. 3 of 12, both
                    // the chosen ids and all listed ids are stored under the key.
                    if (chosen.size() == channels.size()) {
                        selectedIds.remove(key);
                        allIds.remove(key);
                    } else {
                        selectedIds.put(key, CollectionsKt.toList(chosen));
                        // Collects the id of every ChannelItem in list, keeping list order.
                        ArrayList channelIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(channels, 10));
                        Iterator it = channels.iterator();
                        while (it.hasNext()) channelIds.add(((ChannelItem) it.next()).id);
                        allIds.put(key, CollectionsKt.toList(channelIds));
                    }
                    ProfileRepository.saveProfile(settingsActivity, ProfileItem.copy(profile, null, selectedIds, null, allIds, 95));
                    settingsActivity.setEditMode(false);
                    settingsActivity.refresh();
                }
                return Unit.INSTANCE;
            default:
                String inputText = StringsKt.trim(((EditText) this.owner).getText().toString()).toString();
                // Blank input, after trimming, skips profile creation and only runs the callback
                // in items.
                if (inputText.length() == 0) {
                    ((Function0) this.items).invoke();
                } else {
                    boolean withPin = ((Ref.BooleanRef) this.others).element;
                    Ref.BooleanRef kids = (Ref.BooleanRef) this.text;
                    Activity hostActivity = (Activity) this.dialog;
                    Function0 callback = (Function0) this.items;
                    // When the flag in others is set and the one in text is not, a PostedTask is
                    // posted to the activity's decor view instead. Creation and the callback are
                    // then left to that task. Otherwise the profile is created right away with
                    // text's flag, and the callback follows.
                    if (withPin && !kids.element) {
                        View decorView = ((Activity) this.dialog).getWindow().getDecorView();
                        PostedTask runnable = new PostedTask(hostActivity, inputText, callback, 5);
                        decorView.post(runnable);
                    } else {
                        ProfileRepository.createProfile(hostActivity, inputText, kids.element, null);
                        callback.invoke();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}

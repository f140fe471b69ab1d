/*
 * Positive-button handler for two emissions dialogs, chosen by constructor. Kind 0 removes a
 * channel by id from the catalog's stored channel list and reloads the videos. Kind 1 reads a
 * search query from an EditText and, if the query is not blank, shows loading and starts
 * FollowChannelTask. payload is a String for kind 0 and an EditText for kind 1.
 */
package app.guide;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorromex.samiptv.EmissionsActivity;

import java.util.ArrayList;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;
    public final EmissionsActivity activity;

    public DialogConfirmListener(EmissionsActivity emissionsActivity, String channelId) {
        this.kind = 0;
        this.activity = emissionsActivity;
        this.payload = channelId;
    }

    public DialogConfirmListener(EditText editText, EmissionsActivity emissionsActivity) {
        this.kind = 1;
        this.payload = editText;
        this.activity = emissionsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        EmissionsActivity emissionsActivity = this.activity;
        Object value = this.payload;
        switch (this.kind) {
            case 0:
                Category category = emissionsActivity.catalog;
                if (category == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("catalog");
                    throw null;
                }
                String channelId = (String) value;
                ArrayList channels = FeedRepository.loadChannels(emissionsActivity, category);
                ArrayList remaining = new ArrayList();
                // Every channel with that id is dropped, duplicates included, before the list is
                // saved; for example, [a, b, a] with a removed becomes [b].
                for (Object channel : channels) {
                    if (!Intrinsics.areEqual(((Channel) channel).id, channelId)) {
                        remaining.add(channel);
                    }
                }
                FeedRepository.saveChannels(emissionsActivity, category, remaining);
                // Videos are reloaded only after the save, so the list no longer shows the removed
                // channel.
                emissionsActivity.loadVideos(true);
                return;
            default:
                String query = ((EditText) value).getText().toString();
                // A query that is empty or only whitespace starts nothing.
                if (!StringsKt.isBlank(query)) {
                    emissionsActivity.setLoading(true);
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(emissionsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FollowChannelTask(emissionsActivity, query, null));
                    return;
                }
                return;
        }
    }
}

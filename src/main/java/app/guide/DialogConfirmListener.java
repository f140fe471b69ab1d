/*
 * Positive-button handler for two emissions dialogs, chosen by constructor. Kind 0 removes a
 * channel by id from the catalog's stored channel list and reloads the videos. Kind 1 reads a
 * search query from an EditText and, if the query is not blank, shows loading and starts
 * EmissionsCatalogLoader2. payload is a String for kind 0 and an EditText for kind 1.
 */
package app.guide;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorromex.samiptv.EmissionsActivity;

import java.util.ArrayList;

import coroutines.Launcher;
import runtime.KotlinIntrinsics;
import text.StringUtils;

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
                int removeIndex = EmissionsActivity.DEFAULT_INDEX;
                FeedRepository feedRepository = FeedRepository.INSTANCE;
                Category category = emissionsActivity.catalog;
                if (category == null) {
                    KotlinIntrinsics.throwUninitializedProperty("catalog");
                    throw null;
                }
                String channelId = (String) value;
                ArrayList channels = FeedRepository.loadChannels(emissionsActivity, category);
                ArrayList remaining = new ArrayList();
                // Every channel with that id is dropped, duplicates included, before the list is
                // saved; for example, [a, b, a] with a removed becomes [b].
                for (Object channel : channels) {
                    if (!KotlinIntrinsics.areEqual(((Channel) channel).id, channelId)) {
                        remaining.add(channel);
                    }
                }
                FeedRepository.saveChannels(emissionsActivity, category, remaining);
                // Videos are reloaded only after the save, so the list no longer shows the removed
                // channel.
                emissionsActivity.loadVideos(true);
                return;
            default:
                int searchIndex = EmissionsActivity.DEFAULT_INDEX;
                String query = ((EditText) value).getText().toString();
                // A query that is empty or only whitespace starts nothing.
                if (!StringUtils.isBlank(query)) {
                    emissionsActivity.setLoading(true);
                    Launcher.launch(androidx.lifecycle.H_2.b(emissionsActivity), null, new EmissionsCatalogLoader2(emissionsActivity, query, null), 3);
                    return;
                }
                return;
        }
    }
}

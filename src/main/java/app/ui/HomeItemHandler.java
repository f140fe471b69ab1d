/*
 * Adapts a HomeActivity to the one-argument callback invoke, whose action code decides how a clicked
 * entry is opened. Code 0 takes a WatchEntry: an item of type "vod" is played from the start, and
 * any other type opens DetailActivity with the item's fields as extras and autoplay set to true.
 * Code 1 and every other code take a MediaItem and hand it to openDetail. Every path returns
 * Unit.INSTANCE.
 */
package app.ui;

import android.content.Intent;

import com.lorromex.samflix.DetailActivity;
import com.lorromex.samflix.HomeActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeItemHandler implements Function1 {
    public final int action;
    public final HomeActivity activity;

    public HomeItemHandler(HomeActivity homeActivity, int action) {
        this.action = action;
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int action = this.action;

        HomeActivity homeActivity = this.activity;
    switch (action) {
        case 0:
            WatchEntry entry = (WatchEntry) obj;
            Intrinsics.checkNotNullParameter(entry, "w");
            MediaItem mediaItem = entry.item;
            // type is the one MediaItem field not passed to Intrinsics.checkNotNullParameter in its constructor, and
            // equals is called on it here, so a null type throws NullPointerException.
            if (mediaItem.type.equals("vod")) {
                // Fall back to the watch entry's URL when the item has none
                RoomHelper.playFromStart(homeActivity, mediaItem, CollectionsKt.listOf(new Media(StringsKt.isBlank(mediaItem.url) ? entry.url : mediaItem.url, mediaItem.title)), 0);
            } else {
                Intrinsics.checkNotNullParameter(homeActivity, "c");
                // The extras use the short keys t, i, n, p and u, so the receiving activity must
                // read exactly these keys.
                homeActivity.startActivity(new Intent(homeActivity, DetailActivity.class).putExtra("t", mediaItem.type).putExtra("i", mediaItem.id).putExtra("n", mediaItem.title).putExtra("p", mediaItem.image).putExtra("u", mediaItem.url).putExtra("autoplay", true));
            }
            return Unit.INSTANCE;
        case 1:
            MediaItem media = (MediaItem) obj;
            Intrinsics.checkNotNullParameter(media, "it");
            homeActivity.openDetail(media);
            return Unit.INSTANCE;
        default:
            MediaItem item = (MediaItem) obj;
            Intrinsics.checkNotNullParameter(item, "it");
            homeActivity.openDetail(item);
            return Unit.INSTANCE;
    }
    }
}

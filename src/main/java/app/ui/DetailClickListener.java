/*
 * Handles the detail screen's buttons: kind 0 closes the activity, kind 1 calls playItem, and any
 * other kind builds a playlist and starts it. For the default kind the activity's item must
 * already be set, since reading it throws the uninitialized-property exception for "item" when it
 * is null. A "vod" item becomes a one-entry list from its URL and title, starting at index 0.
 * Other types take the next episode from findNextEpisode and the list from buildPlaylist.
 */
package app.ui;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.lorromex.samflix.DetailActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * kind 0: 닫기, 1: 재생, 그 외: VOD면 해당 항목을, 시리즈면 다음 회차부터 재생 목록을 띄운다.
 */
public final class DetailClickListener implements View.OnClickListener {
    public final int kind;
    public final DetailActivity activity;

    public DetailClickListener(DetailActivity detailActivity, int kind) {
        this.kind = kind;
        this.activity = detailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.playItem();
                return;
            default:
                MediaItem mediaItem = this.activity.item;
                if (mediaItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("item");
                    throw null;
                }
                List playlist;
                int startIndex;
                if (mediaItem.type.equals("vod")) {
                    // A URL for which StringsKt.isBlank is true ends the click without building a
                    // playlist.
                    if (StringsKt.isBlank(mediaItem.url)) {
                        return;
                    }
                    playlist = CollectionsKt.listOf(new Media(mediaItem.url, mediaItem.title));
                    startIndex = 0;
                } else {
                    Episode episode = this.activity.findNextEpisode();
                    if (episode == null) {
                        return;
                    }
                    ArrayList episodes = this.activity.buildPlaylist();
                    // The start index comes from activity.episodes while the list comes from
                    // buildPlaylist, so both must keep the same order; a next episode missing from
                    // episodes gives -1.
                    startIndex = this.activity.episodes.indexOf(episode);
                    playlist = episodes;
                }
                // The playlist and index go into a Repository, which is passed to BuildersKt.launch
                // together with LifecycleOwnerKt.getLifecycleScope(activity).
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new Repository(this.activity, playlist, startIndex, null));
                return;
        }
    }
}

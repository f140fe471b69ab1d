/*
 * Routes three kinds of emissions-screen events through one callback chosen by kind. Kind 0 takes
 * a category click whose key names a channel stored for the current catalog and asks for
 * confirmation; the dialog's OK runs DialogConfirmListener for that channel. Kind 1 hands the
 * category to onCategorySelected. Other kinds open a Movie: "url" movies play directly, "live" and
 * any other non-empty kind start a background task, and movies with no kind either play the
 * adapter's list from their position or show details, depending on whether the catalog is
 * browsable. catalog and videoAdapter must be set before such events arrive, or an
 * uninitialized-property error is thrown.
 */
package app.guide;

import android.widget.TextView;

import app.ui.ContentAdapter;
import com.lorromex.samiptv.EmissionsActivity;
import com.lorromex.samiptv.PlayerActivity;
import com.lorromex.samiptv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class EmissionsClickHandler implements Function1 {
    public final int kind;
    public final EmissionsActivity activity;

    public EmissionsClickHandler(EmissionsActivity emissionsActivity, int kind) {
        this.kind = kind;
        this.activity = emissionsActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        EmissionsActivity emissionsActivity = this.activity;
        switch (this.kind) {
            case 0:
                CategoryClickEvent categoryClickEvent = (CategoryClickEvent) arg;
                Intrinsics.checkNotNullParameter(categoryClickEvent, "it");
                emissionsActivity.getClass();
                String key = categoryClickEvent.key;
                // Only keys with the case-sensitive prefix "ch:" can refer to a channel; every
                // other key falls through and does nothing.
                if (StringsKt.startsWith(key, "ch:", false)) {
                    String channelId = StringsKt.removePrefix(key, "ch:");
                    Category category = emissionsActivity.catalog;
                    if (category == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalog");
                        throw null;
                    }
                    ArrayList channels = FeedRepository.loadChannels(emissionsActivity, category);
                    // The dialog appears only if the id is still in the stored list; the first
                    // match shows it and returns.
                    if (!channels.isEmpty()) {
                        Iterator it = channels.iterator();
                        while (it.hasNext()) {
                            if (Intrinsics.areEqual(((Channel) it.next()).id, channelId)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(emissionsActivity);
                                // The label is trimmed and then loses a leading "• "; for example,
                                // "  • News " becomes "News".
                                String message = emissionsActivity.getString(R.string.emissions_remove_confirm, StringsKt.removePrefix(StringsKt.trim(categoryClickEvent.label).toString(), "• "));
                                builder.setMessage(message);
                                builder.setPositiveButton(android.R.string.ok, new DialogConfirmListener(emissionsActivity, channelId)).setNegativeButton(android.R.string.cancel, null).create().show();
                                return Unit.INSTANCE;
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 1:
                CategoryClickEvent selectedEvent = (CategoryClickEvent) arg;
                Intrinsics.checkNotNullParameter(selectedEvent, "it");
                emissionsActivity.onCategorySelected(selectedEvent);
                return Unit.INSTANCE;
            default:
                Movie movie = (Movie) arg;
                Intrinsics.checkNotNullParameter(movie, "v");
                String movieKind = movie.kind;
                // An empty kind marks a plain catalog entry, which is handled in the else branch.
                if (movieKind.length() > 0) {
                    String title = ((TextView) emissionsActivity.findViewById(R.id.titleView)).getText().toString();
                    if (Intrinsics.areEqual(movieKind, "url")) {
                        int[] resizeModes = PlayerActivity.resizeModes;
                        // The movie's titles, descriptions and urls are each wrapped with
                        // CollectionsKt.listOf and played from index 0; the ordered flag is passed
                        // as it is in one slot and inverted in another.
                        DialogHelper.play(emissionsActivity, CollectionsKt.listOf(movie.titles), CollectionsKt.listOf(movie.descriptions), 0, movie.ordered, false, CollectionsKt.listOf(movie.urls), null, !movie.ordered, title, false, null, false, null, 15520);
                    } else if (Intrinsics.areEqual(movieKind, "live")) {
                        // The loading state is switched on before the task starts; ChannelPlayer
                        // receives the movie and the activity.
                        emissionsActivity.setLoading(true);
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(emissionsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelPlayer(movie, emissionsActivity, null));
                    } else {
                        emissionsActivity.setLoading(true);
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(emissionsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EntryOpener(movie, emissionsActivity, null));
                    }
                } else {
                    Category catalog = emissionsActivity.catalog;
                    if (catalog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalog");
                        throw null;
                    }
                    if (catalog.browsable) {
                        ContentAdapter contentAdapter = emissionsActivity.videoAdapter;
                        if (contentAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("videoAdapter");
                            throw null;
                        }
                        List items = contentAdapter.items;
                        // When the movie is not in the adapter's list, playback starts from the
                        // first item instead of index -1.
                        int start = items.indexOf(movie);
                        if (start < 0) {
                            start = 0;
                        }
                        FeedRepository.playVideos(emissionsActivity, items, start);
                    } else {
                        FeedRepository.showDetail(emissionsActivity, movie, ((TextView) emissionsActivity.findViewById(R.id.titleView)).getText().toString());
                    }
                }
                return Unit.INSTANCE;
        }
    }
}

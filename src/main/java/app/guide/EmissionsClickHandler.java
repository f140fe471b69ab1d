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

import core.UnitValue;
import coroutines.Launcher;
import dialogs.DialogBuilder;
import functions.ValueCallback;
import lists.ListFactory;
import runtime.KotlinIntrinsics;
import text.StringPrefixes;
import text.StringUtils;

public final class EmissionsClickHandler implements ValueCallback {
    public final int kind;
    public final EmissionsActivity activity;

    public EmissionsClickHandler(EmissionsActivity emissionsActivity, int kind) {
        this.kind = kind;
        this.activity = emissionsActivity;
    }

    @Override // functions.ValueCallback
    public final Object invoke(Object arg) {
        EmissionsActivity emissionsActivity = this.activity;
        switch (this.kind) {
            case 0:
                CategoryClickEvent categoryClickEvent = (CategoryClickEvent) arg;
                int clickIndex = EmissionsActivity.DEFAULT_INDEX;
                KotlinIntrinsics.checkNotNullParameter(categoryClickEvent, "it");
                emissionsActivity.getClass();
                String key = categoryClickEvent.key;
                // Only keys with the case-sensitive prefix "ch:" can refer to a channel; every
                // other key falls through and does nothing.
                if (StringPrefixes.startsWith(key, "ch:", false)) {
                    String channelId = StringUtils.removePrefix(key, "ch:");
                    FeedRepository feedRepository = FeedRepository.INSTANCE;
                    Category category = emissionsActivity.catalog;
                    if (category == null) {
                        KotlinIntrinsics.throwUninitializedProperty("catalog");
                        throw null;
                    }
                    ArrayList channels = FeedRepository.loadChannels(emissionsActivity, category);
                    // The dialog appears only if the id is still in the stored list; the first
                    // match shows it and returns.
                    if (!channels.isEmpty()) {
                        Iterator it = channels.iterator();
                        while (it.hasNext()) {
                            if (KotlinIntrinsics.areEqual(((Channel) it.next()).id, channelId)) {
                                DialogBuilder builder = new DialogBuilder(emissionsActivity);
                                // The label is trimmed and then loses a leading "• "; for example,
                                // "  • News " becomes "News".
                                String message = emissionsActivity.getString(2131820620, StringUtils.removePrefix(StringUtils.trim(categoryClickEvent.label).toString(), "• "));
                                builder.params.message = message;
                                builder.setPositiveButton(17039370, new DialogConfirmListener(emissionsActivity, channelId)).setNegativeButton(17039360, null).create().show();
                                return UnitValue.INSTANCE;
                            }
                        }
                    }
                }
                return UnitValue.INSTANCE;
            case 1:
                CategoryClickEvent selectedEvent = (CategoryClickEvent) arg;
                int selectIndex = EmissionsActivity.DEFAULT_INDEX;
                KotlinIntrinsics.checkNotNullParameter(selectedEvent, "it");
                emissionsActivity.onCategorySelected(selectedEvent);
                return UnitValue.INSTANCE;
            default:
                Movie movie = (Movie) arg;
                int openIndex = EmissionsActivity.DEFAULT_INDEX;
                KotlinIntrinsics.checkNotNullParameter(movie, "v");
                String movieKind = movie.kind;
                // An empty kind marks a plain catalog entry, which is handled in the else branch.
                if (movieKind.length() > 0) {
                    String title = ((TextView) emissionsActivity.findViewById(R.id.titleView)).getText().toString();
                    if (KotlinIntrinsics.areEqual(movieKind, "url")) {
                        int[] resizeModes = PlayerActivity.resizeModes;
                        // The movie's titles, descriptions and urls are each wrapped with
                        // ListFactory.listOf and played from index 0; the ordered flag is passed
                        // as it is in one slot and inverted in another.
                        DialogHelper.play(emissionsActivity, ListFactory.listOf(movie.titles), ListFactory.listOf(movie.descriptions), 0, movie.ordered, false, ListFactory.listOf(movie.urls), null, !movie.ordered, title, false, null, false, null, 15520);
                    } else if (KotlinIntrinsics.areEqual(movieKind, "live")) {
                        // The loading state is switched on before the task starts; ChannelPlayer
                        // receives the movie and the activity.
                        emissionsActivity.setLoading(true);
                        Launcher.launch(androidx.lifecycle.H_2.b(emissionsActivity), null, new ChannelPlayer(movie, emissionsActivity, null), 3);
                    } else {
                        emissionsActivity.setLoading(true);
                        Launcher.launch(androidx.lifecycle.H_2.b(emissionsActivity), null, new EntryOpener(movie, emissionsActivity, null), 3);
                    }
                } else {
                    Category catalog = emissionsActivity.catalog;
                    if (catalog == null) {
                        KotlinIntrinsics.throwUninitializedProperty("catalog");
                        throw null;
                    }
                    if (catalog.browsable) {
                        FeedRepository playRepository = FeedRepository.INSTANCE;
                        ContentAdapter contentAdapter = emissionsActivity.videoAdapter;
                        if (contentAdapter == null) {
                            KotlinIntrinsics.throwUninitializedProperty("videoAdapter");
                            throw null;
                        }
                        List items = contentAdapter.items;
                        // When the movie is not in the adapter's list, playback starts from the
                        // first item instead of index -1.
                        int indexOf = items.indexOf(movie);
                        if (indexOf < 0) {
                            indexOf = 0;
                        }
                        FeedRepository.playVideos(emissionsActivity, items, indexOf);
                    } else {
                        FeedRepository detailRepository = FeedRepository.INSTANCE;
                        FeedRepository.showDetail(emissionsActivity, movie, ((TextView) emissionsActivity.findViewById(R.id.titleView)).getText().toString());
                    }
                }
                return UnitValue.INSTANCE;
        }
    }
}

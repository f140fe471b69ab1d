/*
 * Two-argument callback bound to a host activity. invoke casts the activity and both arguments to
 * the types its kind expects, so a mismatched kind, activity or argument fails with
 * ClassCastException. Every branch returns Unit.
 */
package app.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.guide.CategoryAdapter;
import app.guide.ChannelRecord;
import app.guide.LiveItem;
import app.guide.PlayerLauncher;

import com.lorromex.samflix.SearchActivity;
import com.lorromex.samiptv.PlayerActivity;
import com.lorromex.samiptv.R;
import com.lorromex.samiptv.RubriqueActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Kind 0 reports search progress, kind 1 plays a channel list, any other kind opens a rubrique list.
public final class ActivityAction implements Function2 {
    public final int kind;
    public final AppCompatActivity activity;

    public ActivityAction(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        AppCompatActivity hostActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // first is the done count and second the total. runOnUiThread makes the progress
                // update touch views on the UI thread, whatever thread calls invoke.
                int done = (Integer) first;
                int total = (Integer) second;
                SearchActivity searchActivity = (SearchActivity) hostActivity;
                searchActivity.runOnUiThread(new UiUpdateTask(searchActivity, done, total, 0));
                return Unit.INSTANCE;
            }
            case 1: {
                List list = (List) first;
                int position = (Integer) second;
                PlayerActivity playerActivity = (PlayerActivity) hostActivity;
                // Only the tapped record gates playback: if there is no record or its url is null
                // or blank, a short toast appears and the player's lists stay unchanged.
                ChannelRecord channel = (ChannelRecord) CollectionsKt.getOrNull(list, position);
                String url = channel != null ? channel.url : null;
                if (url != null && !StringsKt.isBlank(url)) {
                    // Four parallel lists are built in list order, so one index names the same
                    // channel in each. Other entries are copied even when their own url is blank.
                    ArrayList urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator urlIterator = list.iterator();
                    while (urlIterator.hasNext()) {
                        urls.add(((ChannelRecord) urlIterator.next()).url);
                    }
                    playerActivity.urls = urls;
                    ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator nameIterator = list.iterator();
                    while (nameIterator.hasNext()) {
                        names.add(((ChannelRecord) nameIterator.next()).name);
                    }
                    playerActivity.names = names;
                    ArrayList logos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator logoIterator = list.iterator();
                    while (logoIterator.hasNext()) {
                        logos.add(((ChannelRecord) logoIterator.next()).logo);
                    }
                    playerActivity.logos = logos;
                    ArrayList channelIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator idIterator = list.iterator();
                    while (idIterator.hasNext()) {
                        channelIds.add(((ChannelRecord) idIterator.next()).channelId);
                    }
                    playerActivity.channelIds = channelIds;
                    CategoryAdapter categoryAdapter = playerActivity.catAdapter;
                    // The category selection and the four lists are stored before refreshList and
                    // play are called; play gets the tapped position, 0L and false.
                    playerActivity.categoryPosition = categoryAdapter.selectedPosition;
                    playerActivity.refreshList();
                    playerActivity.play(position, 0L, false);
                } else {
                    Toast.makeText(playerActivity, R.string.no_stream_url, Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
            default: {
                Iterable iterable = (List) first;
                int position = (Integer) second;
                // Builds the same four parallel lists from LiveItem entries and passes them, with
                // the tapped position and fixed flag values, to PlayerLauncher.launch.
                ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (LiveItem item : (Iterable<LiveItem>) iterable) {
                    names.add(item.name);
                }
                ArrayList urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (LiveItem item : (Iterable<LiveItem>) iterable) {
                    urls.add(item.url);
                }
                ArrayList logos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (LiveItem item : (Iterable<LiveItem>) iterable) {
                    logos.add(item.logo);
                }
                ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (LiveItem item : (Iterable<LiveItem>) iterable) {
                    ids.add(item.id);
                }
                PlayerLauncher.launch((RubriqueActivity) hostActivity, names, urls, position, true, false, logos, null, false, null,
                        false, ids, false, null, 14240);
                return Unit.INSTANCE;
            }
        }
    }
}

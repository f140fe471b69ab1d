/*
 * Click callback for catalog entries, called with a ChannelRecord and its position. kind picks the
 * receiver: 0 for a BrowseActivity, any other value for an OnlineBrowseActivity. In the browse
 * case the record's kind sends live entries to the player with the whole current list, and vod or
 * series entries to their detail screens as JSON. In the online case podcasts open PodcastActivity
 * and every other mode goes to the player. Both player paths build parallel lists of url, name and
 * logo, plus streamId for browse, from entryAdapter.items, so one index names the same record in
 * every list.
 */
package app.guide;

import android.content.Intent;

import com.lorromex.samiptv.BrowseActivity;
import com.lorromex.samiptv.OnlineBrowseActivity;
import com.lorromex.samiptv.PodcastActivity;
import com.lorromex.samiptv.SeriesActivity;
import com.lorromex.samiptv.VodDetailActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EntryClickHandler extends FunctionReferenceImpl implements Function2 {
    /**
     * 0 selects the BrowseActivity branch and every other value the OnlineBrowseActivity branch;
     * each casts the receiver and throws ClassCastException on a mismatch.
     */
    public final int kind;

    public EntryClickHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object entry, Object position) {
        // Stays null unless the live branch picks a category.
        String category = null;
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0: {
                ChannelRecord channelRecord = (ChannelRecord) entry;
                int index = ((Number) position).intValue();
                Intrinsics.checkNotNullParameter(channelRecord, "p0");
                BrowseActivity browseActivity = (BrowseActivity) receiver;
                // getClass() throws on a null receiver before any work is done.
                browseActivity.getClass();
                String entryKind = channelRecord.kind;
                // Dispatches on the hash, then confirms with equals, so only exactly "live", "vod"
                // or "series" act. Any other kind does nothing and still returns Unit.
                int hashCode = entryKind.hashCode();
                if (hashCode != -905838985) {
                    if (hashCode != 116939) {
                        if (hashCode == 3322092 && entryKind.equals("live")) {
                            EntryAdapter entryAdapter = browseActivity.entryAdapter;
                            // entryAdapter and catAdapter must be initialised before clicks
                            // arrive; otherwise throwUninitializedProperty throws instead of
                            // returning.
                            if (entryAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("entryAdapter");
                                throw null;
                            }
                            // Every item now in the adapter is passed to the player, not only the
                            // clicked one, with the position choosing the start.
                            List items = entryAdapter.items;
                            ArrayList urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                            Iterator urlIterator = items.iterator();
                            while (urlIterator.hasNext()) {
                                urls.add(((ChannelRecord) urlIterator.next()).url);
                            }
                            ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                            Iterator nameIterator = items.iterator();
                            while (nameIterator.hasNext()) {
                                names.add(((ChannelRecord) nameIterator.next()).name);
                            }
                            // lastIndex is -1 for an empty list; it is raised to 0 so the upper
                            // bound given to RangesKt.coerceIn is never below the lower bound 0.
                            int lastIndex = items.size() - 1;
                            int clamped = RangesKt.coerceIn(index, 0, lastIndex < 0 ? 0 : lastIndex);
                            ArrayList logos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                            Iterator logoIterator = items.iterator();
                            while (logoIterator.hasNext()) {
                                logos.add(((ChannelRecord) logoIterator.next()).logo);
                            }
                            ArrayList streamIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                            Iterator streamIdIterator = items.iterator();
                            while (streamIdIterator.hasNext()) {
                                streamIds.add(((ChannelRecord) streamIdIterator.next()).streamId);
                            }
                            boolean kidsMode = browseActivity.kidsMode;
                            CategoryAdapter catAdapter = browseActivity.catAdapter;
                            if (catAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("catAdapter");
                                throw null;
                            }
                            // Category passed on: "__favoris__" when that id is selected, the
                            // selected id when no search is active, and null during a search.
                            if (Intrinsics.areEqual(catAdapter.selectedId, "__favoris__")) {
                                category = "__favoris__";
                            } else if (!browseActivity.searchActive) {
                                CategoryAdapter currentCatAdapter = browseActivity.catAdapter;
                                if (currentCatAdapter == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("catAdapter");
                                    throw null;
                                }
                                category = currentCatAdapter.selectedId;
                            }
                            DialogHelper.openPlayer(browseActivity, urls, names, clamped, true, false, logos, category, false, null,
                                    false, streamIds, kidsMode, null, 10016);
                        }
                    } else if (entryKind.equals("vod")) {
                        // vod and series pass the record as a JSON string under "entry", plus the
                        // kids flag, so the detail screens rebuild it from text.
                        browseActivity.startActivity(new Intent(browseActivity, VodDetailActivity.class)
                                .putExtra("entry", channelRecord.toJson().toString()).putExtra("kids", browseActivity.kidsMode));
                    }
                } else if (entryKind.equals("series")) {
                    browseActivity.startActivity(new Intent(browseActivity, SeriesActivity.class)
                            .putExtra("entry", channelRecord.toJson().toString()).putExtra("kids", browseActivity.kidsMode));
                }
                return Unit.INSTANCE;
            }
            default: {
                ChannelRecord channelRecord = (ChannelRecord) entry;
                int index = ((Number) position).intValue();
                Intrinsics.checkNotNullParameter(channelRecord, "p0");
                OnlineBrowseActivity onlineBrowseActivity = (OnlineBrowseActivity) receiver;
                String mode = onlineBrowseActivity.mode;
                // mode must be set before clicks; a null mode throws here.
                if (mode == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                if (mode.equals("podcast")) {
                    // Podcasts get only the record JSON, without the list or position.
                    onlineBrowseActivity.startActivity(new Intent(onlineBrowseActivity, PodcastActivity.class).putExtra("entry", channelRecord.toJson().toString()));
                } else {
                    EntryAdapter entryAdapter = onlineBrowseActivity.entryAdapter;
                    if (entryAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("entryAdapter");
                        throw null;
                    }
                    List items = entryAdapter.items;
                    ArrayList urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    Iterator urlIterator = items.iterator();
                    while (urlIterator.hasNext()) {
                        urls.add(((ChannelRecord) urlIterator.next()).url);
                    }
                    ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    Iterator nameIterator = items.iterator();
                    while (nameIterator.hasNext()) {
                        names.add(((ChannelRecord) nameIterator.next()).name);
                    }
                    int clamped = RangesKt.coerceIn(index, 0, items.size() - 1);
                    ArrayList logos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    Iterator logoIterator = items.iterator();
                    while (logoIterator.hasNext()) {
                        logos.add(((ChannelRecord) logoIterator.next()).logo);
                    }
                    // The online player gets only urls, names, logos and the index; category,
                    // streamIds and kids mode are passed as null or false.
                    DialogHelper.openPlayer(onlineBrowseActivity, urls, names, clamped, false, true, logos, null, false, null, false, null, false, null,
                            16256);
                }
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Lets the user browse online radio or podcast sources: a sidebar lists a favorites category
 * followed by one category per repository source, and a grid shows the entries. selectCategory
 * cancels any running load and clears the search box. It then either reads favorites from the
 * local store or starts OnlineBrowseLoadTask with a BrowseLoader for that source. The entries
 * field keeps the full list for the category, and applySearchFilter narrows it by title before
 * passing it to the adapter along with the current favorite ids. onResume refreshes favorites when
 * the user comes back to the screen.
 */
package com.lorromex.samiptv;

import app.core.ActionHandler;
import app.core.ActivityAction;
import app.guide.AddItemDialog;
import app.guide.CategoryAdapter;
import app.guide.CategoryClickEvent;
import app.guide.ChannelRecord;
import guide.EntryAdapter;
import app.guide.EntryClickHandler;
import app.guide.OnlineBrowseLoadTask;
import app.guide.BrowseLoader;
import guide.PodcastRepository;
import guide.PodcastSource;
import guide.SeriesRepository;
import guide.SeriesSource;
import ui.EditorActionHandler;
import app.ui.TextChangeDispatcher;
import app.ui.ValueMapper;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class OnlineBrowseActivity extends AppCompatActivity {

    /**
     * mode comes from the intent; type is the favorites key derived from it and is always either
     * "podcast" or "radio".
     */
    public String mode, type;
    public final Lazy favorites = LazyKt.lazy(new ActivityAction(this, 4));
    public ProgressBar progress;
    public TextView status;
    public EditText search;
    public CategoryAdapter catAdapter;
    public EntryAdapter entryAdapter;

    // Full entry list for the selected category (used for local filtering)
    public List<ChannelRecord> entries = CollectionsKt.emptyList();
    /**
     * Kept so the next category selection can cancel a load that has not finished.
     */
    public Job loadJob;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_browse);

        mode = getIntent().getStringExtra("mode");
        // With no mode extra the screen behaves as radio, and any mode other than "podcast" also
        // gives type "radio".
        if (mode == null) mode = "radio";
        type = mode.equals("podcast") ? "podcast" : "radio";
        ScreenBackground.apply(this, mode.equals("podcast") ? R.drawable.podcast_background : R.drawable.radio_background, 130);
        ((TextView) findViewById(R.id.title)).setText(mode.equals("podcast") ? R.string.title_podcast_sources : R.string.title_online);
        progress = findViewById(R.id.progress);
        status   = findViewById(R.id.status);
        search   = findViewById(R.id.search_input);
        search.setHint(mode.equals("podcast") ? R.string.hint_search_podcast : R.string.hint_search);

        // Build category list: Favoris + static sources
        String favLabel = getString(R.string.browse_favorites_category);
        List<CategoryClickEvent> favoritesCategory = CollectionsKt.listOf(new CategoryClickEvent("__favoris__", favLabel));
        ArrayList<CategoryClickEvent> sources;
        if (mode.equals("podcast")) {
            sources = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(PodcastRepository.sources, 10));
            for (PodcastSource source : (Iterable<PodcastSource>) PodcastRepository.sources) {
                sources.add(new CategoryClickEvent(source.id, source.title));
            }
        } else {
            sources = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(SeriesRepository.sources, 10));
            for (SeriesSource source : (Iterable<SeriesSource>) SeriesRepository.sources) {
                sources.add(new CategoryClickEvent(source.id, source.title));
            }
        }
        // The favorites category goes first, so index 0 is favorites and the repository sources
        // follow in repository order.
        List<CategoryClickEvent> categories = CollectionsKt.plus(favoritesCategory, sources);

        ValueMapper mapper = new ValueMapper(8);
        catAdapter = new CategoryAdapter(mapper, 0, new ActionHandler(this, 6), 6);
        RecyclerView sidebar = findViewById(R.id.sidebar);
        sidebar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sidebar.setAdapter(catAdapter);
        catAdapter.submit(categories);

        var onClick = new EntryClickHandler(2, this, OnlineBrowseActivity.class, "onClick", "onClick(Lcom/lorromex/samiptv/Entry;I)V", 0, 1);
        Function1<ChannelRecord, Unit> favToggle = entry -> { toggleFavorite(entry); return Unit.INSTANCE; };
        entryAdapter = new EntryAdapter(false, onClick, favToggle, false);
        // The grid is sized from 70% of the screen width in dp. Example: 960 dp gives 672, which
        // is 4 columns of 150 dp; 400 dp gives 280, which is 1 column and is raised to the minimum
        // of 2.
        float contentDp = getResources().getConfiguration().screenWidthDp * 0.70f;
        // Minimum 2 columns
        RecyclerView recycler = findViewById(R.id.recycler);
        int fitColumns = (int)(contentDp / 150);
        int columns = fitColumns < 2 ? 2 : fitColumns;
        recycler.setLayoutManager(new GridLayoutManager(this, columns));
        recycler.setAdapter(entryAdapter);

        search.addTextChangedListener(new TextChangeDispatcher(this, 3));
        search.setOnEditorActionListener(new EditorActionHandler(this, 2));

        // Index 1 is the first repository source, so the screen opens on a real source rather than
        // on favorites.
        selectCategory(categories.get(1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When favorites are on screen, the list is read again from the store and filtered again.
        // Otherwise only the favorite markers on the current entries are refreshed.
        if (catAdapter != null && Intrinsics.areEqual(catAdapter.selectedId, "__favoris__")) {
            entries = ((AddItemDialog) favorites.getValue()).favoritesOf(type);
            applySearchFilter();
        } else if (entryAdapter != null) {
            entryAdapter.favoriteIds = favoriteIds();
            entryAdapter.notifyDataSetChanged();
        }
    }

    // Client-side filter by title
    public final void applySearchFilter() {
        String query = StringsKt.trim(search.getText().toString()).toString();
        List<ChannelRecord> filtered;
        // An empty query, or the "__search__" category, shows entries unchanged; every other
        // category keeps only the entries whose title matches the query.
        if (query.isEmpty() || Intrinsics.areEqual(catAdapter.selectedId, "__search__")) {
            filtered = entries;
        } else {
            filtered = new ArrayList<>();
            for (ChannelRecord entry : entries) {
                if (StringsKt.contains(entry.title, query, true)) {
                    filtered.add(entry);
                }
            }
        }
        entryAdapter.updateItems(filtered, favoriteIds());
        updateStatus(filtered);
    }

    /**
     * Builds the id set for the current type from the favorites store, so every call reads the
     * store again.
     */
    public final Set<String> favoriteIds() {
        ArrayList<ChannelRecord> favs = ((AddItemDialog) favorites.getValue()).favoritesOf(type);
        ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(favs, 10));
        for (ChannelRecord entry : favs) {
            ids.add(entry.id());
        }
        return CollectionsKt.toSet(ids);
    }

    public final void loadEntries(boolean isSearch, Function1 block) {
        setLoading(true);
        // The grid is cleared and the progress bar shown before the task starts, so results from
        // the previous category do not stay visible during the load.
        entryAdapter.updateItems(CollectionsKt.emptyList(), SetsKt.emptySet());
        loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OnlineBrowseLoadTask(block, this, isSearch, null));
    }

    public final void selectCategory(CategoryClickEvent category) {
        catAdapter.select(category.id);
        // Cancelling first means at most one load job started here is running when the new one is
        // created.
        if (loadJob != null) loadJob.cancel((CancellationException) null);
        search.setText("");

        // Favorites are read locally without a background job, so the loading state is turned off
        // right away.
        if (Intrinsics.areEqual(category.id, "__favoris__")) {
            setLoading(false);
            entries = ((AddItemDialog) favorites.getValue()).favoritesOf(type);
            applySearchFilter();
            return;
        }
        loadEntries(false, new BrowseLoader(this, category, null, 1));
    }

    /**
     * Turning loading on hides the status text; turning it off leaves the status to updateStatus.
     */
    public final void setLoading(boolean on) {
        progress.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) status.setVisibility(View.GONE);
    }

    public final void updateStatus(List<ChannelRecord> entries) {
        // The empty message is shown only after loading has ended, so an empty grid during a load
        // shows no status text.
        if (entries.isEmpty() && progress.getVisibility() != View.VISIBLE) {
            // Adjust message based on current category
            String currentCat = catAdapter.selectedId;
            String msg = Intrinsics.areEqual(currentCat, "__favoris__")
                    ? getString(R.string.browse_favorites_empty)
                    : getString(R.string.online_search_empty);
            status.setText(msg);
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
    }

    /** The sidebar's click handler opens a source under this name. */
    public final void openCategory(CategoryClickEvent category) {
        selectCategory(category);
    }

    /**
     * The heart of an entry: adds it to this screen's favourites or removes it, then refreshes the
     * list when the favourites are shown, else only the hearts.
     */
    public final void toggleFavorite(ChannelRecord entry) {
        AddItemDialog store = (AddItemDialog) favorites.getValue();
        store.toggle(entry);
        if (Intrinsics.areEqual(catAdapter.selectedId, "__favoris__")) {
            entries = store.favoritesOf(type);
            applySearchFilter();
        } else {
            entryAdapter.favoriteIds = favoriteIds();
            entryAdapter.notifyDataSetChanged();
        }
    }
}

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

import c2.e;

import com.bumptech.glide.d_2;

import d2.i;
import d2.p_2;
import d2.r_2;

import h.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import o2.g_2;

import t2.d0_2;
import t2.o0_2;
import t2.z_2;

public final class OnlineBrowseActivity extends l_2 {

    /**
     * mode comes from the intent; type is the favorites key derived from it and is always either
     * "podcast" or "radio".
     */
    public String mode, type;
    public final e favorites = new e(new ActivityAction(this, 4));
    public ProgressBar progress;
    public TextView status;
    public EditText search;
    public CategoryAdapter catAdapter;
    public EntryAdapter entryAdapter;

    // Full entry list for the selected category (used for local filtering)
    public List<ChannelRecord> entries = p_2.h;
    /**
     * Kept so the next category selection can cancel a load that has not finished.
     */
    public o0_2 loadJob;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_browse);

        mode = getIntent().getStringExtra("mode");
        // With no mode extra the screen behaves as radio, and any mode other than "podcast" also
        // gives type "radio".
        if (mode == null) mode = "radio";
        type = mode.equals("podcast") ? "podcast" : "radio";
        d_2.h(this, mode.equals("podcast") ? R.drawable.podcast_background : R.drawable.radio_background, 130);
        ((TextView) findViewById(R.id.title)).setText(mode.equals("podcast") ? R.string.title_podcast_sources : R.string.title_online);
        progress = findViewById(R.id.progress);
        status   = findViewById(R.id.status);
        search   = findViewById(R.id.search_input);
        search.setHint(mode.equals("podcast") ? R.string.hint_search_podcast : R.string.hint_search);

        // Build category list: Favoris + static sources
        String favLabel = getString(R.string.browse_favorites_category);
        List<CategoryClickEvent> favoritesCategory = J2.d_2.A(new CategoryClickEvent("__favoris__", favLabel));
        ArrayList<CategoryClickEvent> sources;
        if (mode.equals("podcast")) {
            sources = new ArrayList<>(i.S(PodcastRepository.sources));
            for (PodcastSource source : (Iterable<PodcastSource>) PodcastRepository.sources) {
                sources.add(new CategoryClickEvent(source.id, source.title));
            }
        } else {
            sources = new ArrayList<>(i.S(SeriesRepository.sources));
            for (SeriesSource source : (Iterable<SeriesSource>) SeriesRepository.sources) {
                sources.add(new CategoryClickEvent(source.id, source.title));
            }
        }
        // The favorites category goes first, so index 0 is favorites and the repository sources
        // follow in repository order.
        ArrayList<CategoryClickEvent> categories = d2.g_2.g0(favoritesCategory, sources);

        ValueMapper mapper = new ValueMapper(8);
        catAdapter = new CategoryAdapter(mapper, 0, new ActionHandler(this, 6), 6);
        RecyclerView sidebar = findViewById(R.id.sidebar);
        sidebar.setLayoutManager(new LinearLayoutManager(1));
        sidebar.setAdapter(catAdapter);
        catAdapter.submit(categories);

        var onClick = new EntryClickHandler(2, this, OnlineBrowseActivity.class, "onClick", "onClick(Lcom/lorromex/samiptv/Entry;I)V", 0, 1);
        d0_2 favToggle = new d0_2(1, this, OnlineBrowseActivity.class, "toggleFavorite", "toggleFavorite(Lcom/lorromex/samiptv/Entry;)V", 0, 2);
        entryAdapter = new EntryAdapter(false, onClick, favToggle, false);
        // The grid is sized from 70% of the screen width in dp. Example: 960 dp gives 672, which
        // is 4 columns of 150 dp; 400 dp gives 280, which is 1 column and is raised to the minimum
        // of 2.
        float contentDp = getResources().getConfiguration().screenWidthDp * 0.70f;
        // Minimum 2 columns
        RecyclerView recycler = findViewById(R.id.recycler);
        int minColumns = (int)(contentDp / 150);
        int columns = minColumns < 2 ? 2 : minColumns;
        recycler.setLayoutManager(new GridLayoutManager(columns));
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
        if (catAdapter != null && g_2.a(catAdapter.selectedId, "__favoris__")) {
            entries = ((AddItemDialog) favorites.a()).favoritesOf(type);
            applySearchFilter();
        } else if (entryAdapter != null) {
            entryAdapter.favoriteIds = favoriteIds();
            entryAdapter.d();
        }
    }

    // Client-side filter by title
    public final void applySearchFilter() {
        String query = s2.g_2.s0(search.getText().toString()).toString();
        List<ChannelRecord> filtered;
        // An empty query, or the "__search__" category, shows entries unchanged; every other
        // category keeps only the entries whose title matches the query.
        if (query.isEmpty() || g_2.a(catAdapter.selectedId, "__search__")) {
            filtered = entries;
        } else {
            filtered = new ArrayList<>();
            for (ChannelRecord entry : entries) {
                if (s2.g_2.X(entry.title, query, true)) {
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
        String typeName = type;
        ArrayList<ChannelRecord> favs = ((AddItemDialog) favorites.a()).favoritesOf(typeName);
        ArrayList<String> ids = new ArrayList<>(i.S(favs));
        for (ChannelRecord entry : favs) {
            ids.add(entry.id());
        }
        return d2.g_2.q0(ids);
    }

    public final void loadEntries(boolean isSearch, n2.l_2 block) {
        setLoading(true);
        // The grid is cleared and the progress bar shown before the task starts, so results from
        // the previous category do not stay visible during the load.
        entryAdapter.updateItems(p_2.h, r_2.h);
        loadJob = z_2.m(LifecycleOwnerKt.getLifecycleScope(this), null, new OnlineBrowseLoadTask(block, this, isSearch, null), 3);
    }

    public final void selectCategory(CategoryClickEvent category) {
        catAdapter.select(category.id);
        // Cancelling first means at most one load job started here is running when the new one is
        // created.
        if (loadJob != null) z_2.c(loadJob);
        search.setText("");

        // Favorites are read locally without a background job, so the loading state is turned off
        // right away.
        if (g_2.a(category.id, "__favoris__")) {
            setLoading(false);
            entries = ((AddItemDialog) favorites.a()).favoritesOf(type);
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
            String msg = g_2.a(currentCat, "__favoris__")
                    ? getString(R.string.browse_favorites_empty)
                    : getString(R.string.online_search_empty);
            status.setText(msg);
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
    }

    public static final int DEFAULT_POSITION = 0;
}

/*
 * Shows a category list beside a grid of entries for live, vod or series content, with an optional
 * kids look. onCreateContent reads the intent extras, picks the background, title and card
 * layouts, wires both adapters and the search watcher, then starts BrowseInitTask in the
 * background. A category click goes through onCategoryClick, which can open the guide or ask for
 * confirmation, and then loadCategory. loadCategory cancels the previous load and either reads
 * favorites from prefs() or starts a CategoryLoadTask. applyFilter narrows the current entries by
 * the search words and chooses between the grid and a status message.
 */
package com.lorromex.samiptv;

import kotlin.jvm.functions.Function1;

import app.ui.TextChangeDispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.ActionItemCallback;
import app.guide.AddItemDialog;
import app.guide.BrowseBase;
import app.guide.BrowseInitTask;
import app.guide.CategoryAdapter;
import app.guide.CategoryCallback;
import app.guide.CategoryClickEvent;
import app.guide.CategoryConfirmListener;
import app.guide.CategoryLoadTask;
import app.guide.ChannelFilters;
import app.guide.DialogHelper;
import app.guide.Entry;
import app.guide.EntryAdapter;
import app.guide.EntryClickHandler;
import app.guide.ChannelRecord;
import app.util.SearchRunnable;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Liste des catégories + grille d'entrées.
 * mode: live | vod | series
 */
public final class BrowseActivity extends BrowseBase {

    // ── Drapeaux ──────────────────────────────────────────────────────────────

    /** Vrai si cette vue est en mode Enfants (pilote l'apparence des cartes). */
    public boolean kids;

    /** Tant que vrai, le filtre local n'est pas appliqué. */
    public boolean loading;

    /** Mode demandé (live, vod ou series). */
    public String mode;

    /** Type d'entrée (live, vod ou series), dérivé du mode. */
    public String entryType;

    // ── Vues (initialisées dans onCreateContent) ────────────────

    public ProgressBar progress;
    public TextView status;
    public EditText search;
    public RecyclerView grid;
    public CategoryAdapter catAdapter;
    public EntryAdapter entryAdapter;

    // ── Données de la catégorie courante ──────────

    /** Entrées de la catégorie sélectionnée. */
    public List entries = CollectionsKt.emptyList();

    public Object defaultEntries = CollectionsKt.emptyList();

    public List categories = CollectionsKt.emptyList();

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread and may touch
     * views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable filterTask = this::applyFilter;

    /** Identifiants des catégories déjà confirmées. */
    public final LinkedHashSet<String> confirmedIds = new LinkedHashSet<>();

    /** Chargement de la catégorie courante (annulé au changement). */
    public Job loadJob;

    /** Tâche annulée avant chaque changement de catégorie. */
    public Job pendingJob;

    // ── Gestion du cycle de vie ───────────────────────────────────────────────

    @Override
    public void onCreateContent(Bundle bundle) {
        this.setContentView(R.layout.activity_browse);
        String modeExtra = getIntent().getStringExtra("mode");
        // With no "mode" extra the screen behaves as live.
        mode = modeExtra != null ? modeExtra : "live";
        kids = getIntent().getBooleanExtra("kids", false);
        // Any mode other than "vod" or "series" also maps to "live". For example, "music" gives
        // entryType "live", which selects the favorites list and favorite keys used later.
        entryType = mode.equals("vod") ? "vod" : mode.equals("series") ? "series" : "live";

        // fond adapté au mode
        int background;
        int level;
        // The kids flag takes precedence over the mode: every kids screen gets the same background
        // and level 40, whatever its mode.
        if (kids) {
            background = R.drawable.bg_browse_kids;
            level = 40;
        } else {
            if (mode.equals("vod")) {
                background = R.drawable.bg_browse_video;
            } else if (mode.equals("series")) {
                background = R.drawable.bg_browse_series;
            } else {
                background = R.drawable.bg_browse_live;
            }
            level = 150;
        }
        ScreenBackground.apply(this, background, level);

        // The title depends on both flags, and an unknown mode falls back to the live strings,
        // matching entryType.
        int title = kids ? (mode.equals("vod") ? R.string.mode_movies_kids
                : mode.equals("series") ? R.string.mode_series_kids
                : R.string.mode_live_kids)
                : mode.equals("vod") ? R.string.mode_movies
                : mode.equals("series") ? R.string.mode_series
                : R.string.mode_live;
        ((TextView) findViewById(R.id.tv_mode_title)).setText(title);

        this.progress = findViewById(R.id.progress_bar);
        status = findViewById(R.id.tv_status);
        search = findViewById(R.id.et_search);
        grid = findViewById(R.id.rv_entries);

        // category list
        catAdapter = new CategoryAdapter(
                new CategoryCallback(this, 0),
                kids ? R.layout.item_category_kids : R.layout.item_category,
                new CategoryCallback(this, 1),
                2);
        RecyclerView catRecycler = findViewById(R.id.rv_categories);
        catRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        catRecycler.setAdapter(catAdapter);

        // cartes : un format pour le live, un autre pour vod/séries
        boolean wideCard = mode.equals("live");
        // The first argument is true for vod and series and false for live, so the adapter's card
        // format follows the same test as the card width below.
        entryAdapter = new EntryAdapter(!wideCard,
                new EntryClickHandler(2, this, BrowseActivity.class, "onEntryClick",
                        "onEntryClick(Lcom/lorromex/samiptv/Entry;I)V", 0, 0),
                (Function1<Entry, Unit>) entry -> {
                    toggleFavorite(entry); return Unit.INSTANCE; },
                kids);
        // The column count is 70% of the screen width divided by the card width, truncated, with a
        // floor of 2. At 960dp a live grid gives 672 / 150 = 4.48, so 4 columns; at 300dp it gives
        // 210 / 150 = 1, which is raised to 2.
        int cardDp = wideCard ? 150 : 140;
        float gridDp = getResources().getConfiguration().screenWidthDp * 0.7f;
        int fitColumns = (int) (gridDp / cardDp);
        int columns = fitColumns >= 2 ? fitColumns : 2;
        grid.setLayoutManager(new GridLayoutManager(this, columns));
        grid.setAdapter(entryAdapter);

        // Champ de recherche
        search.addTextChangedListener(new TextChangeDispatcher(this, 1));

        // chargement initial en arrière-plan
        showLoading(true);
        // The spinner is already showing, so the initial load runs in the activity's lifecycle
        // scope without an empty-state message flashing first.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BrowseInitTask(this, null));
    }

    @Override
    public void onResume() {
        // Favorites may have changed on another screen. If the favorites pseudo-category is
        // selected, the list is re-read and re-filtered while the search text is kept. Otherwise
        // only the heart ids are refreshed and the adapter is notified via notifyDataSetChanged().
        // The surrounding null check skips all of this when onCreateContent never built the adapters.
        super.onResume();
        // rafraîchir les favoris affichés sans effacer la recherche
        // (contrairement à un rechargement de catégorie).
        if (entryAdapter != null) {
            if (Intrinsics.areEqual(catAdapter.selectedId, "__favoris__")) {
                entries = prefs().favorites(entryType);
                applyFilter();
            } else {
                entryAdapter.favoriteIds = favoriteIds();
                entryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Filtre instantané local dans la catégorie courante, affiche les entrées
     * ou le message d'état approprié (favoris vides ou aucun résultat).
     */
    public void applyFilter() {
        // The raw query is computed before the loading check because its length is reused below to
        // pick the empty-favorites message.
        String query = StringsKt.trim(search.getText().toString()).toString();
        // While loading is true the grid and status are left untouched, so a background load in
        // progress is not overwritten by a stale filter.
        if (loading) return;
        ArrayList<String> queryWords = new ArrayList<>();
        // The normalized query is split on spaces, and words for which StringsKt.isBlank is true are
        // dropped, so extra spaces add no empty words.
        for (String word : StringsKt.split(ChannelFilters.normalize(query), new char[]{' '}, false, 0)) {
            if (!StringsKt.isBlank(word)) queryWords.add(word);
        }

        List displayEntries = entries;

        // With no words the whole category is shown. Otherwise an entry is kept only when
        // ChannelFilters.matchesAll accepts its normalized name against every word; for "a b",
        // both "a" and "b" must match.
        if (!queryWords.isEmpty()) {
            ArrayList<Entry> matches = new ArrayList<>();
            for (Object element : entries) {
                Entry entry = (Entry) element;
                String normalizedText = ChannelFilters.normalize(entry.name);
                if (ChannelFilters.matchesAll(normalizedText, queryWords)) matches.add(entry);
            }
            displayEntries = matches;
        }

        // The favorite ids are passed on every submit so the hearts stay consistent with prefs.
        entryAdapter.submit(displayEntries, favoriteIds());

        // An empty message appears only once the spinner is not visible, so an
        // empty grid during a load shows no message. The favorites-specific text is used only for
        // the favorites category with an empty query; any other empty result gets the generic
        // text.
        if (displayEntries.isEmpty() && progress.getVisibility() != View.VISIBLE) {
            String message = getString(Intrinsics.areEqual(catAdapter.selectedId, "__favoris__") && query.length() == 0
                    ? R.string.loading_empty_favorites
                    : R.string.loading_empty);
            showStatus(message);
        } else {
            status.setVisibility(View.GONE);
        }
    }

    // ── Callbacks ─────────────────────────────────────────────────────────────

    /** Identifiants pour lesquels un favori existe, pour remplir les cœurs. */
    public Set favoriteIds() {
        // Collects favoriteKey() of every stored favorite of the current entryType. The adapter
        // compares entries against this collection to fill hearts.
        ArrayList favorites = prefs().favorites(entryType);
        ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(favorites, 10));
        for (Entry entry : (ArrayList<Entry>) favorites) {
            keys.add(entry.favoriteKey());
        }
        return CollectionsKt.toSet(keys);
    }

    /** Charge une catégorie : favoris en local, sinon en arrière-plan. */
    public void loadCategory(CategoryClickEvent category) {
        // The previous category load is cancelled so that a slower earlier request cannot replace
        // the entries of the newly chosen category. The search is then cleared so the new category
        // starts unfiltered.
        if (loadJob != null) loadJob.cancel((CancellationException) null);
        this.search.setText("");
        // Favorites come straight from prefs, with no background job and no spinner.
        if (Intrinsics.areEqual(category.id, "__favoris__")) {
            showLoading(false);
            entries = prefs().favorites(entryType);
            applyFilter();
            return;
        }
        this.showLoading(true);
        // The grid is emptied right away so the previous category's cards are not shown while the
        // new one loads.
        entryAdapter.submit(CollectionsKt.emptyList(), SetsKt.emptySet());
        // The job is kept so the next category change can cancel it.
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CategoryLoadTask(this, category, null));
    }

    /**
     * Clic catégorie : ouvre le guide, demande une confirmation pour une
     * catégorie protégée, sinon charge la catégorie.
     */
    public void onCategoryClick(CategoryClickEvent category) {
        // The guide pseudo-category opens GuideActivity. The current selection is passed as "cat",
        // but null is sent when nothing is selected or when the selection is itself the favorites
        // or guide pseudo-id.
        if (Intrinsics.areEqual(category.id, "__guide__")) {
            Intent intent = new Intent(this, GuideActivity.class);
            String selectedId = catAdapter.selectedId;
            String cat = selectedId == null ? null :
                    (!selectedId.equals("__favoris__") && !selectedId.equals("__guide__")) ? selectedId : null;
            startActivity(intent.putExtra("cat", cat));
            return;
        }
        // Protection is checked by category name, while the skip list is keyed by id. Only ids
        // already in confirmedIds bypass the confirmation dialog.
        boolean isProtected = prefs().isProtected(category.name);
        String id = category.id;
        if (isProtected && !this.confirmedIds.contains(id)) {
            AddItemDialog store = prefs();
            CategoryConfirmListener listener = new CategoryConfirmListener(this, category, 1);
            String message = getString(R.string.favorite_category_confirm);
            DialogHelper.showConfirm(this, message, new ActionItemCallback(store, 1, listener), null);
        } else {
            // The selection is marked before loading so that applyFilter sees the new selectedId.
            // loading is reset so filtering works again, and pendingJob is cancelled before the
            // new load starts.
            catAdapter.select(id);
            loading = false;
            if (pendingJob != null) pendingJob.cancel((CancellationException) null);
            loadCategory(category);
        }
    }

    // ── Affichage des états ───────────────────────────────────────────────────

    public void showLoading(boolean visible) {
        // Showing the spinner hides the status text, but hiding the spinner does not bring the
        // status back; applyFilter decides that afterwards.
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) status.setVisibility(View.GONE);
    }

    /**
     * The spinner's visibility is left as it is; callers hide it through showLoading when needed.
     */
    public void showStatus(String message) {
        status.setText(message);
        status.setVisibility(View.VISIBLE);
    }

    // ── Noms sous lesquels les écouteurs et les tâches lisent cet écran ──────

    /** Le drapeau Enfants tel que l'ouverture d'une entrée le lit (copié de kids à la création). */
    public boolean kidsMode;

    /** Vrai tant que la grille montre la recherche sur toutes les catégories (SearchRunnable). */
    public boolean searchActive;

    public final Handler uiHandler = handler;

    /** Recherche sur toutes les catégories, lancée après une pause de la saisie. */
    public final SearchRunnable refreshTask = new SearchRunnable(this);

    /** La recherche en cours sur toutes les catégories ; pendingJob désigne la même. */
    public Job filterJob;

    /** Les catégories de la liste (pseudo-catégories comprises), comme categories. */
    public List<CategoryClickEvent> listedCategories = CollectionsKt.emptyList();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        kidsMode = kids;
    }

    public void filterEntries() {
        applyFilter();
    }

    /** Ouvre une entrée de la grille (lecteur, fiche film ou série). */
    public void onEntryClick(Entry entry, int position) {
        new EntryClickHandler(2, this, BrowseActivity.class, "onEntryClick",
                "onEntryClick(Lcom/lorromex/samiptv/Entry;I)V", 0, 0).invoke(entry, position);
    }

    /** Ajoute l'entrée aux favoris de son type ou l'en retire, puis redessine les cœurs. */
    public void toggleFavorite(Entry entry) {
        prefs().toggle((ChannelRecord) entry);
        if (Intrinsics.areEqual(catAdapter.selectedId, "__favoris__")) {
            entries = prefs().favorites(entryType);
            applyFilter();
        } else {
            entryAdapter.favoriteIds = favoriteIds();
            entryAdapter.notifyDataSetChanged();
        }
    }
}

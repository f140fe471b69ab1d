/*
 * Shows a TV guide over a three-hour window, with a header cell for each half-hour slot and a list
 * of programs for one chosen category. onCreateContent aligns the window start, sets up the list
 * and the three buttons, builds the timeline, and then starts GuidePreselectTask. selectCategory
 * updates the channel button. It then either shows a hint or replaces any running GuideLoader with
 * a new one.
 */
package com.lorromex.samiptv;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.BrowseBase;
import app.guide.CategoryClickEvent;
import app.guide.ChannelPrograms;
import app.guide.ClickListener;
import app.guide.DialogHelper;
import app.guide.GuideAdapter;
import app.guide.GuideLoader;
import app.guide.GuidePreselectTask;
import app.guide.LiveCategory;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Guide TV : grille chaîne × créneau d'une demi-heure.
 */
public final class GuideActivity extends BrowseBase {

    // plage couverte par la fenêtre = trois heures
    public final long windowDuration = 3 * 60 * 60 * 1000L;
    // premier créneau affiché (aligné sur la demi-heure)
    public long windowStart;

    /**
     * The pattern uses 24-hour time, so slot labels read like 14:30 and 15:00.
     */
    public final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm", Locale.FRANCE);

    public GuideAdapter adapter;

    public Object categories = CollectionsKt.emptyList();

    public List<ChannelPrograms> programs = CollectionsKt.emptyList();

    public CategoryClickEvent selectedCategory;

    // job du chargement du guide (null tant qu'aucune catégorie choisie)
    public Job loadJob;

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_guide);
        // The current time is rounded down to a multiple of 30 minutes of epoch time. For example,
        // 14:47:12 becomes 14:30:00, so the first slot contains now.
        windowStart = System.currentTimeMillis();
        long half = 30 * 60 * 1000L;
        windowStart -= windowStart % half;

        adapter = new GuideAdapter(this);
        RecyclerView rv = findViewById(R.id.rv_programs);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);

        ((Button) findViewById(R.id.btn_go_channel)).setOnClickListener(new ClickListener(this, 0));
        ((Button) findViewById(R.id.btn_pick_channel)).setOnClickListener(new ClickListener(this, 1));
        ((Button) findViewById(R.id.btn_channel)).setOnClickListener(new ClickListener(this, 2));

        buildTimeline();  // créneaux dès la mise en page

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GuidePreselectTask(this, null));
    }

    // reconstruit l'en-tête des créneaux d'une demi-heure sur la fenêtre affichée
    public void buildTimeline() {
        TimelineLayout timeline = findViewById(R.id.timeline_header);
        timeline.setWindowStart(windowStart);
        timeline.setWindowEnd(windowStart + windowDuration);
        int slot = 30 * 60 * 1000;
        timeline.removeAllViews();
        // The window spans six slots. Starting at 14:30, the cells read 14:30 through 17:00, and
        // each cell is tagged with its start and end millis.
        for (long start = windowStart; start < windowStart + windowDuration; start += slot) {
            TextView cell = new TextView(this);
            cell.setText(timeFormat.format(Long.valueOf(start)));
            cell.setTextColor(-5589811);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setTag(new Pair<>(Long.valueOf(start), Long.valueOf(start + slot)));
            timeline.addView(cell);
        }
        // The layout and redraw requests make TimelineLayout measure again against the new window
        // bounds and cells.
        timeline.requestLayout();
        timeline.invalidate();
    }

    /** Affiche ou masque l'indicateur de chargement. */
    public void showLoading(boolean visible) {
        findViewById(R.id.progress_channels).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            findViewById(R.id.tv_guide_status).setVisibility(View.GONE);
        }
    }

    /** Sélectionne une catégorie et charge ses programmes. */
    public void selectCategory(CategoryClickEvent category) {
        selectedCategory = category;
        TextView btnChannel = findViewById(R.id.btn_channel);
        // A null category, or one without a name, is labelled with a dash.
        String name = category != null && category.name != null ? category.name : "—";
        btnChannel.setText(getString(R.string.guide_selected_channel, name));
        // With no category, only a hint is shown; any load already running is not cancelled here.
        if (category == null) {
            String hint = getString(R.string.guide_select_hint);
            showStatus(hint);
        } else {
            // annule le chargement précédent
            // The previous load is cancelled so an older category's programs cannot arrive after
            // the new selection.
            if (loadJob != null) {
                loadJob.cancel((CancellationException) null);
            }
            showLoading(true);
            loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GuideLoader(category, this, null));
        }
    }

    /** Affiche un message d'état. */
    public void showStatus(String message) {
        // The loading indicator is not hidden here; callers use showLoading(false) when needed.
        TextView view = findViewById(R.id.tv_guide_status);
        view.setText(message);
        view.setVisibility(View.VISIBLE);
    }

    // ── Noms sous lesquels les tâches et écouteurs du guide lisent cet écran ──

    /** Rangée (chaîne) qui a eu le focus en dernier : le bouton « Regarder » la lance. */
    public ChannelPrograms focusedRow;

    public void setLoading(boolean visible) {
        showLoading(visible);
    }

    public void showMessage(String message) {
        showStatus(message);
    }

    public void showChannel(CategoryClickEvent category) {
        selectCategory(category);
    }

    public void showCategory(CategoryClickEvent category) {
        selectCategory(category);
    }

    /** The categories offered (the categories list), as GuidePreselectTask reads them. */
    @SuppressWarnings("unchecked")
    public List<LiveCategory> getOfferedCategories() {
        return (List<LiveCategory>) categories;
    }

    /**
     * Keeps the categories to offer. Those the parental PIN locks by name are left out here, those
     * locked by id already by GuidePreselectTask through hiddenChannels(): the guide asks no PIN.
     */
    public void setOfferedCategories(List<LiveCategory> list) {
        Set<String> hidden = hiddenChannels();
        ArrayList<LiveCategory> shown = new ArrayList<>();
        for (LiveCategory category : list) {
            if (!hidden.contains(category.name)) shown.add(category);
        }
        categories = shown;
    }

    /** Keys (category ids or names) the parental PIN locks; none while no PIN is set. */
    public Set<String> hiddenChannels() {
        HashSet<String> keys = new HashSet<>();
        if (prefs().hasPin()) {
            keys.addAll(prefs().prefs.getStringSet("locked", Collections.<String>emptySet()));
            keys.addAll(DialogHelper.getValues(this, "locked"));
        }
        return keys;
    }

    /** GuideLoader looks the programme list up under its second id, guide_rail. */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id == R.id.guide_rail ? R.id.rv_programs : id);
    }
}

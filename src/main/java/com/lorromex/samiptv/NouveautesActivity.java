/*
 * Shows recently added media as a grid that can be filtered by type and is split into date
 * sections. onCreateContent sets the column count from the screen width, adds one tab per type and
 * starts NouveautesLoadTask in the activity's lifecycle scope with the progress bar. filterByType
 * always works from the shared items field. It records the chosen type, marks the matching tab as
 * selected, filters the items and groups them by age. It then gives the adapter one list in which
 * header strings sit among the items. formatRelativeTime turns a timestamp in epoch seconds into a
 * minutes, hours or days label.
 */
package com.lorromex.samiptv;

import app.core.ActionHandler;
import guide.BaseActivity;
import app.guide.MediaListAdapter;
import guide.NouveautesItem;
import guide.NouveautesLoadTask;
import app.guide.NouveautesSpanSizer;
import app.ui.ClickDispatcher;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;

import kotlin.ranges.RangesKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class NouveautesActivity extends BaseActivity {

    /**
     * Full unfiltered list; filterByType reads it on every call and never changes it.
     */
    public List<NouveautesItem> items = CollectionsKt.emptyList();
    public MediaListAdapter adapter;
    public String selectedType = DEFAULT_TYPE;
    public TextView statusView;
    public boolean loaded = false;
    /**
     * Keyed by type in insertion order, so filterByType can select exactly the tab whose key
     * equals the chosen type.
     */
    public final LinkedHashMap<String, TextView> tabViews = new LinkedHashMap<>();

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nouveautes);

        ScreenBackground.apply(this, R.drawable.nouveautes_background, 200);

        statusView = findViewById(R.id.status);
        float density = getResources().getDisplayMetrics().density;
        float screenWidthDp = getResources().getDisplayMetrics().widthPixels / density;
        // Example: 1280 px at density 2 is 640 dp, and (640 - 48) / 150 truncates to 3, which is
        // passed on with the bounds 3 and 9.
        int columns = RangesKt.coerceIn((int) ((screenWidthDp - 48) / 150), 3, 9);

        adapter = new MediaListAdapter(this, new ActionHandler(this, 5));
        RecyclerView recyclerView = findViewById(R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        layoutManager.setSpanSizeLookup(new NouveautesSpanSizer(this, columns));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        LinearLayout tabsLayout = findViewById(R.id.tabs);
        // Each Pair joins a type key (first) with a label string resource (second); the first one uses
        // DEFAULT_TYPE, which filterByType treats as no filter.
        Pair[] filterTabs = new Pair[] {
                new Pair<>(DEFAULT_TYPE, R.string.nouveautes_tab_all),
                new Pair<>("film", R.string.menu_movies),
                new Pair<>("serie", R.string.menu_series),
                new Pair<>("episode", R.string.nouveautes_tab_episodes)
        };
        for (Pair filterTab : CollectionsKt.listOf(filterTabs)) {
            String type = (String) filterTab.getFirst();
            int labelRes = ((Number) filterTab.getSecond()).intValue();
            TextView tab = new TextView(this);
            tab.setTag(labelRes);
            tab.setText(labelRes);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(14);
            tab.setTypeface(tab.getTypeface(), Typeface.BOLD);
            tab.setBackgroundResource(R.drawable.nouveautes_filter_selector);
            tab.setFocusable(true);
            tab.setClickable(true);
            // Padding is given in dp and converted to pixels with the screen density, so 16 dp is
            // 32 px at density 2.
            int padH = (int) (16 * density);
            int padV = (int) (7 * density);
            tab.setPadding(padH, padV, padH, padV);
            // The click dispatcher is built with this tab's type key, so each tab carries its own
            // filter value.
            tab.setOnClickListener(new ClickDispatcher(this, 14, type));
            tabViews.put(type, tab);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.rightMargin = (int) (8 * density);
            tabsLayout.addView(tab, params);
        }


        ProgressBar progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NouveautesLoadTask(this, progress, null));
    }


    /**
     * The timestamp is in seconds because it is compared with currentTimeMillis divided by 1000.
     * Example: a diff of 7200 is not under 3600 but is under 86400, so the hours string gets 2.
     */
    public final String formatRelativeTime(long timestamp) {
        long nowSec = System.currentTimeMillis() / 1000;
        long diff = RangesKt.coerceAtLeast(nowSec - timestamp, 60L);
        if (diff < 3600)  return getString(R.string.relative_minutes, (int)(diff / 60));
        if (diff < 86400) return getString(R.string.relative_hours,   (int)(diff / 3600));
        return               getString(R.string.relative_days,   (int)(diff / 86400));
    }

    public final void filterByType(String type) {
        selectedType = type;
        for (Map.Entry<String, TextView> entry : tabViews.entrySet()) {
            String key = entry.getKey();
            entry.getValue().setSelected(key.equals(type));
        }

        List<NouveautesItem> filtered;
        // The "all" type reuses the items list itself instead of copying it.
        if (Intrinsics.areEqual(type, DEFAULT_TYPE)) {
            filtered = items;
        } else {
            filtered = new ArrayList<>();
            for (NouveautesItem item : items) {
                if (item.type.equals(type)) {
                    filtered.add(item);
                }
            }
        }

        // Group by date section
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Midnight today, in seconds; the milliseconds are dropped by the integer division.
        long todayStart = cal.getTimeInMillis() / 1000;
        long yesterdayStart = todayStart - 86400;
        // Six days before midnight today, so the last-week section covers items from two to six
        // days back. Example: an item from three days ago is below yesterdayStart but at or above
        // this value, so it goes into last week.
        long lastWeekStart = todayStart - 86400 * 6;

        List<Object> displayItems = new ArrayList<>();
        // Keyed by section string resource, so the sections appear in the order their first item
        // appears in filtered, not in a fixed today-first order.
        LinkedHashMap<Integer, List<NouveautesItem>> groups = new LinkedHashMap<>();
        for (NouveautesItem nouveautesItem : filtered) {
            long ts = nouveautesItem.timestamp;
            int sectionRes;
            if (ts >= todayStart) {
                sectionRes = R.string.nouveautes_section_today;
            } else if (ts >= yesterdayStart) {
                sectionRes = R.string.nouveautes_section_yesterday;
            } else if (ts >= lastWeekStart) {
                sectionRes = R.string.nouveautes_section_lastweek;
            } else {
                sectionRes = R.string.nouveautes_section_older;
            }
            List<NouveautesItem> list = groups.get(sectionRes);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(sectionRes, list);
            }
            list.add(nouveautesItem);
        }
        for (Map.Entry<Integer, List<NouveautesItem>> group : groups.entrySet()) {
            int labelRes = group.getKey();
            List<NouveautesItem> sectionItems = group.getValue();
            // Each header is a plain String made of the section label, a middle dot and the count,
            // placed just before that section's items.
            displayItems.add(getString(labelRes) + "  \u00b7  " + sectionItems.size());
            displayItems.addAll(sectionItems);
        }
        adapter.selectedId = displayItems;
        adapter.notifyDataSetChanged();

        statusView.setText(R.string.nouveautes_empty);
        // The empty message is shown only when the filter matches nothing; otherwise it is hidden.
        statusView.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static final String DEFAULT_TYPE = "all";

    /** Set while a tapped entry is being opened (OpenEntryTask), so other taps wait. */
    public boolean loading = false;

    /** The tiles' date label: formatRelativeTime of the item's time (epoch seconds). */
    public final String formatDate(long addedAt) {
        return formatRelativeTime(addedAt);
    }

    /** OpenEntryTask looks the progress bar up under its second id, nvProgress. */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id == R.id.nvProgress ? R.id.progress : id);
    }
}

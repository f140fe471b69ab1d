/*
 * Shows a list of reciters and, for the chosen reciter, a grid of surah numbers that a search box
 * can narrow. onCreate wires both lists and the search box, then starts LoadReadersTask with the
 * progress bar. selectReciter stores the chosen id under "quran_reciter" in the preferences
 * reached through prefs, marks the id in readerAdapter, clears the search text and calls
 * filterSurahs. filterSurahs always reads the current reciter and query, so it does nothing until
 * a reciter has been set.
 */
package com.lorromex.samiptv;

import app.core.ActivityAction;

import app.ui.MultiTypeAdapter;
import app.ui.ValueMapper;
import app.ui.TextChangeDispatcher;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.SurahNames;
import app.guide.ReaderCallback;
import app.guide.LoadReadersTask;
import app.guide.Reciter;
import app.guide.CategoryAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class QuranActivity extends AppCompatActivity {
    /**
     * selectReciter casts prefs.getValue() to SharedPreferences, so getValue() must return one.
     */
    public final Lazy prefs = LazyKt.lazy(new ActivityAction(this, 9));
    public EditText search;
    public TextView status;
    public MultiTypeAdapter surahAdapter;
    public CategoryAdapter readerAdapter;
    /**
     * Stays null until selectReciter runs, and filterSurahs returns early while it is null.
     */
    public Reciter reciter;
    public List reciters = CollectionsKt.emptyList();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_quran);
        ScreenBackground.apply(this, R.drawable.bg_quran_page, 120);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.quran_heading);
        ProgressBar progress = findViewById(R.id.progress);
        this.status = findViewById(R.id.status);
        this.search = findViewById(R.id.search_box);
        search.setHint(R.string.quran_search_hint);
        // The same ReaderCallback type serves both lists and is told apart only by its second
        // argument: 0 here and 1 for the surah grid.
        this.readerAdapter = new CategoryAdapter(new ValueMapper(12), 0, new ReaderCallback(this, 0), 6);
        RecyclerView readerList = findViewById(R.id.category_list);
        readerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        readerList.setAdapter(readerAdapter);
        this.surahAdapter = new MultiTypeAdapter(new ReaderCallback(this, 1));
        // Column count follows the screen width, kept between 1 and 4.
        float gridDp = getResources().getConfiguration().screenWidthDp * 0.7f;
        RecyclerView surahGrid = findViewById(R.id.grid);
        // Worked example: for screenWidthDp 960, 960 × 0.7 = 672, and 672 / 200 = 3.36, which is
        // cast to 3 columns. A 200 dp screen gives 140 / 200 = 0.7, cast to 0, which is raised to
        // 1.
        surahGrid.setLayoutManager(new GridLayoutManager(this, RangesKt.coerceIn((int) (gridDp / 200), 1, 4)));
        surahGrid.setAdapter(surahAdapter);
        search.addTextChangedListener(new TextChangeDispatcher(this, 4));
        // The bar is shown before the load starts and is handed to LoadReadersTask together with
        // this activity.
        progress.setVisibility(View.VISIBLE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadReadersTask(this, progress, null));
    }

    public final void selectReciter(Reciter reciter) {
        this.reciter = reciter;
        ((SharedPreferences) this.prefs.getValue()).edit().putString("quran_reciter", reciter.id).apply();
        readerAdapter.select(reciter.id);
        // Clearing the text may itself trigger the text listener. filterSurahs is still called
        // directly afterwards, so the grid is rebuilt for the new reciter either way.
        search.setText("");
        filterSurahs();
    }

    public final void filterSurahs() {
        Reciter reciter = this.reciter;
        if (reciter == null) {
            return;
        }
        // The query is taken from the search text through StringsKt.trim. An empty query skips
        // filtering and keeps every surah of the reciter.
        String query = StringsKt.trim(search.getText().toString()).toString();
        List surahs = reciter.surahs;
        // Keep surahs whose name contains the query or whose number equals it.
        if (query.length() != 0) {
            List matches = new ArrayList();
            for (Object item : surahs) {
                // Each entry is read as a Number and its name is looked up at intValue - 1, so
                // surah 1 reads index 0 of SurahNames.names. A number of 0, or one past the end of
                // the names, makes get throw.
                int number = ((Number) item).intValue();
                // The number test compares the query with the number's decimal text. For example,
                // query "2" keeps surah 2 by number but not surah 12, unless the name of 12 also
                // passes the name test.
                if (StringsKt.contains(SurahNames.names.get(number - 1), query, false) || Intrinsics.areEqual(String.valueOf(number), query)) {
                    matches.add(item);
                }
            }
            surahs = matches;
        }
        // The adapter reads its numbers field, so that field is replaced before
        // notifyDataSetChanged() is called.
        surahAdapter.extra = surahs;
        surahAdapter.notifyDataSetChanged();
        // An empty result, from a reciter with no surahs or a query that matches nothing, shows
        // the status text. Otherwise the status is hidden.
        if (surahs.isEmpty()) {
            status.setText(R.string.empty_list);
            status.setVisibility(View.VISIBLE);
            return;
        }
        status.setVisibility(View.GONE);
    }
}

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
     * selectReciter casts prefs.a() to SharedPreferences, so a() must return one.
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
    /** Read by the preferences' lazy initialiser (ActivityAction kind 9). */
    public static final int DEFAULT_ZERO = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558432);
        ScreenBackground.apply(this, 2131230878, 120);
        ((TextView) findViewById(2131362144)).setText(2131820868);
        ProgressBar progress = (ProgressBar) findViewById(2131362097);
        this.status = (TextView) findViewById(2131362187);
        this.search = (EditText) findViewById(2131362148);
        EditText editText = this.search;
        editText.setHint(2131820869);
        // The same ReaderCallback type serves both lists and is told apart only by its second
        // argument: 0 here and 1 for the surah grid.
        this.readerAdapter = new CategoryAdapter(new ValueMapper(12), 0, new ReaderCallback(this, 0), 6);
        RecyclerView recyclerView = (RecyclerView) findViewById(2131361881);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        CategoryAdapter categoryAdapter = this.readerAdapter;
        recyclerView.setAdapter(categoryAdapter);
        this.surahAdapter = new MultiTypeAdapter(new ReaderCallback(this, 1));
        // Column count follows the screen width, kept between 1 and 4.
        float f = getResources().getConfiguration().screenWidthDp * 0.7f;
        RecyclerView recyclerView2 = (RecyclerView) findViewById(2131361996);
        // Worked example: for screenWidthDp 960, 960 × 0.7 = 672, and 672 / 200 = 3.36, which is
        // cast to 3 columns. A 200 dp screen gives 140 / 200 = 0.7, cast to 0, which is raised to
        // 1.
        recyclerView2.setLayoutManager(new GridLayoutManager(this, RangesKt.coerceIn((int) (f / 200), 1, 4)));
        MultiTypeAdapter multiTypeAdapter = this.surahAdapter;
        recyclerView2.setAdapter(multiTypeAdapter);
        EditText editText2 = this.search;
        editText2.addTextChangedListener(new TextChangeDispatcher(this, 4));
        // 0 is View.VISIBLE. The bar is shown before the load starts and is handed to
        // LoadReadersTask together with this activity.
        progress.setVisibility(0);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadReadersTask(this, progress, null));
    }

    public final void selectReciter(Reciter reciter) {
        this.reciter = reciter;
        ((SharedPreferences) this.prefs.getValue()).edit().putString("quran_reciter", reciter.id).apply();
        CategoryAdapter categoryAdapter = this.readerAdapter;
        categoryAdapter.select(reciter.id);
        EditText editText = this.search;
        // Clearing the text may itself trigger the text listener. filterSurahs is still called
        // directly afterwards, so the grid is rebuilt for the new reciter either way.
        editText.setText("");
        filterSurahs();
    }

    public final void filterSurahs() {
        Reciter reciter = this.reciter;
        if (reciter == null) {
            return;
        }
        EditText editText = this.search;
        // The query is taken from the search text through s2.g_2.s0. An empty query skips
        // filtering and keeps every surah of the reciter.
        String query = StringsKt.trim(editText.getText().toString()).toString();
        List surahs = reciter.surahs;
        // Keep surahs whose name contains the query or whose number equals it.
        if (query.length() != 0) {
            List intList = new ArrayList();
            for (Object obj : surahs) {
                // Each entry is read as a Number and its name is looked up at intValue - 1, so
                // surah 1 reads index 0 of SurahNames.names. A number of 0, or one past the end of
                // the names, makes get throw.
                int intValue = ((Number) obj).intValue();
                // The number test compares the query with the number's decimal text. For example,
                // query "2" keeps surah 2 by number but not surah 12, unless the name of 12 also
                // passes the name test.
                if (StringsKt.contains((CharSequence) SurahNames.names.get(intValue - 1), query, false) || Intrinsics.areEqual(String.valueOf(intValue), query)) {
                    intList.add(obj);
                }
            }
            surahs = intList;
        }
        MultiTypeAdapter multiTypeAdapter = this.surahAdapter;
        // The adapter reads its numbers field, so that field is replaced before d() is called.
        multiTypeAdapter.extra = surahs;
        multiTypeAdapter.notifyDataSetChanged();
        // An empty result, from a reciter with no surahs or a query that matches nothing, shows
        // the status text. Otherwise the status is hidden (8 is View.GONE).
        if (surahs.isEmpty()) {
            TextView textView = this.status;
            textView.setText(2131820622);
            TextView textView2 = this.status;
            textView2.setVisibility(0);
            return;
        }
        TextView textView3 = this.status;
        textView3.setVisibility(8);
    }
}

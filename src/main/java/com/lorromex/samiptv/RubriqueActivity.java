/*
 * Shows one catalog section, found by the "id" intent extra, as a coloured header above a stack of
 * titled rows. onCreate looks the section up through CatalogUtils.findRubrique and finishes when
 * none is found; otherwise it calls bindRubrique and then starts RubriqueRefreshCheck.
 * bindRubrique paints the header from the section's color, image, badge and title. It then builds
 * an optional live row and one row per RowLoader that has items, each filled by a task whose
 * handle is kept in loadJobs. Every bind first cancels all handles in loadJobs, so a repeated bind
 * leaves no earlier load running against removed views.
 */
package com.lorromex.samiptv;

import app.catalog.CatalogUtils;

import app.ui.ListHelper;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.ResultAdapter;
import app.guide.LiveItem;
import app.guide.FocusRunnable;
import app.guide.RubriqueRefreshCheck;
import app.guide.RubriqueLoadTask;
import app.guide.RubriqueRowsTask;
import app.guide.RowState;
import app.guide.RowLoader;
import app.guide.ResolveRequest;

import com.bumptech.glide.Glide;
import kotlin.collections.CollectionsKt;

import kotlin.coroutines.EmptyCoroutineContext;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import androidx.core.graphics.ColorUtils;

public final class RubriqueActivity extends AppCompatActivity {
    public LinearLayout rowsContainer;
    public TextView statusView;
    /**
     * Holds the value returned by z_2.m for every load started by bindRubrique, and is emptied at
     * the start of each bind.
     */
    public final ArrayList loadJobs = new ArrayList();
    /**
     * Set from the intent before lookup, and "" when the extra is missing.
     */
    public String rubriqueId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558442);
        this.rowsContainer = (LinearLayout) findViewById(2131362127);
        this.statusView = (TextView) findViewById(2131362129);
        String stringExtra = getIntent().getStringExtra("id");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.rubriqueId = stringExtra;
        // A missing or unknown id gives null here, and the activity finishes without drawing
        // anything.
        RowState rubrique = CatalogUtils.findRubrique(this, stringExtra);
        if (rubrique == null) {
            finish();
            return;
        }
        bindRubrique(rubrique);
        // Receives only this activity, and starts after the first bind has filled the screen.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RubriqueRefreshCheck(this, null));
    }

    public final int dp(int value) {
        // Converts dp to pixels and truncates the result. At density 2.75, dp(3) is 8.25, which
        // gives 8.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public final void bindRubrique(final RowState r) {
        // Cancel the loads started for the previously shown rubrique.
        Iterator it = this.loadJobs.iterator();
        while (it.hasNext()) {
            ((Job) it.next()).cancel((CancellationException) null);
        }
        // Cleared after cancelling, so the list only ever holds jobs for the section being bound
        // now.
        this.loadJobs.clear();
        final int color = r.color;
        // The header gradient runs left to right from the section color through a_2.b(0.85f,
        // color, …) to a fixed end color. The panel below repeats this pattern top to bottom with
        // a_2.b(0.8f, …).
        findViewById(2131362122).setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, ColorUtils.blendARGB(color, -16777216, 0.85f), -16315880}));
        View findViewById = findViewById(2131362126);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] iArr = new int[2];
        iArr[0] = ColorUtils.blendARGB(color, -16315880, 0.8f);
        iArr[1] = -16315880;
        findViewById.setBackground(new GradientDrawable(orientation, iArr));
        ImageView imageView = (ImageView) findViewById(2131362123);
        final String str = r.image;
        // When s2.g_2.g0 accepts the image string, the view is cleared instead of keeping the
        // previous section's picture.
        if (!StringsKt.isBlank(str)) {
            Glide.with(this).load(str).centerCrop().into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        TextView badgeView = (TextView) findViewById(2131362120);
        badgeView.setText(r.badge);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(ColorUtils.blendARGB(color, -16777216, 0.2f));
        // Shape 1 is GradientDrawable.OVAL. The stroke width goes through dp, so it scales with
        // screen density.
        gradientDrawable.setStroke(dp(3), -1);
        badgeView.setBackground(gradientDrawable);
        TextView titleView = (TextView) findViewById(2131362131);
        String str2 = r.title;
        titleView.setText(str2);
        TextView summaryView = (TextView) findViewById(2131362130);
        final ArrayList j = r.rows;
        ArrayList titles = new ArrayList(CollectionsKt.collectionSizeOrDefault(j, 10));
        Iterator it2 = j.iterator();
        while (it2.hasNext()) {
            titles.add(((RowLoader) it2.next()).title);
        }
        ArrayList nonBlankTitles = new ArrayList();
        Iterator it3 = titles.iterator();
        while (it3.hasNext()) {
            Object next = it3.next();
            if (!StringsKt.isBlank((String) next)) {
                nonBlankTitles.add(next);
            }
        }
        // The kept titles are passed with "  ·  " as the separator argument and become the summary
        // text.
        summaryView.setText(CollectionsKt.joinToString(nonBlankTitles, "  ·  ", "", "", -1, "...", null));
        LinearLayout linearLayout = this.rowsContainer;
        // Earlier rows are removed first, because addRow and the row containers only ever append
        // to rowsContainer.
        linearLayout.removeAllViews();
        // focusTarget.i stays null unless the live row is built, so the focus request below
        // happens only for the live list.
        final Ref.ObjectRef focusTarget = new Ref.ObjectRef();
        if (!r.liveItems().isEmpty()) {
            String string = getString(2131820883);
            // true marks this as the live row's title, and the same TextView is later handed to
            // RubriqueLoadTask.
            final TextView textViewAddRow = addRow(string, true);
            final RecyclerView recyclerView = new RecyclerView(this, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
            recyclerView.setClipToPadding(false);
            // 2 is View.OVER_SCROLL_NEVER. Turning clipToPadding off lets items scroll into the
            // list's padding.
            recyclerView.setOverScrollMode(2);
            LinearLayout linearLayout2 = this.rowsContainer;
            linearLayout2.addView(recyclerView, new LinearLayout.LayoutParams(-1, -2));
            final ListHelper clickAction = new ListHelper(this, 2);
            final ResultAdapter resultAdapter = new ResultAdapter(clickAction);
            recyclerView.setAdapter(resultAdapter);
            final ArrayList list = r.liveItems();
            ArrayList liveItemList = new ArrayList();
            // Items with resolveMode 0 are shown at once as LiveItem entries whose last two
            // strings are the logo (image) and an empty epg, with no subtitle.
            for (Object obj : list) {
                if (((ResolveRequest) obj).resolveMode == 0) {
                    liveItemList.add(obj);
                }
            }
            ArrayList liveItemList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(liveItemList, 10));
            Iterator it4 = liveItemList.iterator();
            while (it4.hasNext()) {
                ResolveRequest resolveRequest = (ResolveRequest) it4.next();
                liveItemList2.add(new LiveItem(resolveRequest.name, "", resolveRequest.url, resolveRequest.logo, ""));
            }
            resultAdapter.items = liveItemList2;
            resultAdapter.notifyDataSetChanged();
            final ArrayList list2 = r.liveItems();
            // Items that still need resolving are loaded in the background.
            boolean hasPending = false;
            // The task starts only when at least one item has resolveMode above 0. Items with a
            // negative mode are neither shown at once nor counted as pending here.
            if (!list2.isEmpty()) {
                Iterator it5 = list2.iterator();
                while (it5.hasNext()) {
                    if (((ResolveRequest) it5.next()).resolveMode > 0) {
                        hasPending = true;
                        break;
                    }
                }
                if (hasPending) {
                    this.loadJobs.add(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RubriqueLoadTask(r, resultAdapter, textViewAddRow, recyclerView, this, null)));
                }
            }
            // Set even when no task was started, so the live list is the focus target whenever it
            // exists.
            focusTarget.element = recyclerView;
        }
        ArrayList rowList = new ArrayList();
        for (Object obj2 : j) {
            // Rows with an empty items list get no title and no container.
            if (!((RowLoader) obj2).items.isEmpty()) {
                rowList.add(obj2);
            }
        }
        Iterator it6 = rowList.iterator();
        while (it6.hasNext()) {
            RowLoader rowLoader = (RowLoader) it6.next();
            String str3 = rowLoader.title;
            // A row whose title g0 accepts falls back to the section title.
            if (StringsKt.isBlank(str3)) {
                str3 = str2;
            }
            final TextView textViewAddRow2 = addRow(str3, false);
            final LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setOrientation(1);
            LinearLayout linearLayout4 = this.rowsContainer;
            linearLayout4.addView(linearLayout3, new LinearLayout.LayoutParams(-1, -2));
            ArrayList arrayList = this.loadJobs;
            final RowLoader rowLoader2 = rowLoader;
            // Each row gets its own vertical container and its own task, which receives the row,
            // its title view, that container and the section. Its handle joins loadJobs, so the
            // next bind cancels it.
            arrayList.add(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RubriqueRowsTask(this, rowLoader2, textViewAddRow2, linearLayout3, r, null)));
        }
        TextView textView = this.statusView;
        // The empty message appears only when there is neither a live list nor a row with items;
        // otherwise the status text is cleared.
        textView.setText((r.liveItems().isEmpty() && rowList.isEmpty()) ? getString(2131820882) : "");
        View target = (View) focusTarget.element;
        if (target != null) {
            // post defers FocusRunnable to a later turn of the main thread, after the views just
            // added have been attached.
            target.post(new FocusRunnable(focusTarget, 0));
        }
    }

    /**
     * Appends a bold 17 sp title to rowsContainer and returns it so the caller can pass it on. A
     * highlighted title gets a "●  " prefix and its own color.
     */
    public final TextView addRow(String str, boolean highlighted) {
        TextView rowTitle = new TextView(this);
        rowTitle.setText(highlighted ? "●  " + str : str);
        rowTitle.setTextColor(highlighted ? -45737 : -1);
        rowTitle.setTextSize(17.0f);
        rowTitle.setTypeface(rowTitle.getTypeface(), 1);
        rowTitle.setPadding(dp(8), dp(14), 0, dp(2));
        LinearLayout linearLayout = this.rowsContainer;
        linearLayout.addView(rowTitle);
        return rowTitle;
    }

    /** Read by the live row's player launch only to load this class. */
    public static final int lastPosition = 0;

    /** rowsContainer, as the row tasks read it (activity.rows). */
    public final LinearLayout getRows() {
        return rowsContainer;
    }
}

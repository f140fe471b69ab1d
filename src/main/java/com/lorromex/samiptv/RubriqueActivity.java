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

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
     * Holds the value returned by BuildersKt.launch for every load started by bindRubrique, and is
     * emptied at the start of each bind.
     */
    public final ArrayList loadJobs = new ArrayList();
    /**
     * Set from the intent before lookup, and "" when the extra is missing.
     */
    public String rubriqueId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubrique);
        this.rowsContainer = findViewById(R.id.rubrique_rows);
        this.statusView = findViewById(R.id.rubrique_status);
        String id = getIntent().getStringExtra("id");
        if (id == null) {
            id = "";
        }
        this.rubriqueId = id;
        // A missing or unknown id gives null here, and the activity finishes without drawing
        // anything.
        RowState rubrique = CatalogUtils.findRubrique(this, id);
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

    public final void bindRubrique(final RowState rubrique) {
        // Cancel the loads started for the previously shown rubrique.
        Iterator it = this.loadJobs.iterator();
        while (it.hasNext()) {
            ((Job) it.next()).cancel((CancellationException) null);
        }
        // Cleared after cancelling, so the list only ever holds jobs for the section being bound
        // now.
        this.loadJobs.clear();
        final int color = rubrique.color;
        // The header gradient runs left to right from the section color through
        // ColorUtils.blendARGB(color, black, 0.85f) to a fixed end color. The panel below repeats
        // this pattern top to bottom with ColorUtils.blendARGB(color, …, 0.8f).
        findViewById(R.id.rubrique_bg).setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, ColorUtils.blendARGB(color, Color.BLACK, 0.85f), -16315880}));
        View panel = findViewById(R.id.rubrique_panel);
        panel.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.blendARGB(color, -16315880, 0.8f), -16315880}));
        ImageView imageView = findViewById(R.id.rubrique_image);
        final String image = rubrique.image;
        // When StringsKt.isBlank accepts the image string, the view is cleared instead of keeping the
        // previous section's picture.
        if (!StringsKt.isBlank(image)) {
            Glide.with(this).load(image).centerCrop().into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        TextView badgeView = findViewById(R.id.rubrique_badge);
        badgeView.setText(rubrique.badge);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setShape(GradientDrawable.OVAL);
        badgeBg.setColor(ColorUtils.blendARGB(color, Color.BLACK, 0.2f));
        // The stroke width goes through dp, so it scales with screen density.
        badgeBg.setStroke(dp(3), Color.WHITE);
        badgeView.setBackground(badgeBg);
        TextView titleView = findViewById(R.id.rubrique_title);
        String title = rubrique.title;
        titleView.setText(title);
        TextView summaryView = findViewById(R.id.rubrique_summary);
        final ArrayList rows = rubrique.rows;
        ArrayList titles = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
        Iterator rowIt = rows.iterator();
        while (rowIt.hasNext()) {
            titles.add(((RowLoader) rowIt.next()).title);
        }
        ArrayList nonBlankTitles = new ArrayList();
        Iterator titleIt = titles.iterator();
        while (titleIt.hasNext()) {
            Object next = titleIt.next();
            if (!StringsKt.isBlank((String) next)) {
                nonBlankTitles.add(next);
            }
        }
        // The kept titles are passed with "  ·  " as the separator argument and become the summary
        // text.
        summaryView.setText(CollectionsKt.joinToString(nonBlankTitles, "  ·  ", "", "", -1, "...", null));
        // Earlier rows are removed first, because addRow and the row containers only ever append
        // to rowsContainer.
        rowsContainer.removeAllViews();
        // focusTarget.element stays null unless the live row is built, so the focus request below
        // happens only for the live list.
        final Ref.ObjectRef focusTarget = new Ref.ObjectRef();
        if (!rubrique.liveItems().isEmpty()) {
            String liveTitle = getString(R.string.rubrique_live);
            // true marks this as the live row's title, and the same TextView is later handed to
            // RubriqueLoadTask.
            final TextView liveTitleView = addRow(liveTitle, true);
            final RecyclerView recyclerView = new RecyclerView(this, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setClipToPadding(false);
            // Turning clipToPadding off lets items scroll into the list's padding.
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rowsContainer.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final ListHelper clickAction = new ListHelper(this, 2);
            final ResultAdapter resultAdapter = new ResultAdapter(clickAction);
            recyclerView.setAdapter(resultAdapter);
            final ArrayList requests = rubrique.liveItems();
            ArrayList readyRequests = new ArrayList();
            // Items with resolveMode 0 are shown at once as LiveItem entries whose last two
            // strings are the logo (image) and an empty epg, with no subtitle.
            for (Object item : requests) {
                if (((ResolveRequest) item).resolveMode == 0) {
                    readyRequests.add(item);
                }
            }
            ArrayList readyItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(readyRequests, 10));
            Iterator readyIt = readyRequests.iterator();
            while (readyIt.hasNext()) {
                ResolveRequest resolveRequest = (ResolveRequest) readyIt.next();
                readyItems.add(new LiveItem(resolveRequest.name, "", resolveRequest.url, resolveRequest.logo, ""));
            }
            resultAdapter.items = readyItems;
            resultAdapter.notifyDataSetChanged();
            final ArrayList pendingCheck = rubrique.liveItems();
            // Items that still need resolving are loaded in the background.
            boolean hasPending = false;
            // The task starts only when at least one item has resolveMode above 0. Items with a
            // negative mode are neither shown at once nor counted as pending here.
            if (!pendingCheck.isEmpty()) {
                Iterator requestIt = pendingCheck.iterator();
                while (requestIt.hasNext()) {
                    if (((ResolveRequest) requestIt.next()).resolveMode > 0) {
                        hasPending = true;
                        break;
                    }
                }
                if (hasPending) {
                    this.loadJobs.add(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RubriqueLoadTask(rubrique, resultAdapter, liveTitleView, recyclerView, this, null)));
                }
            }
            // Set even when no task was started, so the live list is the focus target whenever it
            // exists.
            focusTarget.element = recyclerView;
        }
        ArrayList rowList = new ArrayList();
        for (Object row : rows) {
            // Rows with an empty items list get no title and no container.
            if (!((RowLoader) row).items.isEmpty()) {
                rowList.add(row);
            }
        }
        Iterator rowLoaderIt = rowList.iterator();
        while (rowLoaderIt.hasNext()) {
            RowLoader rowLoader = (RowLoader) rowLoaderIt.next();
            String rowTitle = rowLoader.title;
            // A row whose title StringsKt.isBlank accepts falls back to the section title.
            if (StringsKt.isBlank(rowTitle)) {
                rowTitle = title;
            }
            final TextView rowTitleView = addRow(rowTitle, false);
            final LinearLayout rowBox = new LinearLayout(this);
            rowBox.setOrientation(LinearLayout.VERTICAL);
            rowsContainer.addView(rowBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each row gets its own vertical container and its own task, which receives the row,
            // its title view, that container and the section. Its handle joins loadJobs, so the
            // next bind cancels it.
            loadJobs.add(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RubriqueRowsTask(this, rowLoader, rowTitleView, rowBox, rubrique, null)));
        }
        // The empty message appears only when there is neither a live list nor a row with items;
        // otherwise the status text is cleared.
        statusView.setText((rubrique.liveItems().isEmpty() && rowList.isEmpty()) ? getString(R.string.rubrique_empty) : "");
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
    public final TextView addRow(String title, boolean highlighted) {
        TextView rowTitle = new TextView(this);
        rowTitle.setText(highlighted ? "●  " + title : title);
        rowTitle.setTextColor(highlighted ? -45737 : Color.WHITE);
        rowTitle.setTextSize(17.0f);
        rowTitle.setTypeface(rowTitle.getTypeface(), Typeface.BOLD);
        rowTitle.setPadding(dp(8), dp(14), 0, dp(2));
        rowsContainer.addView(rowTitle);
        return rowTitle;
    }

    /** rowsContainer, as the row tasks read it (activity.rows). */
    public final LinearLayout getRows() {
        return rowsContainer;
    }
}

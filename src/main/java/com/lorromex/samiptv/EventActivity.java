/*
 * Builds an event page: a banner coloured by the event's palette, an optional image, a round tag,
 * the title and the date, then a header and a list for each section. onCreate looks up the event
 * by the "id" extra, closes when none is found, binds it, and then starts EventLoadTask. bindEvent
 * may run again on the same views: it first cancels the row jobs of the previous binding and
 * clears the rows. Each row starts hidden and is filled by its own background job. The job gets an
 * ActionCallback that holds the row's views and two counters shared by all rows.
 */
package com.lorromex.samiptv;

import app.ui.MultiTypeAdapter;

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

import app.guide.ActionCallback;
import app.guide.Channel;
import app.guide.ChannelLoader;
import app.guide.ChannelSource;
import app.guide.DialogHelper;
import app.guide.EventData;
import app.guide.EventLoadTask;
import app.guide.MovieRowFactory;
import app.guide.RowBuilder;
import app.guide.Section;
import app.guide.YoutubeLoadTask;
import app.guide.YoutubeRowAdapter;
import app.guide.YoutubeRowFactory;

import com.bumptech.glide.Glide;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Ref;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import androidx.core.graphics.ColorUtils;

/**
 * Construit dynamiquement les rangées d'un événement.
 *
 * Types de rangée (section.kind) :
 *  live    : grille de chaînes,
 *  youtube : rangée défilante de vidéos,
 *  movie/series : rangée défilante.
 * Les autres types ne produisent aucune rangée.
 */
public final class EventActivity extends AppCompatActivity {

    /**
     * Background jobs started by the latest bindEvent; all of them are cancelled at the start of
     * the next bindEvent.
     */
    public final ArrayList jobs =
            new ArrayList<>();

    /**
     * Empty when the intent carries no "id".
     */
    public String eventId = "";

    /**
     * Converts dp to pixels, truncating the result. At density 2.0, dpToPx(14) gives 28 and
     * dpToPx(3) gives 6.
     */
    public int dpToPx(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public LinearLayout rows;
    public TextView status;

    public void bindEvent(EventData event) {
        for (Job job : (ArrayList<Job>) jobs) {
            job.cancel((CancellationException) null);
        }
        this.jobs.clear();

        // degradé horizontal tiré des couleurs de l'événement
        List palette = event.colors;
        // The palette must hold at least one colour. The first and last colours feed the scrim and
        // the tag, and with a single colour both are the same value.
        int firstColor = ((Number) palette.get(0)).intValue();
        int lastColor = ((Number) CollectionsKt.last(palette)).intValue();
        findViewById(R.id.fx_banner_bg).setBackground(
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        CollectionsKt.toIntArray(palette)));
        // The scrim runs top to bottom, from ColorUtils.blendARGB(firstColor, the dark constant,
        // 0.75) to that same dark constant.
        findViewById(R.id.fx_banner_scrim).setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ColorUtils.blendARGB(firstColor, -16315880, 0.75f), -16315880}));

        ImageView banner = findViewById(R.id.iv_banner);
        // The banner is drawn at half opacity behind the text.
        banner.setAlpha(0.5f);
        String imageUrl = event.imageUrl;
        // The image is cleared when there is no usable URL, so a rebind does not leave the
        // previous event's picture.
        if (!StringsKt.isBlank(imageUrl)) {
            Glide.with(this).load(imageUrl).centerCrop().into(banner);
        } else {
            banner.setImageDrawable(null);
        }

        // étiquette ronde de l'événement
        TextView tvTag = findViewById(R.id.tv_event_tag);
        String tag = event.tag;
        tvTag.setText(tag);
        tvTag.setTextSize(38.0f);
        // The tag is hidden when its text is blank and shown otherwise.
        tvTag.setVisibility(StringsKt.isBlank(tag) ? View.GONE : View.VISIBLE);

        GradientDrawable tagBg = new GradientDrawable();
        // An oval shape gives a round badge with a white 3dp border.
        tagBg.setShape(GradientDrawable.OVAL);
        tagBg.setColor(ColorUtils.blendARGB(lastColor, Color.BLACK, 0.35f));
        tagBg.setStroke(dpToPx(3), Color.WHITE);
        tvTag.setBackground(tagBg);

        String eventTitle = event.title;
        ((TextView) findViewById(R.id.tv_event_title)).setText(eventTitle);

        TextView tvDate = findViewById(R.id.tv_event_date);
        tvDate.setText(event.date);

        // The rows are cleared and the loading text is shown; the text is replaced right away when
        // there are no sections.
        rows.removeAllViews();
        status.setText(getString(R.string.event_loading_content));
        // totalCounter holds the section count and completedCounter starts empty. Both are handed
        // to every row's ActionCallback, so all rows share them.
        Ref.IntRef totalCounter = new Ref.IntRef();
        ArrayList<Section> rowSections = event.sections;
        totalCounter.element = rowSections.size();
        Ref.IntRef completedCounter = new Ref.IntRef();
        if (rowSections.isEmpty()) {
            status.setText(getString(R.string.event_no_content_yet));
        }

        for (Section sec : rowSections) {
            String labelText = sec.title;
            // A section with a blank title uses the event title as its heading.
            if (StringsKt.isBlank(labelText)) labelText = eventTitle;
            String kind = sec.kind;   // type de rangée
            boolean isLiveHeading = kind.equals("live");

            TextView header = new TextView(this);
            if (isLiveHeading) {
                // Live headings get a dot prefix and their own colour; all other headings are
                // white.
                labelText = "●  " + labelText;
            }
            header.setText(labelText);
            header.setTextColor(isLiveHeading ? -45737 : Color.WHITE);
            header.setTextSize(17.0f);
            header.setTypeface(header.getTypeface(), Typeface.BOLD);
            header.setPadding(dpToPx(8), dpToPx(14), 0, dpToPx(2));
            rows.addView(header);

            RecyclerView recycler = new RecyclerView(this, null);
            recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recycler.setClipToPadding(false);
            recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The list takes the full width and wraps its height.
            rows.addView(recycler, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Header and list start GONE, and nothing in this method shows them again. Both are
            // passed to rowCallback.
            header.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);

            ActionCallback rowCallback =
                    new ActionCallback(header, recycler, this, totalCounter, completedCounter, 0);

            switch (kind) {
                case "live": {
                    // grille de 2 à 6 colonnes selon la largeur d'écran
                    int span = RangesKt.coerceIn(
                            (getResources().getConfiguration().screenWidthDp - 40) / 210,
                            2, 6);
                    LinearLayout box = new LinearLayout(this);
                    box.setOrientation(LinearLayout.VERTICAL);
                    box.setVisibility(View.GONE);
                    // Inserted at the list's current index, the box sits between the header and
                    // the list. It also starts hidden and goes to RowBuilder along with the list.
                    rows.addView(box, rows.indexOfChild(recycler),
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    jobs.add(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RowBuilder(sec, this, box, span, rowCallback, recycler, null)));
                    break;
                }

                case "youtube": {
                    // rangée défilante de vidéos
                    ArrayList sources = sec.items;
                    // Each source item becomes a Channel carrying only its title, its image URL
                    // and the section title. The list is sized to the number of source items.
                    List<Channel> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sources, 10));
                    for (Object item : sources) {
                        ChannelSource source = (ChannelSource) item;
                        items.add(new Channel(source.title, source.imageUrl, null, sec.title,
                                null, null, null, null, 0, false, 1012));
                    }
                    YoutubeRowAdapter ytAdapter =
                            new YoutubeRowAdapter(new YoutubeRowFactory(this, event));
                    recycler.setAdapter(ytAdapter);
                    jobs.add(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new YoutubeLoadTask(this, items, ytAdapter, rowCallback, null)));
                    break;
                }

                case "movie":
                case "series": {
                    // rangée défilante de films ou de séries
                    boolean isMovie = kind.equals("movie");
                    MultiTypeAdapter adapter =
                            new MultiTypeAdapter(new MovieRowFactory(isMovie, this));
                    recycler.setAdapter(adapter);
                    jobs.add(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelLoader(sec, adapter, rowCallback, isMovie, null)));
                    break;
                }

                // Other kinds start no job, so their header and list stay hidden in the rows.
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_event);
        this.rows = findViewById(R.id.layout_rows);
        this.status = findViewById(R.id.tv_event_status);

        String id = getIntent().getStringExtra("id");
        if (id == null) id = "";
        this.eventId = id;

        EventData event = DialogHelper.loadEvent(this, id);
        // Without an event the activity closes, and the return keeps bindEvent and the background
        // task from running.
        if (event == null) {
            finish();
            return;
        }

        bindEvent(event);
        // Started only after the first bind, so the page already shows the locally loaded event.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EventLoadTask(this, null));
    }
}

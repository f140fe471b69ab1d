/*
 * Shows one series, passed as JSON in the "entry" extra, with its title, poster, a favorites
 * button and an episode list narrowed to one season. onCreateContent builds a ChannelRecord from
 * the JSON and creates holder objects (episodesHolder, allEpisodesHolder, multiSeason).
 * SeriesLoadTask and ActionCallback receive these same holders. bindEpisodes filters
 * allEpisodesHolder to one season, stores the result in episodesHolder, relabels each episode with
 * episodeTitle and marks the matching season view. showEpisodePicker then builds parallel URL and
 * title lists from episodesHolder for DialogHelper.
 */
package com.lorromex.samiptv;

import app.catalog.CatalogUtils;

import app.ui.MultiTypeAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.ActionCallback;
import app.guide.ActivityBase;
import app.guide.ChannelRecord;
import app.guide.DialogHelper;
import app.guide.Episode;
import app.guide.EpisodeClickListener;
import app.guide.SeriesLoadTask;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

import org.json.JSONObject;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SeriesActivity extends ActivityBase {
    /**
     * episodeTitle returns a title unchanged whenever EPISODE_PATTERN.containsMatchIn accepts it.
     */
    public static final Regex EPISODE_PATTERN = new Regex("(?i)\\bS\\s*0*(\\d{1,2})\\s*[-. :]*E(?:P|pisode)?\\s*0*\\d{1,3}");
    public static final Regex SEASON_PATTERN = new Regex("(?i)(?:saison|season|الموسم|الجزء)\\s*0*(\\d{1,2})");

    @Override
    public final void onCreateContent(Bundle bundle) {
        try {
            setContentView(R.layout.activity_series);
            // The kids flag only changes the arguments passed to ScreenBackground.apply.
            boolean kids = getIntent().getBooleanExtra("kids", false);
            if (kids) {
                ScreenBackground.apply(this, R.drawable.bg_kids_series, 90);
            } else {
                ScreenBackground.apply(this, R.drawable.bg_series_page, 170);
            }
            String entryJson = getIntent().getStringExtra("entry");
            if (entryJson == null) {
                // A missing extra becomes "{}", so every optString below returns "" instead of
                // parsing failing.
                entryJson = "{}";
            }
            JSONObject jsonObject = new JSONObject(entryJson);
            String type = jsonObject.optString("type");
            String id = jsonObject.optString("id");
            String title = jsonObject.optString("title");
            String image = jsonObject.optString("image");
            String url = jsonObject.optString("url");
            final ChannelRecord channel = new ChannelRecord(type, id, title, image, url, jsonObject.optString("epg"));
            ((TextView) findViewById(R.id.title)).setText(title);

            RequestBuilder<Drawable> request = Glide.with(this).load(StringsKt.isBlank(image) ? null : image)
                    .placeholder(R.drawable.poster_placeholder);
            request.into((ImageView) findViewById(R.id.poster));
            final Button favoriteButton = findViewById(R.id.favorite_button);
            // contains relies on ChannelRecord equality, so the button's first text depends on an
            // equal record already being among favorites().
            boolean favorite = favorites().contains(channel);
            favoriteButton.setText(favorite ? R.string.favorites_remove : R.string.favorites_add);
            favoriteButton.setOnClickListener(new EpisodeClickListener(this, channel, favoriteButton, 7));
            final ProgressBar progress = findViewById(R.id.progress);
            final TextView status = findViewById(R.id.status);
            // Each holder starts with emptyList(), so anything reading it sees an empty list
            // rather than null until it is replaced.
            final Ref.ObjectRef episodesHolder = new Ref.ObjectRef();
            episodesHolder.element = CollectionsKt.emptyList();

            final Ref.ObjectRef allEpisodesHolder = new Ref.ObjectRef();
            allEpisodesHolder.element = CollectionsKt.emptyList();

            final Ref.BooleanRef multiSeason = new Ref.BooleanRef();

            // ActionCallback keeps the holder objects themselves, so it sees any later replacement
            // of their .element values.
            ActionCallback callback = new ActionCallback(allEpisodesHolder, episodesHolder, this, channel, multiSeason, 1);

            final MultiTypeAdapter adapter = new MultiTypeAdapter(callback);
            RecyclerView recyclerView = findViewById(R.id.episode_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            LinearLayout seasonStrip = findViewById(R.id.season_strip);
            progress.setVisibility(View.VISIBLE);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesLoadTask(channel, episodesHolder, multiSeason, status, this, seasonStrip, bundle, allEpisodesHolder, recyclerView, progress, adapter, null));
        } catch (Throwable thrown) {
            // Any failure during setup, including JSON parsing, is rethrown unchanged rather than
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Example: number 0 at position 4 gives 5, because the number falls back to position + 1 when
     * it is 0 or less. A title that is empty after trim becomes the numbered string resource. A
     * title that EPISODE_PATTERN.containsMatchIn accepts, or any title while multiSeason.element is
     * false, is returned as is. Otherwise the numbered label and the title are joined with " – ".
     */
    public static final String episodeTitle(SeriesActivity activity, Ref.BooleanRef multiSeason, Episode episode, int position) {
        int number = episode.number;
        if (number <= 0) {
            number = position + 1;
        }
        String title = StringsKt.trim(episode.title).toString();
        if (title.length() == 0) {
            return activity.getString(R.string.episode_number, Integer.valueOf(number));
        }
        if (EPISODE_PATTERN.containsMatchIn(title)) {
            return title;
        }
        if (!multiSeason.element) {
            return title;
        }
        return activity.getString(R.string.episode_number, Integer.valueOf(number)) + " – " + title;
    }

    public static final void bindEpisodes(int seasonNumber, MultiTypeAdapter typeAdapter, LinearLayout seasonStrip, RecyclerView recyclerView, SeriesActivity activity, Ref.BooleanRef multiSeason, Ref.ObjectRef episodesHolder, Ref.ObjectRef allEpisodesHolder) {
        Iterable allList = (Iterable) allEpisodesHolder.element;
        ArrayList list = new ArrayList();
        for (Object item : allList) {
            Episode episode = (Episode) item;
            // The filtered list replaces episodesHolder.element, so showEpisodePicker later works on
            // this season only.
            if (episode.season == seasonNumber) {
                list.add(episode);
            }
        }
        episodesHolder.element = list;
        int index = 0;

        ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object item : list) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Episode episode = (Episode) item;
            // episodesHolder keeps the original Episode objects, while the adapter gets copies
            // that carry the display title from episodeTitle.
            mapped.add(Episode.copy(episode, episodeTitle(activity, multiSeason, episode, index), 0, 30));
            index = nextIndex;
        }
        typeAdapter.items = mapped;
        typeAdapter.notifyDataSetChanged();
        int count = seasonStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            // A season view is selected when its tag matches seasonNumber under Intrinsics.areEqual,
            // and every other view is deselected.
            seasonStrip.getChildAt(i).setSelected(Intrinsics.areEqual(seasonStrip.getChildAt(i).getTag(), seasonNumber));
        }
        recyclerView.scrollToPosition(0);
    }

    public static final void showEpisodePicker(Ref.ObjectRef episodesHolder, SeriesActivity activity, ChannelRecord channel, Ref.BooleanRef multiSeason, Episode episode) {
        int selected = ((List) episodesHolder.element).indexOf(episode);
        // An episode that is not in the current list falls back to the first entry.
        if (selected < 0) {
            selected = 0;
        }

        // urls and titles come from the same list in the same order, so index k of each describes
        // the same episode.
        Iterable list = (Iterable) episodesHolder.element;
        ArrayList urls = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object item : list) {
            urls.add(((Episode) item).url);
        }
        int index = 0;

        Iterable episodes = (Iterable) episodesHolder.element;
        ArrayList titles = new ArrayList(CollectionsKt.collectionSizeOrDefault(episodes, 10));
        for (Object item : episodes) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Episode current = (Episode) item;
            // Numbering restarts within each season.
            Iterable allList = (Iterable) episodesHolder.element;
            ArrayList sameSeason = new ArrayList();
            for (Object next : allList) {
                Episode other = (Episode) next;
                if (other.season == current.season) {
                    sameSeason.add(next);
                }
            }
            int positionInSeason = sameSeason.indexOf(current);
            // With label L, season 2 and series title "Show", the entry reads "Show - S2 L" when
            // multiSeason.element is true and "Show - L" otherwise.
            String seasonPrefix = multiSeason.element ? "S" + current.season + " " : "";
            String episodeLabel = episodeTitle(activity, multiSeason, current, positionInSeason);
            titles.add(channel.title + " - " + seasonPrefix + episodeLabel);
            index = nextIndex;
        }
        // Images come from CatalogUtils.imageList on the series image, and the other DialogHelper
        // arguments are fixed literal values.
        List images = CatalogUtils.imageList(channel.image);
        String dialogTitle = activity.getString(R.string.series_kind);
        DialogHelper.show(activity, urls, titles, selected, false, false, images, null, false, dialogTitle, false, null, false, null, 15776);
    }

    /** bindEpisodes under the name SeriesLoadTask calls. */
    public static void showSeason(int seasonNumber, MultiTypeAdapter typeAdapter, LinearLayout seasonStrip, RecyclerView recyclerView, SeriesActivity activity, Ref.BooleanRef multiSeason, Ref.ObjectRef episodesHolder, Ref.ObjectRef allEpisodesHolder) {
        bindEpisodes(seasonNumber, typeAdapter, seasonStrip, recyclerView, activity, multiSeason, episodesHolder, allEpisodesHolder);
    }

    /** showEpisodePicker under the name SeriesLoadTask calls for the "play_ep" episode. */
    public static void playEpisode(Ref.ObjectRef episodesHolder, SeriesActivity activity, ChannelRecord channel, Ref.BooleanRef multiSeason, Episode episode) {
        showEpisodePicker(episodesHolder, activity, channel, multiSeason, episode);
    }
}

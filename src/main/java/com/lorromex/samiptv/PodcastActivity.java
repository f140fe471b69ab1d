/*
 * Shows one podcast from an entry passed as JSON in the intent. It fills the title and the Glide
 * cover, sets a favorite button whose label reflects the current favorite state, and loads the
 * episode list in the background. Two Ref.ObjectRef holders are created here: one starts with an empty
 * episode list and the other with the image string. The same holder objects go to both the
 * adapter's SettingsActionHandler and PodcastLoadTask. The load task also receives the cover view,
 * adapter, status text, list view and progress bar.
 */
package com.lorromex.samiptv;

import app.core.ActivityAction;
import app.guide.AddItemDialog;
import app.guide.ChannelRecord;
import guide.FavoriteClickListener;
import guide.PodcastLoadTask;
import app.guide.SettingsActionHandler;
import app.ui.MultiTypeAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.bumptech.glide.Glide;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.text.StringsKt;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PodcastActivity extends AppCompatActivity {

    /**
     * Built with an ActivityAction and read through getValue() as the AddItemDialog favorites store.
     */
    public final Lazy favorites = LazyKt.lazy(new ActivityAction(this, 5));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The JSON parser's checked exception is rethrown unchecked
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_podcast);

            ScreenBackground.apply(this, R.drawable.podcast_background, 160);

            // Parse entry from intent
            String entryJson = getIntent().getStringExtra("entry");
            // A missing extra is parsed as an empty object instead of making the JSON constructor
            // throw.
            JSONObject json = new JSONObject(entryJson != null ? entryJson : "{}");
            String type;
            String title;
            String image;
            String url;
            // The record fields are read from the keys type, id, title, image, url and epg, in
            // that order.
            ChannelRecord entry = new ChannelRecord(type = json.optString("type"), json.optString("id"), title = json.optString("title"), image = json.optString("image"), url = json.optString("url"), json.optString("epg"));

            // Cover banner
            final TextView titleView = findViewById(R.id.podcast_title);
            final ImageView coverView = findViewById(R.id.podcast_cover);
            titleView.setText(entry.title);
            Glide.with(this).load(StringsKt.isBlank(image) ? null : image).placeholder(R.drawable.ic_placeholder_podcast).into(coverView);

            // Favorite button
            Button favoriteButton = findViewById(R.id.btn_refresh);
            // The label is chosen once from the current favorite state; FavoriteClickListener gets
            // both the entry and the button.
            favoriteButton.setText(((AddItemDialog) favorites.getValue()).isFavorite(entry) ? R.string.favorites_remove : R.string.favorites_add);
            favoriteButton.setOnClickListener(new FavoriteClickListener(this, entry, favoriteButton, 3));

            // Episodes list
            ProgressBar progress = findViewById(R.id.progress);
            TextView epStatus = findViewById(R.id.status);

            Ref.ObjectRef episodes = new Ref.ObjectRef();
            episodes.element = CollectionsKt.emptyList();

            Ref.ObjectRef imageRef = new Ref.ObjectRef();
            imageRef.element = image;

            MultiTypeAdapter adapter = new MultiTypeAdapter(new SettingsActionHandler(this, episodes, imageRef, 1));

            RecyclerView rv = findViewById(R.id.episode_list);
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(adapter);

            // The progress bar is shown before the load task starts; the task is given the bar.
            progress.setVisibility(View.VISIBLE);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PodcastLoadTask(entry, imageRef, this, coverView, episodes, adapter, epStatus, rv, progress, null));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased at runtime, so the
     * original throwable, checked or not, is thrown unchanged. The RuntimeException return type
     * only lets the caller write throw, which tells the compiler the catch block always exits.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

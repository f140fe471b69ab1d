/*
 * RecyclerView adapter whose constructor fixes one of two variants. The int constructor gives
 * poster cards built fully in code and bound to MediaItem entries. The EmissionsClickHandler
 * constructor gives rows inflated from a fixed layout into VideoViewHolder and bound to Movie
 * entries. Each method switches on variant, so onCreateViewHolder, getItemCount and
 * onBindViewHolder always agree on the holder type and the item type. showingResults decides
 * whether poster cards show real items or dimmed placeholders; in video rows it only picks the
 * subtitle form. Clicks go to a ClickDispatcher built from this adapter, a code (5 or 22) and the
 * bound item.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.EmissionsClickHandler;
import app.guide.FeedRepository;
import app.guide.Movie;
import app.guide.ProgressStore;
import app.guide.VideoViewHolder;

import com.lorromex.samiptv.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import compat.TextViewApi26;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import style.Typefaces;
import style.ViewDecor;

import java.util.ArrayList;
import java.util.List;

public final class ContentAdapter extends RecyclerView.Adapter {
    // 0: poster cards built in code, 1: video rows inflated from a layout
    public final int variant;
    public final Function1 callback;
    /**
     * In the poster variant this is the card width in dp, not a layout id. In the video variant it
     * is the layout inflated for each row.
     */
    public int layoutRes;
    /**
     * Starts as the shared empty list, so video rows count zero until a list is assigned; poster
     * placeholders never read it.
     */
    public List items = EmptyList.INSTANCE;
    public boolean showingResults;

    /**
     * Video-row variant with a fixed layout resource.
     */
    public ContentAdapter(EmissionsClickHandler callback) {
        this.variant = 1;
        this.callback = callback;
        this.layoutRes = R.layout.item_video;
    }

    /**
     * Poster-card variant: the int becomes the card width in dp.
     */
    public ContentAdapter(int layoutRes, Function1 callback) {
        this.variant = 0;
        this.layoutRes = layoutRes;
        this.callback = callback;
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.variant) {
            case 0:
                Context context = parent.getContext();
                float density = context.getResources().getDisplayMetrics().density;
                // Card size in px comes from the dp width with a 1.45 height ratio: width 120 at
                // density 2 gives 240 by 348.
                float cardWidth = this.layoutRes;
                int width = (int) (cardWidth * density);
                int height = (int) (cardWidth * 1.45f * density);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(13.0f);
                textView.setMaxLines(3);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.BOTTOM | Gravity.START);
                int padding = (int) (10 * density);
                textView.setPadding(padding, 0, padding, padding);
                textView.setShadowLayer(6.0f, 0.0f, 1.0f, -1728053248);
                FrameLayout frameLayout = new FrameLayout(context);
                ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(width, height);
                params.setMarginEnd(padding);
                frameLayout.setLayoutParams(params);
                // Clips children to the outline, so the image follows the rounded gradient
                // background set when binding.
                frameLayout.setClipToOutline(true);
                frameLayout.setFocusable(true);
                frameLayout.setClickable(true);
                // The white 4 dp, 16 dp-rounded stroke is registered only for the focused state,
                // so an unfocused card draws no foreground.
                StateListDrawable stateListDrawable = new StateListDrawable();
                int[] focusedState = {android.R.attr.state_focused};
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(density * 16.0f);
                gradientDrawable.setStroke((int) (4 * density), Color.WHITE);
                stateListDrawable.addState(focusedState, gradientDrawable);
                ViewDecor.setForeground(frameLayout, stateListDrawable);
                frameLayout.setOnFocusChangeListener(new FocusScaleListener(density));
                frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The title is added after the image, so it draws on top of it.
                frameLayout.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // On API 26 and later weight 800 comes from font variation settings; older
                // versions ask Typeface.create for the bold style of the same app font.
                if (Build.VERSION.SDK_INT >= 26) {
                    textView.setTypeface(Typefaces.appFont(context));
                    TextViewApi26.setFontVariationSettings(textView, "'wght' 800");
                } else {
                    textView.setTypeface(Typeface.create(Typefaces.appFont(context), Typeface.BOLD));
                }
                return new CardViewHolder(frameLayout, imageView, textView);
            default:
                // attachToRoot is false because RecyclerView attaches the row itself.
                View row = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
                return new VideoViewHolder(row);
        }
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        switch (this.variant) {
            case 0:
                // Until results are shown the poster variant reports six placeholder cards, even
                // when items is empty.
                return this.showingResults ? this.items.size() : 6;
            default:
                return this.items.size();
        }
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.variant) {
            case 0:
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                View view = cardViewHolder.container;
                float density = view.getResources().getDisplayMetrics().density;
                // Results use the title hash, so a title always gets the same gradient;
                // placeholders use the position. hashCode can be negative, so adding the size
                // before the second modulo brings the index into range: a hash of -7 with 5
                // presets gives -2, then (5 - 2) % 5 = 3.
                int index = (this.showingResults ? ((MediaItem) this.items.get(position)).title.hashCode() : position) % GradientUtils.gradientPresets.size();
                view.setBackground(GradientUtils.makeGradient((int[]) GradientUtils.gradientPresets.get((GradientUtils.gradientPresets.size() + index) % GradientUtils.gradientPresets.size()), 16.0f * density, GradientDrawable.Orientation.TOP_BOTTOM));
                boolean showing = this.showingResults;
                TextView textView = cardViewHolder.title;
                ImageView imageView = cardViewHolder.image;
                // Placeholders clear the image and text and dim to 35%, so a recycled card does
                // not keep an earlier poster.
                if (!showing) {
                    imageView.setImageDrawable(null);
                    textView.setText("");
                    view.setAlpha(0.35f);
                    return;
                }
                // Restores full opacity that a placeholder bind may have left on a recycled
                // holder.
                view.setAlpha(1.0f);
                MediaItem mediaItem = (MediaItem) this.items.get(position);
                textView.setText(mediaItem.title);
                textView.setVisibility(View.VISIBLE);
                RequestManager requestManager = Glide.with(imageView);
                requestManager.clear(imageView);
                String image = mediaItem.image;
                // A blank image URL clears the view instead of loading, so the previous poster
                // does not stay.
                if (!StringsKt.isBlank(image)) {
                    Glide.with(imageView).load(image).centerCrop().into(imageView);
                } else {
                    imageView.setImageDrawable(null);
                }
                // Poster clicks carry code 5 and the bound MediaItem.
                view.setOnClickListener(new ClickDispatcher(this, 5, mediaItem));
                return;
            default:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                Movie movie = (Movie) this.items.get(position);
                videoViewHolder.title.setText(movie.title);
                String channel = movie.channel;
                String subtitle;
                if (this.showingResults) {
                    // Channel plus a 1-based counter: position 2 of 10 gives "3/10". Blank parts
                    // are dropped before they go to CollectionsKt.joinToString with " · ", so a blank channel at
                    // position 0 of 4 leaves only "1/4".
                    Iterable iterable = CollectionsKt.listOf(new String[]{channel, (position + 1) + "/" + this.items.size()});
                    ArrayList parts = new ArrayList<>();
                    for (Object part : iterable) {
                        if (!StringsKt.isBlank((String) part)) {
                            parts.add(part);
                        }
                    }
                    subtitle = CollectionsKt.joinToString(parts, " \u00b7 ", "", "", -1, "...", null);
                } else {
                    // Outside results the counter is replaced by FeedRepository.relativeTime of
                    // publishedAt, with the same blank filtering.
                    Iterable iterable = CollectionsKt.listOf(new String[]{channel, FeedRepository.relativeTime(movie.publishedAt)});
                    ArrayList parts = new ArrayList<>();
                    for (Object part : iterable) {
                        if (!StringsKt.isBlank((String) part)) {
                            parts.add(part);
                        }
                    }
                    subtitle = CollectionsKt.joinToString(parts, " \u00b7 ", "", "", -1, "...", null);
                }
                videoViewHolder.subtitle.setText(subtitle);
                View itemView = videoViewHolder.itemView;
                Context context = itemView.getContext();
                String kind = movie.kind;
                // The lookup key is the movie url when kind is "url", otherwise a youtu.be link
                // built from videoId.
                float watched = ProgressStore.fraction(context, Intrinsics.areEqual(kind, "url") ? movie.url : "https://youtu.be/" + movie.videoId);
                ProgressBar progress = videoViewHolder.progress;
                // The bar is shown only for a value above zero and is hidden otherwise. The value
                // is scaled by 1000, so 0.4 sets progress 400.
                progress.setVisibility(watched > 0.0f ? View.VISIBLE : View.GONE);
                progress.setProgress((int) (watched * 1000));
                boolean hasKind = kind.length() > 0;
                ImageView thumbnail = videoViewHolder.thumbnail;
                // A non-empty kind uses the first request chain and an empty kind the second; both
                // load thumbnailUrl() with the same resource id.
                if (hasKind) {
                    Glide.with(thumbnail).load(movie.thumbnailUrl()).placeholder(R.drawable.poster_placeholder).fitCenter().into(thumbnail);
                } else {
                    Glide.with(thumbnail).load(movie.thumbnailUrl()).placeholder(R.drawable.poster_placeholder).centerCrop().into(thumbnail);
                }
                // Video-row clicks carry code 22 and the bound Movie.
                itemView.setOnClickListener(new ClickDispatcher(this, 22, movie));
                return;
        }
    }
}

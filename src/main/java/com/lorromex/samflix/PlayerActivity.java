/*
 * Plays a list of episodes full-screen in landscape through a media3 PlayerView. The list is
 * handed over through static fields before launch, and playback starts at an index taken from the
 * intent. onCreate builds the whole view tree in code, configures an HTTP-backed player and calls
 * startPlayback, which loads episodes[index], restores a saved position and shows or hides the
 * previous/next buttons. saveProgress runs on every episode switch and in onStop, and it also
 * rebuilds a capped watch-history list in shared preferences. A "room" intent extra shows a code
 * badge, starts a second poller between onStart and onStop, and turns off position restore.
 */
package com.lorromex.samflix;

import fonts.FontHelper;

import compat.FontVariations;

import app.ui.ActionClickListener;
import app.ui.DelegatingClickListener;
import app.ui.GradientUtils;
import app.ui.Media;
import app.ui.MediaItem;
import app.ui.PartyStatusCoroutine;
import app.ui.PlayerEventListener;
import app.ui.PlayerPollTask;
import app.ui.PlaybackStepper;
import app.ui.ScaledBaseActivity;
import app.ui.WatchEntry;
import app.ui.WatchMemory;

import kotlin.jvm.functions.Function0;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import kotlin.ranges.RangesKt;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.collections.CollectionsKt;

import androidx.media3.datasource.DefaultHttpDataSource;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class PlayerActivity extends ScaledBaseActivity {
    /**
     * Hand-off slot that the launching code fills before starting the activity. onCreate copies it
     * into episodes, and if the list is empty the activity finishes immediately.
     */
    public static List pendingEpisodes = CollectionsKt.emptyList();
    /**
     * Hand-off slot for the history entry, copied into historyItem in onCreate. When it is null,
     * saveProgress skips the history rewrite.
     */
    public static MediaItem pendingHistoryItem;
    public boolean wasStopped;
    public ExoPlayer player;
    public PlayerView view;
    public LinearLayout topBar, epBar;
    public TextView subText;
    public List<Media> episodes = CollectionsKt.emptyList();
    /**
     * Position of the playing episode in episodes. playEpisode only assigns in-range values, and
     * onCreate passes the intent value through RangesKt.coerceIn with bounds 0 and size - 1.
     */
    public int index;
    public String seriesId;
    public MediaItem historyItem;
    /**
     * Main-looper handler that both pollers are posted to. This lets onStop cancel them with
     * removeCallbacks on the same handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The constructor argument 0 versus 1 is the only difference between the two pollers. This one
     * is posted only while a room id is present.
     */
    public final PlayerPollTask syncPoller = new PlayerPollTask(this, 0);
    public final PlayerPollTask savePoller = new PlayerPollTask(this, 1);

    public TextView codeLabel;
    public String roomId, roomKey;
    /**
     * Copies for the party pollers and listeners: partyId and partyHost are roomId and roomKey as
     * set in onCreate, and episodeIndex follows index (startPlayback takes it back, so a party
     * round that switches the stream can set it before restarting playback).
     */
    public String partyId, partyHost;
    public int episodeIndex;
    /** True while a party sync round runs; PlayerPollTask starts no second one meanwhile. */
    public boolean syncing;

    /** The party badge, under the name the party sync round uses. */
    public final TextView getPartyBadge() {
        return codeLabel;
    }

    /** The party sync round clears the in-flight flag under this name. */
    public final boolean getPollInFlight() {
        return syncing;
    }

    public final void setPollInFlight(boolean inFlight) {
        syncing = inFlight;
    }

    /** Periodic save from the save poller. */
    public final void refresh() {
        saveProgress();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events (action 0) are intercepted, and only while the controller is absent
        // or hidden. Otherwise the event goes to super, so a visible controller handles D-pad
        // navigation itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!view.isControllerFullyVisible()) {
                int keyCode = event.getKeyCode();
                // Left and right (21/22) call seekBack and seekForward on the player. Up and down (19/20) only
                // call showController on the view. All four are consumed, so no focus movement happens while
                // the controls are hidden.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    player.seekBack();
                    view.showController();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    player.seekForward();
                    view.showController();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    view.showController();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    // center, enter and media play/pause toggle playback
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    view.showController();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final float dpToPx(float dp) {
        // Converts dp to pixels with the display density, without rounding. For example, 16dp at
        // density 2.0 gives 32.0, and callers truncate with an int cast.
        return dp * getResources().getDisplayMetrics().density;
    }

    public final void playEpisode(int newIndex) {
        // An out-of-range index is silently ignored. Progress is saved before index changes, so it
        // is recorded against the episode being left.
        if (newIndex >= 0 && newIndex < episodes.size()) {
            saveProgress();
            index = newIndex;
            episodeIndex = newIndex;
            startPlayback();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Orientation 6 is sensor landscape, so the player stays landscape but can flip between
        // the two landscape sides.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        episodes = pendingEpisodes;
        historyItem = pendingHistoryItem;
        roomId = getIntent().getStringExtra("room");
        roomKey = getIntent().getStringExtra("key");
        partyId = roomId;
        partyHost = roomKey;

        if (episodes.isEmpty()) {
            finish();
            return;
        }
        
        // Episodes are known to be non-empty here, so the upper bound size - 1 is at least 0.
        index = RangesKt.coerceIn(getIntent().getIntExtra("index", 0), 0, episodes.size() - 1);
        episodeIndex = index;
        
        seriesId = getIntent().getStringExtra("serie");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        PlayerView videoView = new PlayerView(this, null);
        videoView.setUseController(true);
        videoView.setControllerShowTimeoutMs(4000);
        videoView.setShowNextButton(false);
        videoView.setShowPreviousButton(false);
        videoView.setShowSubtitleButton(true);
        view = videoView;
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.watermark_logo);
        logo.setAlpha(0.85f);
        logo.setAdjustViewBounds(true);
        
        // smaller logo on phones, larger on tablets and TV
        int logoSizePx = (int) dpToPx((getResources().getConfiguration().smallestScreenWidthDp < 600 && !getPackageManager().hasSystemFeature("android.software.leanback")) ? 24.0f : 30.0f);
        // Gravity 53 is top|right, so the logo sits in the top-right corner, 16dp down and 18dp
        // in.
        ViewGroup.MarginLayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, logoSizePx, Gravity.TOP | Gravity.RIGHT);
        logoParams.setMargins(0, (int) dpToPx(16.0f), (int) dpToPx(18.0f), 0);
        root.addView(logo, logoParams);

        LinearLayout topInfo = new LinearLayout(this);
        topInfo.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        topInfo.setGravity(Gravity.CENTER_VERTICAL);
        topInfo.setBackground(new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] { 0xAA000000, 0x00000000 }
        ));
        // The 150dp end padding keeps the title text out of the top-right corner, where the logo
        // is drawn.
        topInfo.setPadding((int) dpToPx(18.0f), (int) dpToPx(14.0f), (int) dpToPx(150.0f), (int) dpToPx(24.0f));
        topBar = topInfo;

        ImageView backBtn = new ImageView(this);
        backBtn.setImageResource(R.drawable.ic_arrow_back);
        backBtn.setFocusable(true);
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new ActionClickListener(this, 1));
        backBtn.setPadding((int) dpToPx(10), (int) dpToPx(10), (int) dpToPx(10), (int) dpToPx(10));
        StateListDrawable backBg = new StateListDrawable();
        int[] focusedState = new int[] { android.R.attr.state_focused };
        // Only a focused state is registered, so the back button has no background until it gains
        // focus. The 22dp radius is half its 44dp size, which makes a circle.
        backBg.addState(focusedState, GradientUtils.makeSolidDrawable(0x55FFFFFF, dpToPx(22.0f)));
        backBtn.setBackground(backBg);
        topBar.addView(backBtn, new LinearLayout.LayoutParams((int) dpToPx(44), (int) dpToPx(44)));

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setPadding((int) dpToPx(8.0f), 0, 0, 0);
        
        TextView titleTextView = new TextView(this);
        titleTextView.setText(getIntent().getStringExtra("title"));
        titleTextView.setTextSize(18.0f);
        titleTextView.setTextColor(Color.WHITE);
        FontHelper.applyWeight(this, 800, titleTextView);
        titleTextView.setMaxLines(1);
        titleLayout.addView(titleTextView);

        TextView sub = new TextView(this);
        sub.setTextSize(13.0f);
        sub.setTextColor(0xDDFFFFFF);
        subText = sub;
        titleLayout.addView(subText);
        topBar.addView(titleLayout);
        // Gravity 48 pins the bar to the top across the full width. The gradient fades from
        // translucent black at the top to fully transparent.
        root.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout epLayout = new LinearLayout(this);
        epLayout.setGravity(Gravity.CENTER_VERTICAL);
        epBar = epLayout;
        
        // The two buttons are added only when there is more than one episode. startPlayback relies
        // on this: it toggles their visibility only when epBar has exactly two children.
        if (episodes.size() > 1) {
            epBar.addView(createEpisodeButton("الحلقة اللي قبل", false, new PlaybackStepper(this, 0)));
            TextView nextBtn = createEpisodeButton("الحلقة الجاية", true, new PlaybackStepper(this, 1));
            LinearLayout.LayoutParams nextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(42.0f));
            nextLp.setMarginStart((int) dpToPx(10.0f));
            epBar.addView(nextBtn, nextLp);
        }
        
        // Gravity 51 is top|left. The 76dp top margin places the episode bar below the title bar.
        ViewGroup.MarginLayoutParams epBarLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        epBarLp.setMargins((int) dpToPx(24.0f), (int) dpToPx(76.0f), 0, 0);
        root.addView(epBar, epBarLp);
        
        codeLabel = new TextView(this);
        codeLabel.setTextSize(14.0f);
        codeLabel.setTextColor(Color.WHITE);
        FontHelper.applyWeight(this, 800, codeLabel);
        GradientDrawable codeBg = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] { 0xFF7B2FF7, 0xFFE1306C }
        );
        codeBg.setCornerRadius(dpToPx(16.0f));
        codeLabel.setBackground(codeBg);
        codeLabel.setPadding((int) dpToPx(14), (int) dpToPx(6), (int) dpToPx(14), (int) dpToPx(6));
        // The badge is shown only when a room id was supplied. The text is always set, but it
        // stays hidden without a room.
        codeLabel.setVisibility( (roomId != null) ? View.VISIBLE : View.GONE);
        codeLabel.setText("سهرية · الكود " + roomId);
        FrameLayout.LayoutParams codeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        codeLp.topMargin = (int) dpToPx(14.0f);
        root.addView(codeLabel, codeLp);

        // A room id without a key hides the whole episode bar. Because startPlayback only changes
        // the buttons' own visibility, they stay unreachable for the rest of the activity.
        if (this.roomId != null && this.roomKey == null) {
            this.epBar.setVisibility(View.GONE);
        }
        
        setContentView(root);

        // The title bar and the episode bar show and hide together with the controller; a room
        // guest's episode bar stays hidden.
        view.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> {
            topBar.setVisibility(visibility);
            if (roomId == null || roomKey != null) {
                epBar.setVisibility(visibility);
            }
        });

        DefaultHttpDataSource.Factory httpConfig = new DefaultHttpDataSource.Factory();
        httpConfig.setUserAgent("SamFlix/1.0 (Android)");
        // Allowing cross-protocol redirects lets a stream URL redirect between http and https. The
        // timeouts give 20 s to connect and 30 s between reads.
        httpConfig.setAllowCrossProtocolRedirects(true);
        httpConfig.setConnectTimeoutMs(20000);
        httpConfig.setReadTimeoutMs(30000);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, renderersFactory);
        DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(httpConfig);

        // Every builder assignment is preceded by a state check on built, and built is set to true
        // before the player is constructed from the builder. Seek back and forward are both 10 000
        // ms.
        playerBuilder.setMediaSourceFactory(factory);
        playerBuilder.setSeekBackIncrementMs(10000L);
        playerBuilder.setSeekForwardIncrementMs(10000L);

        player = playerBuilder.build();

        view.setPlayer(player);
        
        PlayerEventListener listener = new PlayerEventListener(this, 0);
        // The listener is added directly to the player's listener list before startPlayback, so it
        // sees the first media item being loaded.
        player.addListener(listener);
        
        startPlayback();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ExoPlayer player = this.player;
        // The player is null when onCreate finished early because of an empty episode list, so
        // release is guarded.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Posting here and removing in onStop keeps the poller tied to the visible lifetime. The
        // sync poller is posted only inside a room.
        handler.post(this.savePoller);
        if (this.roomId != null) {
            handler.post(this.syncPoller);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Both pollers are removed before saveProgress, so neither can run during or after the
        // final save.
        handler.removeCallbacks(this.savePoller);
        handler.removeCallbacks(this.syncPoller);
        saveProgress();
        ExoPlayer player = this.player;
        if (player != null) {
            player.pause();
        }
        String id = this.roomId;
        // The party-status coroutine is launched only when leaving a room for good (isFinishing).
        // Merely moving to the background does not trigger it.
        if (id != null && isFinishing()) {
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PartyStatusCoroutine(this, id, null));
        }
    }

    public final void startPlayback() {
        index = episodeIndex;
        Media ep = this.episodes.get(this.index);
        String label = ep.label;
        // With a single episode the subtitle label is suppressed. The TextView then gets an empty
        // string and is hidden below as blank.
        if (this.episodes.size() <= 1) {
            label = null;
        }
        this.subText.setText(label != null ? label : "");
        
        CharSequence text = this.subText.getText();
        // Visibility 8 is GONE and 0 is VISIBLE, so a blank subtitle takes no space in the title
        // column.
        this.subText.setVisibility((text == null || StringsKt.isBlank(text)) ? View.GONE : View.VISIBLE);
        
        String series = this.seriesId;
        String url = ep.url;
        // For a series, the URL of the episode being started is remembered under "last_" plus the
        // series id, before playback is set up.
        if (series != null) {
            android.content.SharedPreferences prefs = this.getSharedPreferences("samflix_memory", MODE_PRIVATE);
            prefs.edit().putString("last_" + series, url).apply();
        }
        
        
        Uri parsedUrl = Uri.parse(url);

        // setMediaItem replaces the current media list with this one item.
        // The local configuration carrying the URI is built only for a non-null parse result.
        // Otherwise the item is created with a null configuration.
        this.player.setMediaItem(androidx.media3.common.MediaItem.fromUri(parsedUrl));
        
        android.content.SharedPreferences prefs = this.getSharedPreferences("samflix_memory", MODE_PRIVATE);
        long savedPos = prefs.getLong("pos_" + url.hashCode(), 0L);
        // Resume reads the position stored under "pos_" plus the URL's hash code. It seeks only
        // past 5 s and never inside a room. For example, a stored 4 000 ms starts from the
        // beginning, while 90 000 ms resumes at 90 s.
        if (savedPos > 5000L && this.roomId == null) {
            this.player.seekTo(savedPos);
        }
        
        this.player.prepare();
        
        this.player.setPlayWhenReady(true);
        
        // The buttons follow the index. With 3 episodes, index 0 hides previous and shows next,
        // index 1 shows both, and index 2 shows previous but hides next.
        if (this.epBar.getChildCount() == 2) {
            this.epBar.getChildAt(0).setVisibility((this.index > 0) ? View.VISIBLE : View.GONE);
            this.epBar.getChildAt(1).setVisibility((this.index + 1 < this.episodes.size()) ? View.VISIBLE : View.GONE);
        }
    }

    public final TextView createEpisodeButton(String text, boolean primary, Function0 action) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(14.0f);
        tv.setGravity(Gravity.CENTER);
        tv.setFocusable(true);
        tv.setClickable(true);
        // A primary button gets dark text on a white background. A secondary one gets white text
        // on a translucent background.
        tv.setTextColor(primary ? 0xFF1E0A3C : Color.WHITE);
        
        // From API 26 the variable font is set to weight 800 through variation settings. Older
        // versions fall back to the bold style of the same typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.graphics.Typeface base = FontHelper.getTypeface(this);
            tv.setTypeface(base);
            FontVariations.setVariationSettings(tv, "'wght' 800");
        } else {
            android.graphics.Typeface base = FontHelper.getTypeface(this);
            tv.setTypeface(android.graphics.Typeface.create(base, android.graphics.Typeface.BOLD));
        }
        tv.setPadding((int) dpToPx(16.0f), 0, (int) dpToPx(16.0f), 0);
        StateListDrawable background = new StateListDrawable();
        
        GradientDrawable focusDrawable = new GradientDrawable();
        focusDrawable.setColor(primary ? Color.WHITE : 0x55FFFFFF);
        focusDrawable.setCornerRadius(dpToPx(21.0f));
        // The focused look adds a 3dp coloured outline. The 21dp corner radius is half of the 42dp
        // button height, which gives a pill shape.
        focusDrawable.setStroke((int) dpToPx(3.0f), 0xFFE1306C);
        // StateListDrawable uses the first state that matches. The focused state must be added
        // before the empty default set, which matches every state and would otherwise always win.
        background.addState(new int[] { android.R.attr.state_focused }, focusDrawable);
        
        int defaultBg = primary ? Color.WHITE : 0x33FFFFFF;
        int[] defaultState = new int[] { };
        background.addState(defaultState, GradientUtils.makeSolidDrawable(defaultBg, dpToPx(21.0f)));
        tv.setBackground(background);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(42.0f)));
        // Clicks are forwarded to the supplied action through a DelegatingClickListener
        // built with the selector 3.
        tv.setOnClickListener(new DelegatingClickListener(3, action));
        return tv;
    }

    public final void saveProgress() {
        try {
            ExoPlayer player = this.player;
            // Nothing is saved before the player exists or while the duration is unknown or zero,
            // or before playback has moved past position 0.
            if (player == null) return;
            long duration = player.getDuration();
            if (duration > 0) {
                if (player.getCurrentPosition() > 0) {
                    String url = episodes.get(this.index).url;
                    // The position and duration go to WatchMemory.saveProgress keyed by the current episode URL. This
                    // runs even when no history item exists.
                    WatchMemory.saveProgress(this, url, player.getCurrentPosition(), duration);
                    MediaItem item = this.historyItem;
                    if (item != null) {
                        String label = episodes.get(index).label;
                        String urlDetails = episodes.get(index).url;
                        long pos = player.getCurrentPosition();
                        
                        ArrayList<WatchEntry> oldHistory = WatchMemory.history(this);
                        ArrayList<WatchEntry> newHistory = new ArrayList<>();
                        // Any earlier entry for the same title (same type and equal id) is
                        // dropped, so each title appears in the history at most once.
                        for (WatchEntry entry : oldHistory) {
                            if (!(entry.item.type.equals(item.type) && Intrinsics.areEqual(entry.item.id, item.id))) {
                                newHistory.add(entry);
                            }
                        }
                        List mutableList = CollectionsKt.toMutableList(newHistory);
                        
                        // a VOD title with less than two minutes left is not put back into the history
                        if (!item.type.equals("vod") || duration <= 0 || duration - pos >= 120000L) {
                            mutableList.add(0, new WatchEntry(item, label, urlDetails, pos, duration));
                        }
                        
                        org.json.JSONArray jsonArr = new org.json.JSONArray();
                        // Only the 20 newest entries are serialised. The list is in newest-first
                        // order because the current entry was inserted at index 0.
                        List limited = CollectionsKt.take(mutableList, 20);
                        for (WatchEntry entry : (List<WatchEntry>)limited) {
                            // Each entry is stored as a JSON object with short keys for type, id,
                            // title, image, item URL, episode label, episode URL, position and
                            // duration.
                            org.json.JSONObject json = new org.json.JSONObject()
                                .put("t", entry.item.type)
                                .put("i", entry.item.id)
                                .put("n", entry.item.title)
                                .put("p", entry.item.image)
                                .put("vu", entry.item.url)
                                .put("l", entry.label)
                                .put("u", entry.url)
                                .put("pos", entry.position)
                                .put("dur", entry.duration);
                            jsonArr.put(json);
                        }
                        getSharedPreferences("samflix_memory", MODE_PRIVATE).edit().putString("history", jsonArr.toString()).apply();
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, including checked JSON exceptions, reaches the caller (onStop or
            // playEpisode) unchanged instead of being swallowed.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

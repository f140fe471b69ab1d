/*
 * The tests start the player through the same launcher the app uses, fake the web page's ready
 * signals and playback events through the bridge, and read each command the activity sends to the
 * page from the web view's last loaded javascript: URL. The first test checks that a position
 * reported before stop is stored and offered for resume in a new activity. The second checks that
 * error 150 moves to the next video and, on the last one, hands the link to the YouTube TV app and
 * closes.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.guide.DialogHelper;
import app.guide.ProgressStore;

/**
 * The in-app YouTube player. The library's web player is driven through the bridge its page
 * calls (YouTubePlayerBridge); what the app asks of it is read back from the web view's last call.
 */
public class YouTubePlayerActivityTest extends ContentScreens {

    /** The intent the player launcher builds for YouTube links (DialogHelper.openPlayer). */
    private Intent opened(List<String> urls, List<String> titles) throws InterruptedException {
        // Only the URL and title lists vary between tests; the other arguments stay fixed, and the
        // intent is read back from what openPlayer starts.
        DialogHelper.openPlayer(application, urls, titles, 0, false, false, null, null, false, "Émissions", false, null, false, null);
        return started(YouTubePlayerActivity.class);
    }

    /** Starts the player and lets its web page report ready (the host reports the network first). */
    private YouTubePlayerBridge ready(YouTubePlayerActivity player) throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network callback the player registered is told the active network is available,
        // since the host reports the network before the page is ready.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        settle(2);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web(player)).getJavascriptInterface("YouTubePlayerBridge");
        assertNotNull("web player not set up", bridge);
        // The page's signals are sent in their natural order, iframe API first, then player ready,
        // after which the activity issues its first loadVideo.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        settle(2);
        return bridge;
    }

    private static WebView web(YouTubePlayerActivity player) {
        // The library's WebView sits somewhere inside playerView; firstOf walks the tree and
        // returns the first one.
        return firstOf(player.playerView, WebView.class);
    }

    private static String lastCall(YouTubePlayerActivity player) {
        return shadowOf(web(player)).getLastLoadedUrl();
    }

    @Test
    public void aVideoPlaysKeepsItsProgressAndResumesThere() throws Exception {
        Intent intent = opened(Arrays.asList("https://www.youtube.com/watch?v=dbtDimanche"), Arrays.asList("Débat du dimanche"));
        ActivityController<YouTubePlayerActivity> first = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
        YouTubePlayerBridge bridge = ready(first.get());
        // The video id is cut from the watch?v= link and the start second is 0, as nothing is
        // stored yet.
        assertTrue(lastCall(first.get()), lastCall(first.get()).startsWith("javascript:loadVideo('dbtDimanche',0"));

        bridge.sendStateChange("PLAYING");
        bridge.sendVideoDuration("600");
        bridge.sendVideoCurrentTime("90");
        settle(1);
        first.pause().stop();
        // The reported current time of 90 seconds is stored as 90_000 ms, keyed by the short
        // youtu.be form of the link although a watch?v= link was opened.
        assertEquals(90_000L, ProgressStore.position(application, "https://youtu.be/dbtDimanche"));

        YouTubePlayerActivity again = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        ready(again);
        String at = ProgressStore.formatTime(90_000L);
        inDialog("Débat du dimanche");
        // The resume dialog shows the title, a message and a yes button, the last two formatted
        // with the saved time; choosing yes reloads the video at second 90.
        inDialog(again.getString(R.string.resume_msg, at));
        clickable(inDialog(again.getString(R.string.resume_yes, at))).performClick();
        settle(2);
        assertTrue(lastCall(again), lastCall(again).startsWith("javascript:loadVideo('dbtDimanche',90"));
    }

    /** A playlist skips a video that cannot play; the last one goes to the YouTube apps and the player closes. */
    @Test
    public void anUnplayableVideoGoesToTheNextThenToTheYouTubeApps() throws Exception {
        Intent intent = opened(Arrays.asList("https://youtu.be/vidOne00001", "https://youtu.be/vidTwo00002"), Arrays.asList("Un", "Deux"));
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        YouTubePlayerBridge bridge = ready(player);
        assertTrue(lastCall(player).startsWith("javascript:loadVideo('vidOne00001',0"));

        // Error 150 on the first of two videos makes the player load the next one from second 0.
        bridge.sendError("150");
        settle(2);
        assertTrue(lastCall(player).startsWith("javascript:loadVideo('vidTwo00002',0"));

        bridge.sendError("150");
        settle(2);
        // After the last video fails, the activity starts an intent for the YouTube TV package
        // with the watch link of that video, then finishes.
        Intent app = shadowOf(application).getNextStartedActivity();
        assertEquals("com.google.android.youtube.tv", app.getPackage());
        assertEquals("https://www.youtube.com/watch?v=vidTwo00002", app.getDataString());
        assertTrue(player.isFinishing());
    }
}

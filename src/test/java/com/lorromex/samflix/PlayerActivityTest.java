/*
 * Exercises the player against ten-second stub streams, opened through RoomHelper.openPlayer so
 * the intent and pendingEpisodes are set as the app's screens set them. play starts a bare
 * activity and lets openPlayer launch the player. It then builds the player from that intent and
 * waits until the stream reports a duration. The tests then read WatchMemory and the
 * samflix_memory preferences for progress, the last episode of each series and history. They also
 * drive the player and its controls for episode buttons, remote keys and speed.
 */
package com.lorromex.samflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.ui.Media;
import app.ui.MediaItem;
import app.ui.RoomHelper;
import app.ui.WatchEntry;
import app.ui.WatchMemory;

/** SamFlix player: playback of the stub streams, progress and history, next episode, speed. */
public class PlayerActivityTest extends SamflixScreenTest {

    /**
     * The series every episode test plays; its episode urls come from seasonOne.
     */
    private final MediaItem series = new MediaItem("series", "301", "La Famille Ben Salah", "", "");

    @Before
    public void session() {
        seedSamflixSession();
    }

    private String episode(int number) {
        // For example, episode(2) ends in /301-1-2.m3u8, the path the tests later wait for in the
        // stub's log.
        return stub.base() + "/series/sam/iptv/301-1-" + number + ".m3u8";
    }

    private List<Media> seasonOne() {
        return List.of(new Media(episode(1), "الموسم 1 · الحلقة 1"), new Media(episode(2), "الموسم 1 · الحلقة 2"),
            new Media(episode(3), "الموسم 1 · الحلقة 3"));
    }

    /** Opens the player through RoomHelper.openPlayer, as the detail and home screens do, and waits for the stream. */
    private ActivityController<PlayerActivity> play(MediaItem item, List<Media> list, int start) throws Exception {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start indexes list, so 1 plays the second entry.
        RoomHelper.INSTANCE.openPlayer(screen, item, list, start, null, null);
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // A duration above zero means the stream has loaded.
        assertTrue(settleUntil(() -> c.get().player.getDuration() > 0));
        return c;
    }

    @Test
    public void anEpisodePlaysSavesItsProgressAndHistoryAndNextPlaysTheFollowingOne() throws Exception {
        ActivityController<PlayerActivity> c = play(series, seasonOne(), 1);
        PlayerActivity p = c.get();
        assertTrue(settleUntil(() -> stubSaw("GET /series/sam/iptv/301-1-2.m3u8")));
        List<String> shown = texts(p);
        assertTrue(shown.toString(), shown.contains("La Famille Ben Salah"));
        assertTrue(shown.contains("الموسم 1 · الحلقة 2"));
        // last_301 holds the url of the episode last opened for series 301.
        assertEquals(episode(2), application.getSharedPreferences("samflix_memory", 0).getString("last_301", null));
        p.view.showController();
        // With an episode before and after, both episode buttons are visible.
        assertEquals(View.VISIBLE, p.epBar.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, p.epBar.getChildAt(1).getVisibility());

        // Seeks to 4 s and settles, so a position of at least 4000 is saved when next is pressed.
        p.player.seekTo(4000);
        settle(3);
        click(p, "الحلقة الجاية");
        settle(3);
        assertTrue(WatchMemory.position(application, episode(2)) >= 4000);
        // 10_000 ms is the length of the stub streams.
        assertEquals(10_000, WatchMemory.duration(application, episode(2)));
        // The newest history entry comes first.
        WatchEntry last = WatchMemory.history(application).get(0);
        assertEquals("301", last.item.id);
        assertEquals("الموسم 1 · الحلقة 2", last.label);
        assertEquals(episode(2), last.url);

        assertTrue(settleUntil(() -> stubSaw("GET /series/sam/iptv/301-1-3.m3u8")));
        assertTrue(texts(p).contains("الموسم 1 · الحلقة 3"));
        assertEquals(episode(3), application.getSharedPreferences("samflix_memory", 0).getString("last_301", null));
        assertEquals(View.VISIBLE, p.epBar.getChildAt(0).getVisibility());
        // On the last of the three episodes the second button is hidden.
        assertEquals(View.GONE, p.epBar.getChildAt(1).getVisibility());
    }

    @Test
    public void theEndOfAnEpisodeStartsTheNextOneAndTheEndOfTheLastClosesThePlayer() throws Exception {
        PlayerActivity p = play(series, seasonOne(), 1).get();
        // 300 ms before the end, so playback reaches the end within the wait.
        p.player.seekTo(p.player.getDuration() - 300);
        // Index 2 is the third episode, started by the end of the second.
        assertTrue(settleUntil(() -> p.index == 2));
        assertTrue(settleUntil(() -> stubSaw("GET /series/sam/iptv/301-1-3.m3u8")));
        // Played to its end: no position, a duration, which the detail screen reads as watched.
        assertEquals(0, WatchMemory.position(application, episode(2)));
        assertTrue(WatchMemory.duration(application, episode(2)) > 0);

        assertTrue(settleUntil(() -> p.player.getDuration() > 0));
        // The same on the last episode, where reaching the end finishes the player.
        p.player.seekTo(p.player.getDuration() - 300);
        assertTrue(settleUntil(p::isFinishing));
    }

    @Test
    public void aSavedPositionIsResumedAndAFilmNearItsEndLeavesTheHistory() throws Exception {
        String url = stub.base() + "/movie/sam/iptv/202.m3u8";
        MediaItem film = new MediaItem("vod", "202", "La Recette", "", url);
        // The history holds this film and one series entry, and only the series entry must remain.
        application.getSharedPreferences("samflix_memory", 0).edit().putString("history", new org.json.JSONArray()
            .put(new org.json.JSONObject().put("t", "vod").put("i", "202").put("n", "La Recette").put("u", url).put("pos", 7000).put("dur", 10_000))
            .put(new org.json.JSONObject().put("t", "series").put("i", "302").put("n", "Rue de Marseille").put("u", "x").put("pos", 1).put("dur", 2))
            .toString()).apply();
        // 7 s of 10 s is saved, and playback must resume from there.
        WatchMemory.saveProgress(application, url, 7000, 10_000);
        ActivityController<PlayerActivity> c = play(film, List.of(new Media(url, "La Recette")), 0);
        PlayerActivity p = c.get();
        assertTrue(p.player.getCurrentPosition() >= 7000);
        // One film alone shows no episode buttons and no episode label.
        assertEquals(0, p.epBar.getChildCount());
        // subText stays hidden for a single film.
        assertEquals(View.GONE, p.subText.getVisibility());

        // With the controls hidden, the remote's centre pauses and resumes and left goes back ten seconds.
        p.view.hideController();
        press(p, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(p.player.getPlayWhenReady());
        press(p, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(p.player.getPlayWhenReady());
        p.view.hideController();
        press(p, android.view.KeyEvent.KEYCODE_DPAD_LEFT);
        // Any step back from at least 7000 lands below it.
        assertTrue(p.player.getCurrentPosition() < 7000);

        // Less than two minutes left of the (ten-second) film: the position is saved, the film leaves the history.
        p.player.seekTo(8000);
        settle(2);
        // Pausing and stopping the activity saves the position and updates the history.
        c.pause().stop();
        assertTrue(WatchMemory.position(application, url) >= 8000);
        List<WatchEntry> history = WatchMemory.history(application);
        // La Recette is gone and only the Rue de Marseille entry is left.
        assertEquals(1, history.size());
        assertEquals("302", history.get(0).item.id);
    }

    @Test
    public void theSettingsOfTheControlsChangeTheSpeed() throws Exception {
        PlayerActivity p = play(series, seasonOne(), 0).get();
        p.view.showController();
        // Opens the controller's settings popup by its view id.
        p.findViewById(R.id.exo_settings).performClick();
        PopupWindow settings = Shadows.shadowOf(application).getLatestPopupWindow();
        assertNotNull(settings);
        assertTrue(settings.isShowing());
        click(settings.getContentView(), "Speed");
        settle(1);
        // The speed list is now the latest popup.
        click(Shadows.shadowOf(application).getLatestPopupWindow().getContentView(), "1.5x");
        settle(1);
        assertEquals(1.5f, p.player.getPlaybackParameters().speed, 0.001f);
    }
}

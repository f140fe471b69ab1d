/*
 * Drives PlayerActivity the way DialogHelper.openPlayer opens it. launch calls the launcher, takes
 * the intent it started and builds the activity from it with Robolectric. live builds that list
 * for known channel ids. Tests press keys, click in the overlay or dialogs, and check the title,
 * player state, stub request log, and progress and continue-watching stores. find, row, rows and
 * texts walk view trees for text. dialogView gives the latest shown dialog's decor, so the PIN pad
 * and resume prompt can be clicked by their labels.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import app.guide.ChannelRecord;
import app.guide.DialogHelper;
import app.guide.ProgressStore;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import platform.ContinueWatchingStore;
import testsupport.ScreenTest;

/** The IPTV player as the player launcher (DialogHelper.openPlayer) opens it. */
public class PlayerActivityTest extends ScreenTest {

    /** Opens the player through the launcher, as the screens do, and lets it start playing. */
    private PlayerActivity launch(List<String> urls, List<String> titles, boolean live, boolean audio, String cat,
                                  boolean resume, String kind, boolean auto, List<String> epg) throws Exception {
        // Every test starts on its first entry, as the titles checked below show.
        DialogHelper.openPlayer(application, urls, titles, 0, live, audio, null, cat, resume, kind, auto, epg, false, null, 0);
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is only recorded, so the activity is built from it here. setup brings
        // it to resumed, and settle(5) lets playback begin.
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        settle(5);
        return a;
    }

    /**
     * Keeps the order of ids and skips any id missing from known. Each match adds a stub stream
     * URL, a title and an EPG key at the same position, so the three lists stay aligned. For
     * example, live(cat, "101", "999") yields one entry.
     */
    private PlayerActivity live(String cat, String... ids) throws Exception {
        List<String> urls = new ArrayList<>(), titles = new ArrayList<>(), epg = new ArrayList<>();
        String[][] known = {{"101", "Watania 1", "watania1.tn"}, {"102", "Hannibal TV", "hannibal.tn"},
            {"103", "Nessma", "nessma.tn"}, {"106", "Sport TN", "sporttn.tn"}};
        for (String id : ids) {
            for (String[] k : known) {
                if (!k[0].equals(id)) continue;
                urls.add(stub.base() + "/live/sam/iptv/" + id + ".m3u8");
                titles.add(k[1]);
                epg.add(k[2]);
            }
        }
        return launch(urls, titles, true, false, cat, false, null, false, epg);
    }

    private static String title(PlayerActivity a) {
        return ((TextView) a.findViewById(R.id.player_title)).getText().toString();
    }

    /** The first shown TextView under root whose text is text (or, with part, contains it). */
    static TextView find(View root, String text, boolean part) {
        // Hidden views never match. part chooses contains over equals.
        if (root instanceof TextView && root.isShown()) {
            String t = ((TextView) root).getText().toString();
            if (part ? t.contains(text) : t.equals(text)) return (TextView) root;
        }
        // Children are searched depth-first in order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog or the latest one was dismissed, so a test can check
        // that a prompt did not appear.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    private static void enterPin(String pin) throws InterruptedException {
        // Each digit is clicked as the pad key labelled with it, one settle step apart. The last
        // settle lets the dialog act on the full code.
        for (char c : pin.toCharArray()) {
            find(dialogView(), String.valueOf(c), false).performClick();
            settle(1);
        }
        settle(3);
    }

    /** The row of list showing text. */
    static View row(ViewGroup list, String text) {
        // Returns the direct child, so a click lands on the whole row rather than the TextView
        // inside it.
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text, false) != null) return list.getChildAt(i);
        return null;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are missing.
        for (int i = 0; i < list.getChildCount(); i++) out.addAll(texts(list.getChildAt(i)));
        return out;
    }

    /**
     * Unlike find, this collects the text of every TextView, hidden or not, depth-first.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void liveListZapsWithArrowsAndNumbersAndShowsTheProgramme() throws Exception {
        seedIptvActivation();
        PlayerActivity a = live("Tunisie", "101", "102", "103");
        // Playback of the first channel is confirmed by its stream request reaching the stub.
        assertTrue(settleUntil(() -> stubSaw("GET /live/sam/iptv/101.m3u8")));
        // The programme airing now comes from the session's EPG, under the channel's title.
        assertTrue(settleUntil(() -> title(a).startsWith("1. Watania 1\n") && title(a).length() > 14));
        // The EPG request went to the stub's content server.
        assertTrue(stubSaw("POST /content.example/live/epg.php"));

        // Down moves to the next channel, and settle(8) covers the switch before the title and
        // request are checked.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        settle(8);
        assertTrue(title(a).startsWith("2. Hannibal TV"));
        assertTrue(settleUntil(() -> stubSaw("GET /live/sam/iptv/102.m3u8")));
        // Up from the first channel wraps to the last one.
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        // From index 1, the first press lands on index 0 and the second wraps to index 2.
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        settle(8);
        assertTrue(title(a).startsWith("3. Nessma"));

        // A typed number tunes that channel 1.5 s after the last digit; a number past the list tunes nothing.
        press(a, KeyEvent.KEYCODE_1);
        // settle(20) outlasts the delay. Digit 1 maps to index 0.
        settle(20);
        assertEquals(0, a.currentIndex);
        assertTrue(title(a).startsWith("1. Watania 1"));
        // Channel 9 is past the three entries, so currentIndex stays 0.
        press(a, KeyEvent.KEYCODE_9);
        settle(20);
        assertEquals(0, a.currentIndex);
    }

    @Test
    public void eachEntrySendsItsOwnUserAgentAndReferer() throws Exception {
        // Synchronized because the server handler adds from its own thread while the test thread
        // polls.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // Port 0 takes a free loopback port. Each request is logged as path, User-Agent and
        // Referer, then answered 404 with no body, because only the headers matter.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            heard.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("User-Agent") + " "
                + ex.getRequestHeaders().getFirst("Referer"));
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Headers follow a pipe as URL-encoded pairs, and %2F decodes to the slash seen in the
            // expected log line.
            PlayerActivity a = launch(Arrays.asList(base + "/a.m3u8|User-Agent=SamBox%2F2&Referer=https://ref.example/", base + "/b.m3u8"),
                Arrays.asList("A", "B"), true, false, null, false, null, false, null);
            assertTrue(settleUntil(() -> heard.contains("/a.m3u8 SamBox/2 https://ref.example/")));
            press(a, KeyEvent.KEYCODE_DPAD_DOWN);
            // The next entry has no headers: the app's own agent and no Referer left over.
            assertTrue(settleUntil(() -> heard.contains("/b.m3u8 SamIPTV/1.0 (Android) null")));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void overlayOffersCategoriesFavouritesAndAsksThePinForLockedOnes() throws Exception {
        seedIptvActivation();
        // Stores PIN 4321 and locks category 5.
        new app.guide.AddItemDialog(application).prefs.edit().putString("pin", "4321")
            .putStringSet("locked", new HashSet<>(Collections.singletonList("5"))).apply();
        // Adds channel 104 to favourites, outside the playing list.
        new app.guide.AddItemDialog(application).toggle(new ChannelRecord("live", "104", "Info 24", "",
            stub.base() + "/live/sam/iptv/104.m3u8", "info24.tn"));
        PlayerActivity a = live("Tunisie", "101", "102");
        // Center opens the overlay.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView cats = a.findViewById(R.id.overlay_categories), channels = a.findViewById(R.id.overlay_channels);
        // Waiting for the locked category shows the category list has loaded.
        assertTrue(settleUntil(() -> rows(cats).contains("Adultes")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.overlay).getVisibility());
        assertEquals("Favoris", rows(cats).get(0));
        assertTrue(rows(channels).containsAll(Arrays.asList("Watania 1", "Hannibal TV")));

        find(cats, "Favoris", false).performClick();
        // Favourites shows the channel stored above, not the playing ones.
        assertTrue(settleUntil(() -> rows(channels).contains("Info 24")));

        // The locked category asks the PIN: a wrong one loads nothing, the right one loads it.
        long before = adultLoads();
        find(cats, "Adultes", false).performClick();
        settle(2);
        assertNotNull(find(dialogView(), "Code PIN requis", false));
        enterPin("1111");
        // The wrong PIN leaves the count of category-5 loads unchanged.
        assertEquals(before, adultLoads());
        assertFalse(rows(channels).contains("Adultes Nuit"));
        find(cats, "Adultes", false).performClick();
        settle(2);
        enterPin("4321");
        assertTrue(settleUntil(() -> rows(channels).contains("Adultes Nuit")));
        // The right PIN triggers exactly one more load of category 5.
        assertEquals(before + 1, adultLoads());

        // A channel of another list makes that list the playing one.
        row(channels, "Adultes Nuit").performClick();
        settle(5);
        // Choosing the channel hides the overlay and plays stream 107. Numbering restarts at 1 in
        // its own list.
        assertEquals(View.GONE, a.findViewById(R.id.overlay).getVisibility());
        assertTrue(settleUntil(() -> stubSaw("GET /live/sam/iptv/107.m3u8")));
        assertTrue(title(a).startsWith("1. Adultes Nuit"));
    }

    @Test
    public void vodOffersTheResumePointAndSavesProgressForContinueWatching() throws Exception {
        String url = stub.base() + "/movie/sam/iptv/201.m3u8";
        // Saves 6000 of 10000 ms, so the prompt reads 0:06 and playback waits for the choice.
        ProgressStore.save(application, url, 6000, 10000);
        PlayerActivity a = launch(Collections.singletonList(url), Collections.singletonList("Making Of"), false, false, null,
            false, null, false, null);
        assertNotNull(find(dialogView(), "Vous vous êtes arrêté à 0:06.", false));
        // Nothing plays until a choice is made in the prompt.
        assertFalse(a.player.getPlayWhenReady());
        find(dialogView(), "Reprendre à 0:06", false).performClick();
        settle(3);
        assertTrue(a.player.getPlayWhenReady());
        assertTrue(a.player.getCurrentPosition() >= 6000);
        // Resuming records the item in continue watching under its title, with the URL as key.
        assertEquals("Making Of", ContinueWatchingStore.load(application).get(0).title);
        assertEquals(url, ContinueWatchingStore.load(application).get(0).key);

        // From the start, then leaving: the position reached and the duration are saved.
        a.player.seekTo(0);
        settle(5);
        a.finish();
        // finish saves a position below 6000, and the duration is stored under "d" plus
        // ProgressStore.key(url).
        assertTrue(ProgressStore.position(application, url) < 6000);
        assertEquals(10000, ProgressStore.prefs(application).getLong("d" + ProgressStore.key(url), 0));
    }

    @Test
    public void autoPlayJumpsToTheResumePointWithoutAsking() throws Exception {
        String url = stub.base() + "/movie/sam/iptv/202.m3u8";
        // Saves a 4000 ms point, shown as 0:04, and launches with auto set.
        ProgressStore.save(application, url, 4000, 10000);
        PlayerActivity a = launch(Collections.singletonList(url), Collections.singletonList("Film"), false, false, null,
            false, null, true, null);
        // Passes when there is no dialog at all or when the shown one lacks the resume button.
        assertTrue(dialogView() == null || find(dialogView(), "Reprendre à 0:04", false) == null);
        assertTrue(a.player.getPlayWhenReady());
        assertTrue(a.player.getCurrentPosition() >= 4000);
    }

    @Test
    public void rightKeyCyclesTheResizeModesAndKeepsTheChoice() throws Exception {
        PlayerActivity a = live(null, "101", "102");
        PlayerView view = a.findViewById(R.id.player);
        // Each right press steps the resize mode and shows its name as the title, so two presses
        // reach Zoom.
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Format : Original", title(a));
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Format : Zoom", title(a));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.getResizeMode());
        a.finish();
        // A fresh launch starts in Zoom, so the choice outlives the activity.
        PlayerActivity again = live(null, "101");
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((PlayerView) again.findViewById(R.id.player)).getResizeMode());
    }

    @Test
    public void channelLogoOverlayShowsOnTheChannelsItNames() throws Exception {
        // A channel the logo settings name nothing for loads those settings first.
        com.bumptech.glide.Glide.get(application).clearMemory();
        live("Tunisie", "101").finish();
        assertTrue(settleUntil(() -> stubSaw("GET /channels.example/list/logos.php")));
        // Channel 106 fetches the overlay image, and the logo is the last child of the content
        // frame.
        PlayerActivity a = live("Sport", "106");
        ViewGroup frame = a.findViewById(R.id.exo_content_frame);
        assertTrue(settleUntil(() -> stubSaw("GET /media/img/overlay-sam.png")));
        View logo = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(settleUntil(() -> logo.getVisibility() == View.VISIBLE));
    }

    @Test
    public void audioShowsItsArtworkAndIsNotKeptForContinueWatching() throws Exception {
        String url = stub.base() + "/media/audio/track.mp3";
        PlayerActivity a = launch(Collections.singletonList(url), Collections.singletonList("Track"), false, true, null,
            false, null, false, null);
        // Audio shows the artwork, and its title has no channel number.
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_art).getVisibility());
        assertEquals("Track", title(a));
        assertTrue(settleUntil(() -> stubSaw("GET /media/audio/track.mp3")));
        // Audio leaves the continue-watching store empty.
        assertTrue(ContinueWatchingStore.load(application).isEmpty());
    }

    @Test
    public void aFailingVodStreamShowsReconnectAndIsRetried() throws Exception {
        // The stub has no such file, so every request for it fails.
        String url = stub.base() + "/movie/missing/file.mp4";
        PlayerActivity a = launch(Collections.singletonList(url), Collections.singletonList(""), false, false, null,
            false, null, false, null);
        // The title switches to the reconnect message while it retries.
        assertTrue(settleUntil(() -> title(a).equals("Reconnexion…")));
        assertTrue(settleUntil(() -> stub.seen("GET /movie/missing/file.mp4").size() >= 2));
        // Five replays at most (each one a play with the player's own retries), then it stops.
        int tries = -1;
        // Runs up to four rounds of sixty simulated seconds and stops once a whole round adds no
        // request, leaving tries at the final count. If all four rounds still add requests, the
        // assert below fails.
        for (int minute = 0; minute < 4 && tries != stub.seen("GET /movie/missing/file.mp4").size(); minute++) {
            tries = stub.seen("GET /movie/missing/file.mp4").size();
            for (int s = 0; s < 60; s++) {
                // Advances the looper one second at a time, with a short real sleep so player
                // threads can send their requests.
                shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                Thread.sleep(30);
            }
        }
        assertEquals(tries, stub.seen("GET /movie/missing/file.mp4").size());
    }

    /** The live lists of the locked category the content server was asked for (stubs are shared by all tests). */
    private static long adultLoads() {
        // Counts the stream-list POSTs whose category_id is 5.
        return stub.seen("POST /content.example/live/streams.php").stream().filter(r -> "5".equals(r.param("category_id"))).count();
    }
}

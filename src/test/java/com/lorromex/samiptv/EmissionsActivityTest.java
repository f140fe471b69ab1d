/*
 * Drives EmissionsActivity in its modes against the stub server and checks the two lists it fills:
 * sections and channels in one, videos in a grid. The tests cover search, shuffle, following and
 * unfollowing channels behind the parental PIN, and which screen a tapped row starts. Every test
 * opens the screen through open(Intent), which waits for a loaded catalog, so later row checks
 * read real content. Request checks go through the stub's seen list, and the cache test compares
 * counts against a starting value.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.guide.AddItemDialog;
import app.guide.Channel;
import app.guide.FeedRepository;

/** The video catalogs of EmissionsActivity (every mode), as the home screen opens them. */
public class EmissionsActivityTest extends CatalogScreenTest {

    /**
     * The activation is seeded before each test, as the home screen has it before opening a
     * catalog.
     */
    @Before
    public void session() { seedIptvActivation(); }

    private EmissionsActivity open(Intent intent) throws InterruptedException {
        EmissionsActivity a = launch(EmissionsActivity.class, intent);
        // Requires both a hidden progress view and at least one video, so a catalog that loads
        // empty fails here and not in a later row assertion.
        assertTrue("videos loaded", settleUntil(() -> a.progress.getVisibility() != View.VISIBLE && a.videoAdapter.getItemCount() > 0));
        return a;
    }

    /**
     * Covers the modes that need only "mode"; academy and jil also need "level" and "title", so
     * those tests build the intent themselves.
     */
    private EmissionsActivity open(String mode) throws InterruptedException {
        return open(new Intent().putExtra("mode", mode));
    }

    private static RecyclerView sections(EmissionsActivity a) { return a.findViewById(R.id.emissionsSections); }

    private static RecyclerView grid(EmissionsActivity a) { return a.findViewById(R.id.emissionsGrid); }

    /**
     * Rows joined by newlines let one contains() scan the whole list and put every row in the
     * failure message.
     */
    private static String joined(List<String> rows) { return String.join("\n", rows); }

    /**
     * Counts the stubbed ytfeed requests whose "id" parameter equals id. Callers compare it with a
     * count taken at the start of the test, so requests made earlier do not matter.
     */
    private static int ytfeedCalls(String id) {
        int n = 0;
        for (stubs.StubServer.Req r : stub.seen("GET /catalog.example/feeds/ytfeed.php")) if (r.param("id").equals(id)) n++;
        return n;
    }

    @Test
    public void emissionsListSectionsAndChannelsOfTheFeedAndASectionShowsItsVideos() throws Exception {
        EmissionsActivity a = open("emissions");
        // The emissions mode must have requested its own feed from the stub.
        assertTrue(stubSaw("GET /catalog.example/feeds/emissions_feed.php"));
        String list = joined(rows(sections(a)));
        assertTrue(list, list.contains("📺 Télé & replays") && list.contains("• Bled Replay") && list.contains("Suivre une chaîne YouTube"));
        assertTrue(joined(rows(grid(a))).contains("Le journal de 20h"));

        // Picking another section reloads the grid. The first section's video must be gone
        // afterwards, so a grid that only appended rows would fail.
        rowWith(sections(a), "📻 Radios en vidéo").performClick();
        assertTrue(settleUntil(() -> a.progress.getVisibility() != View.VISIBLE));
        String videos = joined(rows(grid(a)));
        assertTrue(videos, videos.contains("La matinale en vidéo"));
        assertFalse(videos, videos.contains("Le journal de 20h"));
    }

    /** Each mode reads its own catalog (the level's for academy and jil) and shows its sections and videos. */
    @Test
    public void everyModeShowsItsOwnCatalog() throws Exception {
        // Each row holds the intent to open, a text expected in the sections list, and a text
        // expected in the video grid.
        Object[][] modes = {
            {new Intent().putExtra("mode", "cuisine"), "🌍 Maghreb", "Harira"},
            {new Intent().putExtra("mode", "musique"), "Malouf", "Nouba Dhil"},
            {new Intent().putExtra("mode", "podcasts"), "Podcasts tunisiens", "Épisode 2 : le voyage"},
            {new Intent().putExtra("mode", "kids_cartoons"), "Dessins animés", "Le petit chameau"},
            {new Intent().putExtra("mode", "kids_songs"), "Comptines", "Les chiffres"},
            {new Intent().putExtra("mode", "academy").putExtra("level", "2").putExtra("title", "2ème année"), "Mathématiques", "Les fractions"},
            {new Intent().putExtra("mode", "jil").putExtra("level", "1").putExtra("title", "Niveau 1"), "Éveil", "Découverte des couleurs"},
        };
        for (Object[] m : modes) {
            // Each mode opens its own activity; the mode is put in the failure messages to show
            // which one broke.
            EmissionsActivity a = open((Intent) m[0]);
            String list = joined(rows(sections(a)));
            String videos = joined(rows(grid(a)));
            assertTrue(a.getMode() + ": " + list, list.contains((String) m[1]));
            assertTrue(a.getMode() + ": " + videos, videos.contains((String) m[2]));
        }
    }

    /** A channel's videos are read once and kept 30 minutes; an older copy is read again. */
    @Test
    public void channelVideosAreCachedThirtyMinutes() throws Exception {
        String id = "UCGWQQIuEnnkWOoUUbG0ON5s";
        // Baseline count for this channel, so the checks below count only this test's reads.
        int before = ytfeedCalls(id);
        open("cuisine");
        assertEquals(before + 1, ytfeedCalls(id));
        // A second open must not read the feed again: the count stays at before + 1.
        open("cuisine");
        assertEquals("served from the cache", before + 1, ytfeedCalls(id));

        SharedPreferences prefs = application.getSharedPreferences("samiptv_emissions", 0);
        JSONObject cached = new JSONObject(prefs.getString("v_" + id, null));
        // Moves the cached copy's "t" back 31 minutes, one past the 30-minute limit, so the next
        // open must fetch again and the count reaches before + 2.
        prefs.edit().putString("v_" + id, cached.put("t", System.currentTimeMillis() - 31 * 60_000L).toString()).commit();
        open("cuisine");
        assertEquals("stale copy read again", before + 2, ytfeedCalls(id));
    }

    @Test
    public void searchNarrowsTheVideosAndSaysWhenNothingMatches() throws Exception {
        EmissionsActivity a = open("emissions");
        // A lower-case query still finds "Reportage : Djerba", so the match ignores case at least
        // here.
        a.search.setText("djerba");
        settle(1);
        // Each row text is cut at " Télé" so only the title part before it is compared.
        assertEquals(Arrays.asList("Reportage : Djerba"), rows(grid(a)).stream().map(r -> r.split(" Télé")[0]).collect(java.util.stream.Collectors.toList()));
        // A query that matches nothing empties the grid and shows the status view with the
        // emissions_missing text.
        a.search.setText("zzzz");
        settle(1);
        assertEquals(0, grid(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.status.getVisibility());
        assertEquals(a.getString(R.string.emissions_missing), a.status.getText().toString());
    }

    @Test
    public void shufflePlaysTheCatalogInTheYouTubePlayer() throws Exception {
        EmissionsActivity a = open("musique");
        // The shuffle action is a row of the sections list, found by its string resource.
        rowWith(sections(a), a.getString(R.string.shuffle)).performClick();
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(YouTubePlayerActivity.class.getName(), started.getComponent().getClassName());
        // Shuffle hands the whole catalog to the YouTube player; with the stub's musique data that
        // is five ids.
        assertEquals(5, started.getStringArrayListExtra("ids").size());
    }

    /** Following a channel is behind the parental PIN; an @handle is resolved to its channel id. */
    @Test
    public void followAChannelByHandleBehindTheParentalPin() throws Exception {
        // The PIN is stored before the screen opens, so the follow action asks for it.
        new AddItemDialog(application).getPreferences().edit().putString("pin", "4321").commit();
        EmissionsActivity a = open("emissions");
        rowWith(sections(a), "Suivre une chaîne YouTube").performClick();
        settle(2);
        // A wrong PIN shows "Code PIN incorrect"; the correct one typed next opens the follow
        // dialog.
        typePin("1111");
        assertTrue(dialogTexts().contains("Code PIN incorrect"));
        typePin("4321");

        AlertDialog follow = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = firstOf(follow.getWindow().getDecorView(), EditText.class);
        // A full channel address with an @handle. The app reads the handle's page from the stub
        // (checked below) and saves the channel under the id it finds there.
        input.setText("https://www.youtube.com/@chefmaghreb");
        follow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The channel is saved asynchronously after the positive button, so this waits until
        // loadChannels returns it.
        assertTrue(settleUntil(() -> !FeedRepository.loadChannels(a, a.catalog).isEmpty()));
        assertTrue(stubSaw("GET /www.youtube.com/@chefmaghreb"));
        Channel followed = FeedRepository.loadChannels(a, a.catalog).get(0);
        assertEquals("UC0DALmRkzYC20bzdPx7iD4n", followed.id);
        assertTrue(settleUntil(() -> {
            // rows() can throw InterruptedException, which this lambda may not throw, so an
            // interrupt counts as not yet shown.
            try { return joined(rows(sections(a))).contains("Chef Maghreb"); } catch (InterruptedException e) { return false; }
        }));
    }

    @Test
    public void aFollowedChannelIsRemovedFromItsRow() throws Exception {
        // Seeds one followed channel as JSON under "user" in the screen's preferences, so it is
        // listed without going through the follow flow.
        application.getSharedPreferences("samiptv_emissions", 0).edit()
            .putString("user", "[{\"name\":\"Chef Maghreb\",\"id\":\"UC0DALmRkzYC20bzdPx7iD4n\"}]").commit();
        EmissionsActivity a = open("emissions");
        // A long click on the channel's row asks for confirmation; its positive button removes the
        // channel.
        rowWith(sections(a), "Chef Maghreb").performLongClick();
        settle(1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2);
        // Removal reloads the catalog, so the progress view is waited out before the saved list
        // and rows are checked.
        settleUntil(() -> a.progress.getVisibility() != View.VISIBLE);
        assertTrue(FeedRepository.loadChannels(a, a.catalog).isEmpty());
        assertFalse(joined(rows(sections(a))).contains("Chef Maghreb"));
    }

    /**
     * A video of a browsable catalog plays the list from it, one of another catalog plays alone
     * (both in the YouTube player), a stream entry plays in the player, a film opens its detail.
     */
    @Test
    public void playVideosStreamsAndFilms() throws Exception {
        EmissionsActivity musique = open("musique");
        // A video of a browsable catalog starts the YouTube player with the catalog's titles;
        // "index" points at the tapped one.
        rowWith(grid(musique), "Nouba Mezmoum").performClick();
        Intent list = nextStarted();
        assertEquals(YouTubePlayerActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Nouba Mezmoum", list.getStringArrayListExtra("titles").get(list.getIntExtra("index", -1)));
        assertTrue(list.getStringArrayListExtra("titles").contains("Soirée mezoued"));

        EmissionsActivity podcasts = open("podcasts");
        // A stream entry plays in PlayerActivity with its single address resolved against the
        // stub's base.
        rowWith(grid(podcasts), "Podcast Tounsi en direct").performClick();
        Intent stream = nextStarted();
        assertEquals(PlayerActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(Arrays.asList(stub.base() + "/media/audio/radio-mosaique.mp3"), stream.getStringArrayListExtra("urls"));

        EmissionsActivity a = open("cuisine");
        rowWith(grid(a), "Harira").performClick();
        Intent video = nextStarted();
        assertEquals(YouTubePlayerActivity.class.getName(), video.getComponent().getClassName());
        // Here "titles" must hold only the tapped video, so it plays alone.
        assertEquals(Arrays.asList("Harira"), video.getStringArrayListExtra("titles"));

        // A film entry reads the VOD streams by POST and opens VodDetailActivity with the entry
        // JSON, which must contain the quoted id "202".
        rowWith(grid(a), "Film : La recette").performClick();
        Intent film = nextStarted();
        assertNotNull(film);
        assertEquals(VodDetailActivity.class.getName(), film.getComponent().getClassName());
        assertTrue(stubSaw("POST /content.example/vod/streams.php"));
        assertTrue(film.getStringExtra("entry"), film.getStringExtra("entry").contains("\"202\""));
    }
}

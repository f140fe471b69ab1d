/*
 * Runs the SamFlix detail screen against the stub server with a seeded session. It covers a film's
 * info, adding it to and removing it from my list and resuming it; a series' season chips and the
 * full episode list handed to the player; autoplay of a saved episode and the move to the next one
 * once it is watched; and what play does when there is nothing to play.
 */
package com.lorromex.samflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ui.Media;
import app.ui.WatchMemory;

/** Detail: film and series info, seasons and episodes, my list, play and resume. */
public class DetailActivityTest extends SamflixScreenTest {

    @Before
    public void session() {
        seedSamflixSession();
    }

    /** The intent HomeActivity.openDetail (and the search results) build for an item. */
    private Intent detail(String type, String id, String name, String url, boolean autoplay) {
        // The extras use the keys the screen reads, and p is always left empty here.
        return new Intent(application, DetailActivity.class).putExtra("t", type).putExtra("i", id).putExtra("n", name)
            .putExtra("p", "").putExtra("u", url).putExtra("autoplay", autoplay);
    }

    private DetailActivity open(String type, String id, String name, String url) throws Exception {
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, detail(type, id, name, url, false)).setup().get();
        // Waiting for one of these three texts covers a series with episodes, a film and a series
        // without episodes, so every test starts after the info has loaded.
        assertTrue(settleUntil(() -> find(d, "حلقة") != null || find(d, "الفيلم") != null || find(d, "توا") != null));
        return d;
    }

    private String episode(int season, int number) {
        // For example, episode(2, 3) gives <base>/series/sam/iptv/301-2-3.m3u8, the stub's url for
        // series 301, season 2, episode 3.
        return stub.base() + "/series/sam/iptv/301-" + season + "-" + number + ".m3u8";
    }

    @Test
    public void aFilmShowsItsInfoGoesIntoMyListAndPlays() throws Exception {
        String url = stub.base() + "/movie/sam/iptv/201.m3u8";
        DetailActivity d = open("vod", "201", "Le Puits", url);
        assertTrue(settleUntil(() -> find(d, "Drame") != null));
        List<String> shown = texts(d);
        for (String s : new String[] {"Le Puits", "فيلم", "Drame", "2019", "01:42:00", "Un village du sud attend la pluie.",
            "شغّل الفيلم", "+ قائمتي", "سهرية"}) assertTrue(s + " in " + shown, shown.contains(s));
        // The film's info is requested by posting its id as vod_id.
        assertEquals("201", lastSeen("POST /content.example/vod/info.php").param("vod_id"));

        click(d, "+ قائمتي");
        assertNotNull(find(d, "✓ في قائمتي"));
        // My list keeps both the item's id and its stream url.
        assertEquals("201", WatchMemory.myList(application).get(0).id);
        assertEquals(url, WatchMemory.myList(application).get(0).url);
        // Opened again, after part of the film was watched.
        WatchMemory.saveProgress(application, url, 60_000, 6_120_000);
        DetailActivity again = open("vod", "201", "Le Puits", url);
        // Toggling the button on the reopened screen takes the film out again and leaves the list
        // empty.
        click(again, "✓ في قائمتي");
        assertNotNull(find(again, "+ قائمتي"));
        assertTrue(WatchMemory.myList(application).isEmpty());

        click(again, "كمّل الفيلم");
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Le Puits", player.getStringExtra("title"));
        // A film plays as a list of one at index 0, with neither the serie extra nor the room
        // extra.
        assertEquals(0, player.getIntExtra("index", -1));
        assertNull(player.getStringExtra("serie"));
        assertNull(player.getStringExtra("room"));
        assertEquals(List.of(new Media(url, "Le Puits")), PlayerActivity.pendingEpisodes);
    }

    @Test
    public void aSeriesShowsTheLastSeasonChipsSwitchSeasonsAndAnEpisodePlaysInTheWholeList() throws Exception {
        DetailActivity d = open("series", "301", "La Famille Ben Salah", "");
        List<String> shown = texts(d);
        for (String s : new String[] {"مسلسل", "6 حلقة", "الموسم 1", "الموسم 2", "شغّل الحلقة 1", "Le retour", "Le voyage"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The screen opens on the last season, so Le mariage, a season 1 episode, is not shown
        // yet.
        assertFalse(shown.contains("Le mariage"));
        assertEquals("301", lastSeen("POST /content.example/series/info.php").param("series_id"));

        click(d, "الموسم 1");
        settle(1);
        assertNotNull(find(d, "Le mariage"));
        assertNull(find(d, "Le retour"));
        click(d, "Le mariage");
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("301", player.getStringExtra("serie"));
        // Le mariage sits at index 1 of a six-episode list that spans both seasons, and the last
        // entry is season 2, episode 3.
        assertEquals(1, player.getIntExtra("index", -1));
        assertEquals(6, PlayerActivity.pendingEpisodes.size());
        assertEquals(new Media(episode(2, 3), "الموسم 2 · الحلقة 3"), PlayerActivity.pendingEpisodes.get(5));
    }

    @Test
    public void playResumesTheSavedEpisodeAndAWatchedOneGivesWayToTheNext() throws Exception {
        // The saved episode of series 301 is season 1, episode 2, with 10 of its 30 minutes
        // watched, so 20 minutes are left.
        application.getSharedPreferences("samflix_memory", 0).edit().putString("last_301", episode(1, 2)).apply();
        WatchMemory.saveProgress(application, episode(1, 2), 600_000, 1_800_000);
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class,
            detail("series", "301", "La Famille Ben Salah", "", true)).setup();
        DetailActivity d = c.get();
        // Opened from continue watching (autoplay): the saved episode plays at once.
        Intent player = nextStarted();
        // With autoplay, the player opens at index 1 (the saved episode) without any click.
        assertEquals(1, player.getIntExtra("index", -1));
        List<String> shown = texts(d);
        assertTrue(shown.toString(), shown.contains("كمّل الحلقة 2"));
        assertTrue(shown.contains("باقي 20 دق"));
        // The screen shows the saved episode's season 1, not the last season.
        assertTrue(shown.contains("Le déménagement") && !shown.contains("Le retour"));

        // Played to its end: back on the screen, play offers the next episode.
        WatchMemory.saveProgress(application, episode(1, 2), 1_800_000, 1_800_000);
        c.pause().resume();
        assertNotNull(find(d, "كمّل الحلقة 3"));
        click(d, "كمّل الحلقة 3");
        // Play now starts episode 3, which is at index 2.
        assertEquals(2, nextStarted().getIntExtra("index", -1));
    }

    @Test
    public void withNothingToPlayThePlayButtonSaysSoAndOpensNoPlayer() throws Exception {
        // Series 399 has no episodes, so the play button shows the no-episodes text.
        DetailActivity series = open("series", "399", "Inconnue", "");
        assertNotNull(find(series, "ما فماش حلقات توا"));
        click(series, "ما فماش حلقات توا");
        // Film 299 has an empty url, so play only shows a toast, and once the screen settles no
        // activity has been started.
        DetailActivity film = open("vod", "299", "Sans lien", "");
        assertTrue(texts(film).contains("فيلم"));
        click(film, "شغّل الفيلم");
        assertEquals("الفيلم هذا ما عندوش رابط.", ShadowToast.getTextOfLatestToast());
        settle(3);
        assertNull(org.robolectric.Shadows.shadowOf(application).getNextStartedActivity());
    }
}

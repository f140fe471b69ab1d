/*
 * Exercises the online radio and podcast browser. open launches it with a mode extra and waits
 * until the progress view is hidden and the grid has entries. The sidebar lists sources with
 * favourites first, and the recycler lists the chosen source's entries. Tests click, long-click or
 * type into these views, then check the grid, the status text, the stub log or the intent a click
 * started. The last test follows a podcast into PodcastActivity and one of its episodes into the
 * player.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Online radio and podcasts (sources, favourites, search, play) and a podcast's episodes. */
public class OnlineBrowseActivityTest extends CatalogScreenTest {

    /**
     * Seeds the activated session before each test.
     */
    @Before
    public void session() { seedIptvActivation(); }

    private OnlineBrowseActivity open(String mode) throws InterruptedException {
        OnlineBrowseActivity a = launch(OnlineBrowseActivity.class, new Intent().putExtra("mode", mode));
        // Waits for loading to end with at least one entry, so the first source's stations are in
        // the grid before any check.
        assertTrue(settleUntil(() -> a.progress.getVisibility() != View.VISIBLE && a.entryAdapter.getItemCount() > 0));
        return a;
    }

    /**
     * The sidebar holds the sources, with favourites as the first row.
     */
    private static RecyclerView sources(OnlineBrowseActivity a) { return a.findViewById(R.id.sidebar); }

    private static RecyclerView grid(OnlineBrowseActivity a) { return a.findViewById(R.id.recycler); }

    @Test
    public void radioSourcesListTheirStationsAndAStationPlays() throws Exception {
        // On opening, the first feed is fetched and its stations fill the grid.
        OnlineBrowseActivity a = open("radio");
        List<String> names = rows(sources(a));
        assertEquals(a.getString(R.string.browse_favorites_category), names.get(0));
        assertTrue(names.contains("Radios françaises"));
        assertTrue(stubSaw("GET /catalog.example/feeds/radio/tn.json"));
        assertTrue(rows(grid(a)).toString().contains("Radio Sahel"));

        // Choosing another source replaces the grid, so a station from the first feed is gone.
        rowWith(sources(a), "Radios françaises").performClick();
        assertTrue(settleUntil(() -> a.progress.getVisibility() != View.VISIBLE && a.entryAdapter.getItemCount() > 0));
        assertFalse(rows(grid(a)).toString().contains("Radio Sahel"));

        rowWith(sources(a), "Radios tunisiennes").performClick();
        assertTrue(settleUntil(() -> a.entryAdapter.getItemCount() > 0));
        // The played URL is the one at the index extra in urls, so the test reads it through that
        // index rather than assuming 0.
        rowWith(grid(a), "Radio Sahel").performClick();
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        List<String> urls = player.getStringArrayListExtra("urls");
        assertEquals(stub.base() + "/media/audio/radio-jawhara.mp3", urls.get(player.getIntExtra("index", -1)));
    }

    /** A long press hearts a station; the favourites source lists it until it is unhearted. */
    @Test
    public void favouritesKeepHeartedStations() throws Exception {
        OnlineBrowseActivity a = open("radio");
        // A long press toggles the heart, and once settled the row shows ♥.
        rowWith(grid(a), "Radio Nour").performLongClick();
        settle(1);
        assertTrue(texts(rowWith(grid(a), "Radio Nour")).contains("♥"));

        // The favourites source lists exactly the one hearted station.
        rowWith(sources(a), a.getString(R.string.browse_favorites_category)).performClick();
        settle(1);
        assertEquals(1, a.entryAdapter.getItemCount());
        // A second long press unhearts it, which empties the list and shows the empty message in
        // status.
        rowWith(grid(a), "Radio Nour").performLongClick();
        settle(1);
        assertEquals(0, a.entryAdapter.getItemCount());
        assertEquals(a.getString(R.string.browse_favorites_empty), a.status.getText().toString());
    }

    /** The search key looks through every source; typing narrows the shown source by title. */
    @Test
    public void searchAcrossSourcesAndFilterTheShownOne() throws Exception {
        OnlineBrowseActivity a = open("radio");
        // Typing only filters the shown source by title, and one station matches.
        a.search.setText("sahel");
        settle(1);
        assertEquals(1, a.entryAdapter.getItemCount());

        // The search action goes beyond the shown source: it fetches another feed, as the stub log
        // shows, and fills the grid from it.
        a.search.setText("musique fm");
        a.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(settleUntil(() -> a.progress.getVisibility() != View.VISIBLE && a.entryAdapter.getItemCount() > 0));
        assertTrue(stubSaw("GET /catalog.example/feeds/radio/fr.json"));
        System.out.println(rows(grid(a)));
    }

    @Test
    public void aPodcastOpensItsEpisodesAndAnEpisodePlays() throws Exception {
        OnlineBrowseActivity a = open("podcast");
        assertTrue(rows(grid(a)).toString().contains("Histoires de Tunis"));
        rowWith(grid(a), "Histoires de Tunis").performClick();
        // A podcast opens PodcastActivity, launched below with the same intent.
        Intent podcast = nextStarted();
        assertEquals(PodcastActivity.class.getName(), podcast.getComponent().getClassName());

        PodcastActivity p = launch(PodcastActivity.class, podcast);
        RecyclerView episodes = p.findViewById(R.id.episode_list);
        assertTrue(settleUntil(() -> episodes.getAdapter().getItemCount() > 0));
        assertTrue(texts(p).contains("Histoires de Tunis"));
        assertTrue(rows(episodes).toString().contains("Le port de Bizerte"));
        rowWith(episodes, "Le port de Bizerte").performClick();
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Episodes play as audio, and the title at the index extra names the clicked episode.
        assertTrue(player.getBooleanExtra("audio", false));
        assertTrue(player.getStringArrayListExtra("titles").get(player.getIntExtra("index", -1)).contains("Le port de Bizerte"));
    }
}

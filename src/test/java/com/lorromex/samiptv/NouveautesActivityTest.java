/*
 * Checks the new-releases screen against the stub server's feed, with the clock held near noon.
 * news opens the page and waits for a known title. grid then reads every adapter position in
 * order. The test compares those lists after each tab press, then presses titles and reads the
 * intent each one started.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The new releases, by tab and by day, each opening its film sheet or series. */
public class NouveautesActivityTest extends ContentScreens {
    @Before
    public void days() {
        // Holds local time near noon so the day groups the test expects do not depend on when it
        // runs.
        localTimeNearNoon();
    }

    /** The opener: the "Nouveautés" posters of the home screen (NewReleasesRepository). */
    private NouveautesActivity news() throws InterruptedException {
        NouveautesActivity page = open(NouveautesActivity.class, new Intent(application, NouveautesActivity.class));
        // Waits for a known title first, so the feed request is already in the stub log when it is
        // checked.
        shown(page, "La Caravane");
        assertTrue(stubSaw("GET /catalog.example/feeds/nouveautes.json"));
        return page;
    }

    /** The headers and titles of the grid, in order, scrolling it row by row. */
    private static List<String> grid(NouveautesActivity page) throws InterruptedException {
        RecyclerView grid = page.findViewById(R.id.recycler);
        List<String> out = new ArrayList<>();
        // Each position is scrolled to and settled before findViewByPosition, because only
        // laid-out rows are found. A header row is itself a TextView, while an item row holds one
        // with id title.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            settle(1);
            View row = grid.getLayoutManager().findViewByPosition(i);
            TextView title = row instanceof TextView ? (TextView) row : row.findViewById(R.id.title);
            out.add(title.getText().toString());
        }
        return out;
    }

    @Test
    public void tabsAndDaysGroupTheNewReleasesThatOpenTheirScreens() throws Exception {
        NouveautesActivity page = news();
        // In Tout, each header reads label, a dot and its count, and is followed by its items. For
        // example, "Aujourd'hui · 2" is followed by its two titles.
        assertEquals(Arrays.asList("Aujourd'hui  \u00b7  2", "La Famille Ben Salah", "Le Puits",
                "Hier  \u00b7  1", "La Caravane", "Cette semaine  \u00b7  1", "Le Sultan"), grid(page));

        press(page, "Films");
        assertEquals(Arrays.asList("Aujourd'hui  \u00b7  1", "Le Puits", "Hier  \u00b7  1", "La Caravane"), grid(page));
        // The tab views are kept by key, and the Films tab is the one under "film".
        assertTrue(page.tabViews.get("film").isSelected());
        press(page, "Séries");
        assertEquals(Arrays.asList("Cette semaine  \u00b7  1", "Le Sultan"), grid(page));

        // A series opens SeriesActivity with its entry JSON and play_ep 0.
        press(page, "Le Sultan");
        Intent series = started(SeriesActivity.class);
        assertTrue(series.getStringExtra("entry").contains("\"id\":\"303\""));
        assertEquals(0, series.getIntExtra("play_ep", -1));

        // In Épisodes, a release opens its series at season 2 and play_ep 3, not at the start.
        press(page, "Épisodes");
        press(page, "La Famille Ben Salah");
        Intent episode = started(SeriesActivity.class);
        assertTrue(episode.getStringExtra("entry").contains("\"id\":\"301\""));
        assertEquals(2, episode.getIntExtra("season", 0));
        assertEquals(3, episode.getIntExtra("play_ep", 0));

        // Back in Tout, a film opens VodDetailActivity with its own entry.
        press(page, "Tout");
        press(page, "Le Puits");
        assertTrue(started(VodDetailActivity.class).getStringExtra("entry").contains("\"id\":\"201\""));
    }
}

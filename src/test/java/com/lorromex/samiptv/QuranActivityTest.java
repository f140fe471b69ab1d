/*
 * Opens QuranActivity, waits until a reciter is picked, then checks the reciter list, the surah
 * grid and the intent sent to the player. The grid shows all 114 surahs for a reciter whose list
 * is empty and narrows to a reciter's own surahs. The search text narrows it again. The picked
 * reciter is remembered from one launch to the next.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Reciters, the surah grid with its search, playing a surah. */
public class QuranActivityTest extends CatalogScreenTest {

    @Before
    public void session() { seedIptvActivation(); }

    private QuranActivity open() throws InterruptedException {
        QuranActivity a = launch(QuranActivity.class, new Intent());
        // The reciter is set only after the list has loaded, so callers can use the grid as soon
        // as this returns.
        assertTrue(settleUntil(() -> a.reciter != null));
        return a;
    }

    @Test
    public void pickAReciterSearchASurahAndPlayIt() throws Exception {
        QuranActivity a = open();
        assertTrue(stubSaw("GET /media.example/quran/reciters.json"));
        RecyclerView reciters = a.findViewById(R.id.category_list);
        RecyclerView grid = a.findViewById(R.id.grid);
        assertEquals(Arrays.asList("Mahmoud Khalil Al-Husary", "Mohamed Siddiq El-Minshawi", "Récitation tunisienne"), rows(reciters));
        assertEquals("an empty list means all 114", 114, grid.getAdapter().getItemCount());

        rowWith(reciters, "Récitation tunisienne").performClick();
        settle(1);
        // The Tunisian reciter has four surahs; searching "36" leaves one, whose file name is the
        // surah number padded to three digits, 036.mp3.
        assertEquals(4, grid.getAdapter().getItemCount());
        a.search.setText("36");
        settle(1);
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("audio", false));
        assertEquals(Arrays.asList(stub.base() + "/media/quran/tunisi/036.mp3"), player.getStringArrayListExtra("urls"));
    }

    /** The reciter picked last time is picked again; a search matching nothing says so. */
    @Test
    public void theLastReciterIsKeptAndAnEmptySearchSaysSo() throws Exception {
        QuranActivity first = open();
        rowWith(first.findViewById(R.id.category_list), "Mohamed Siddiq El-Minshawi").performClick();
        settle(1);
        // Finishing the first screen makes the second launch start fresh, so its reciter can only
        // come from what was kept.
        first.finish();

        QuranActivity a = open();
        assertEquals("minshawi", a.reciter.id);
        a.search.setText("999");
        settle(1);
        RecyclerView grid = a.findViewById(R.id.grid);
        assertEquals(0, grid.getAdapter().getItemCount());
        // Nothing matches "999", so the grid is empty and the status view becomes visible.
        assertEquals(View.VISIBLE, a.status.getVisibility());
    }
}

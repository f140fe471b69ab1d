/*
 * Checks the kids space under Robolectric. Each tile click is read back through nextStarted, and
 * the cartoons intent is then launched to see its catalog fill from the stub server. The exit is
 * driven both with and without a parental PIN stored in the AddItemDialog preferences, and
 * isFinishing tells whether the activity was let go.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import app.guide.AddItemDialog;

/** The kids space opens its catalogs and kids browsing; leaving it asks the parental PIN. */
public class KidsActivityTest extends CatalogScreenTest {

    @Before
    public void session() { seedIptvActivation(); }

    @Test
    public void tilesOpenTheKidsCatalogsAndKidsBrowsing() throws Exception {
        KidsActivity a = launch(KidsActivity.class, new Intent());
        a.findViewById(R.id.kidsCartoons).performClick();
        // Kept so the cartoons intent can be launched later in the test.
        Intent cartoons = nextStarted();
        assertEquals("kids_cartoons", cartoons.getStringExtra("mode"));
        a.findViewById(R.id.kidsSongs).performClick();
        assertEquals("kids_songs", nextStarted().getStringExtra("mode"));
        a.findViewById(R.id.kidsMovies).performClick();
        // Movies go to BrowseActivity in vod mode with the kids flag set, not to the catalog
        // screen.
        Intent movies = nextStarted();
        assertEquals(BrowseActivity.class.getName(), movies.getComponent().getClassName());
        assertEquals("vod", movies.getStringExtra("mode"));
        assertTrue(movies.getBooleanExtra("kids", false));

        // The recorded intent is launched by hand, since a click only records it.
        EmissionsActivity catalog = launch(EmissionsActivity.class, cartoons);
        assertTrue(settleUntil(() -> catalog.videoAdapter.getItemCount() > 0));
        assertTrue(texts(catalog).contains(catalog.getString(R.string.kids_cartoons_title)));
        assertTrue(rows(catalog.findViewById(R.id.emissionsGrid)).stream().anyMatch(r -> r.contains("Les aventures de Zouzou")));
    }

    @Test
    public void leavingAsksTheParentalPin() throws Exception {
        // A PIN stored in these preferences before launch is what makes leaving ask for it.
        new AddItemDialog(application).getPreferences().edit().putString("pin", "2468").commit();
        KidsActivity a = launch(KidsActivity.class, new Intent());
        // The back press goes through the dispatcher as a system back would, and settle lets the
        // PIN dialog appear.
        a.getOnBackPressedDispatcher().onBackPressed();
        settle(1);
        // A wrong PIN keeps the activity open, and only the stored one finishes it.
        typePin("1357");
        assertFalse(a.isFinishing());
        typePin("2468");
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutAParentalPinTheExitClosesAtOnce() throws Exception {
        // No PIN is stored in this test, so the exit button finishes the activity without a
        // dialog.
        KidsActivity a = launch(KidsActivity.class, new Intent());
        a.findViewById(R.id.kidsExit).performClick();
        settle(1);
        assertTrue(a.isFinishing());
    }
}

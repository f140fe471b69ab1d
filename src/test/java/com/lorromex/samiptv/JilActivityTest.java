/*
 * Drives the Jil screen under Robolectric using the helpers of CatalogScreenTest. Each test seeds
 * an activated session and launches the activity, then waits for its access code. It then checks
 * what the PIN dialog unlocks and what the resume button starts. The stub server's request log
 * shows whether the catalog was fetched, and nextStarted yields the intent a click produced, which
 * the test launches itself when the next screen must be checked.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Jil catalog behind its access code, and reopening the last stored item. */
public class JilActivityTest extends CatalogScreenTest {

    /**
     * Seeds the activated session before each test, so every launch starts with one.
     */
    @Before
    public void session() { seedIptvActivation(); }

    /**
     * Returns only after accessCode is set and two more settle steps have passed, so callers can
     * read the PIN dialog at once.
     */
    private JilActivity open() throws InterruptedException {
        JilActivity a = launch(JilActivity.class, new Intent());
        assertTrue(settleUntil(() -> a.accessCode != null));
        settle(2);
        return a;
    }

    /**
     * Comparing a count taken before a step with one taken after shows whether that step fetched
     * the catalog.
     */
    private static int jilReads() { return stub.seen("GET /media.example/catalog/jil.json").size(); }

    /** The code named by the app configuration is asked first; a wrong one leaves the catalog locked. */
    @Test
    public void theAccessCodeOpensTheLevelsAndALevelOpensItsCatalog() throws Exception {
        int before = jilReads();
        JilActivity a = open();
        assertTrue(dialogTexts().contains(a.getString(R.string.pin_title)));
        // A wrong code shows the error and leaves the levels empty, and the read count still
        // equals before, so nothing was fetched.
        typePin("0000");
        assertTrue(dialogTexts().contains("Code PIN incorrect"));
        assertEquals(0, a.levels.getChildCount());
        assertEquals(before, jilReads());
        assertTrue(texts(a).contains(a.getString(R.string.jil_locked)));

        // The right code is the one the activity itself loaded, so the test needs no fixed value.
        typePin(a.accessCode);
        assertTrue(settleUntil(() -> a.levels.getChildCount() > 0));
        // The first row of levels holds tiles, and its first tile is level 1, as the level extra
        // below confirms.
        View tile = ((ViewGroup) a.levels.getChildAt(0)).getChildAt(0);
        tile.performClick();
        Intent level = nextStarted();
        assertEquals("jil", level.getStringExtra("mode"));
        assertEquals("1", level.getStringExtra("level"));

        // The level intent is only recorded by nextStarted, so it is launched here to check that
        // its catalog fills.
        EmissionsActivity catalog = launch(EmissionsActivity.class, level);
        assertTrue(settleUntil(() -> catalog.videoAdapter.getItemCount() > 0));
        assertTrue(texts(catalog).contains("Découverte des couleurs"));
    }

    /** "Reprendre" reopens the last item the player stored, or says there is none. */
    @Test
    public void resumeOpensTheStoredItem() throws Exception {
        JilActivity a = open();
        a.findViewById(R.id.jilResume).performClick();
        // Nothing is stored yet, so the click only toasts the empty message.
        assertEquals(a.getString(R.string.jil_empty), ShadowToast.getTextOfLatestToast());

        // Writes one entry holding key, title, id and time into the store the resume button reads,
        // and commit() makes it visible before the next click.
        application.getSharedPreferences("samiptv_continue", 0).edit().putString("items",
            "[{\"key\":\"https://youtu.be/AbCdEfGhIjK\",\"title\":\"Les animaux de la ferme\",\"yt\":\"AbCdEfGhIjK\",\"time\":1}]").commit();
        a.findViewById(R.id.jilResume).performClick();
        Intent player = nextStarted();
        assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The stored id becomes the first of the ids passed to the player.
        assertEquals("AbCdEfGhIjK", player.getStringArrayListExtra("ids").get(0));
        assertFalse(player.getStringArrayListExtra("titles").isEmpty());
    }
}

/*
 * Checks the SamIPTV academy screen with an activation seeded before each test. open waits until
 * the levels unlocked by education.json are loaded, then tiles are compared by opacity and
 * clicked. An unlocked level starts EmissionsActivity in academy mode for that level, which loads
 * its catalog. A locked level starts nothing and only shows a toast.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The academy levels, unlocked by education.json, each opening its catalog. */
public class AcademyActivityTest extends CatalogScreenTest {

    @Before
    public void session() {
        seedIptvActivation();
    }

    private AcademyActivity open() throws InterruptedException {
        AcademyActivity a = launch(AcademyActivity.class, new Intent());
        // unlockedLevels stays null until education.json is read, so tile opacity is only
        // meaningful after this wait.
        assertTrue(settleUntil(() -> a.unlockedLevels != null));
        return a;
    }

    @Test
    public void anUnlockedLevelOpensItsCatalog() throws Exception {
        AcademyActivity a = open();
        assertTrue(stubSaw("GET /catalog.example/feeds/education.json"));
        // An unlocked tile has full opacity, against 0.45 for a locked one.
        assertEquals(1f, a.getTileViews().get("1").getAlpha(), 0f);

        a.getTileViews().get("2").performClick();
        Intent level = nextStarted();
        assertEquals("academy", level.getStringExtra("mode"));
        assertEquals("2", level.getStringExtra("level"));

        // The level's catalog loads its own feed and shows its subjects as rows of the sections
        // list.
        EmissionsActivity catalog = launch(EmissionsActivity.class, level);
        assertTrue(settleUntil(() -> catalog.videoAdapter.getItemCount() > 0));
        assertTrue(texts(catalog).contains("2ème année"));
        RecyclerView subjects = catalog.findViewById(R.id.emissionsSections);
        assertTrue(rows(subjects).contains("Mathématiques"));
        assertTrue(stubSaw("GET /media.example/catalog/education.json"));
    }

    /** A level education.json does not name is dimmed and only says it is locked. */
    @Test
    public void aLockedLevelStaysLocked() throws Exception {
        AcademyActivity a = open();
        View locked = a.getTileViews().get("7");
        assertEquals(0.45f, locked.getAlpha(), 0.001f);
        locked.performClick();
        settle(1);
        // A locked tile starts no screen; the toast carries the level's name through
        // academy_level_locked.
        assertNull(nextStarted());
        assertEquals(a.getString(R.string.academy_level_locked, "7ème année"), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the browse screen in live, film and series modes, opened with the same mode and kids
 * extras the home tiles put in the intent. Category rows switch the grid, and pressing an item
 * starts PlayerActivity with the titles and urls of the shown list, the chosen index and the
 * category id. A long click toggles a favourite in AddItemDialog's store. Search filters the shown
 * category first, then all categories. A category on the locked list asks for the PIN once per
 * screen. The guide shortcut passes the shown category, and kids mode limits series to kids
 * categories.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.guide.AddItemDialog;

/** The live / film / series browse screen (categories, grid, favourites, search, PIN, guide). */
public class BrowseActivityTest extends ContentScreens {

    /** The intent the home tiles build (HomeListeners.browse). */
    private BrowseActivity browse(String mode, boolean kids) {
        return open(BrowseActivity.class, new Intent(application, BrowseActivity.class)
                .putExtra("mode", mode).putExtra("kids", kids));
    }

    @Test
    public void liveCategoryGridPlaysTheChosenChannelWithItsCategory() throws Exception {
        BrowseActivity screen = browse("live", false);
        shown(screen, "Watania 1");
        for (String row : new String[] {"Favoris", "Guide TV", "Tunisie", "Sport"}) shown(screen, row);
        // Opening live loads category 1 first, which is why Watania 1 shows before any press.
        assertTrue(stubSaw("POST /content.example/live/streams.php", "category_id", "1"));

        press(screen, "Hannibal TV");
        Intent player = started(PlayerActivity.class);
        // The player gets the whole shown list, and index 1 points at Hannibal TV within it.
        assertEquals(Arrays.asList("Watania 1", "Hannibal TV", "Nessma"), list(player, "titles"));
        assertTrue(list(player, "urls").get(1).endsWith("/102.m3u8"));
        assertEquals(1, player.getIntExtra("index", -1));
        assertEquals("1", player.getStringExtra("cat"));

        press(screen, "Info");
        shown(screen, "Info 24");
        gone(screen, "Watania 1");
    }

    @Test
    public void heartAddsToFavorisAndRemovesFromIt() throws Exception {
        BrowseActivity screen = browse("vod", false);
        // A long click toggles the favourite; the first one stores it under "vod" and marks the
        // tile with a heart.
        clickable(shown(screen, "La Recette")).performLongClick();
        settle(1);
        assertTrue(new AddItemDialog(application).favorites("vod").get(0).title.equals("La Recette"));
        shown(screen, "♥");

        press(screen, "Favoris");
        shown(screen, "La Recette");
        gone(screen, "Le Puits");

        clickable(shown(screen, "La Recette")).performLongClick();
        // The second long click removes it, which leaves Favoris empty with its empty-list text.
        gone(screen, "La Recette");
        shown(screen, application.getString(R.string.loading_empty_favorites));
    }

    @Test
    public void searchNarrowsTheCategoryThenLooksInEveryCategory() throws Exception {
        BrowseActivity screen = browse("live", false);
        shown(screen, "Nessma");
        EditText search = screen.findViewById(R.id.et_search);
        // "hann" filters only within the shown category, Tunisie.
        search.setText("hann");
        shown(screen, "Hannibal TV");
        gone(screen, "Nessma");

        // Past the pause, every category is searched: "tv" is in Tunisie and in Kids.
        search.setText("tv");
        shown(screen, "Kids TV");
        shown(screen, "Hannibal TV");
        press(screen, "Kids TV");
        Intent player = started(PlayerActivity.class);
        // The player list holds only the search matches, in the order shown.
        assertEquals(Arrays.asList("Hannibal TV", "Kids TV"), list(player, "titles"));
        assertNull("a search is no single category", player.getStringExtra("cat"));

        search.setText("");
        shown(screen, "Watania 1");
    }

    @Test
    public void protectedCategoryOpensOnlyWithTheParentalPin() throws Exception {
        AddItemDialog store = new AddItemDialog(application);
        // commit writes at once, so the PIN and the locked set are stored before the screen reads
        // them.
        store.prefs.edit().putString("pin", "4321").putStringSet("locked", new HashSet<>(Arrays.asList("Adultes"))).commit();
        BrowseActivity screen = browse("live", false);
        shown(screen, "Watania 1");

        press(screen, "🔒 Adultes");
        typePin("1111");
        assertTrue(inDialog("Code PIN incorrect").isShown());
        shown(screen, "Watania 1");
        // A wrong PIN loads nothing, so no stream request for category 5 was recorded.
        assertFalse(stubSaw("POST /content.example/live/streams.php", "category_id", "5"));

        typePin("4321");
        shown(screen, "Adultes Nuit");
        // The right PIN closes the dialog and loads the category.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Once given, the PIN is not asked again on this screen.
        press(screen, "Tunisie");
        press(screen, "🔒 Adultes");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shown(screen, "Adultes Nuit");
    }

    /**
     * Sends each digit as a key down and key up to the dialog on top; '4' maps to KEYCODE_4.
     */
    private static void typePin(String pin) throws InterruptedException {
        for (char c : pin.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        settle(2);
    }

    @Test
    public void guideShortcutOpensTheGuideOnTheShownCategory() throws Exception {
        BrowseActivity screen = browse("live", false);
        shown(screen, "Watania 1");
        press(screen, "Guide TV");
        assertEquals("1", started(GuideActivity.class).getStringExtra("cat"));

        press(screen, "Favoris");
        press(screen, "Guide TV");
        // From Favoris the shown list is no single category, so the guide gets no cat.
        assertNull(started(GuideActivity.class).getStringExtra("cat"));
    }

    @Test
    public void kidsSeriesShowOnlyKidsCategoriesAndOpenTheSeriesScreen() throws Exception {
        BrowseActivity screen = browse("series", true);
        shown(screen, "Kids - Séries animées");
        // find returns null when no view has the text, so the non-kids category is absent.
        assertTrue(find(screen.getWindow().getDecorView(), "TN | Séries") == null);
        press(screen, "Zouzou et ses amis");
        Intent series = started(SeriesActivity.class);
        assertTrue(series.getBooleanExtra("kids", false));
        // The series is passed as JSON in entry, identified here by its id 304.
        assertTrue(series.getStringExtra("entry").contains("\"id\":\"304\""));
    }
}

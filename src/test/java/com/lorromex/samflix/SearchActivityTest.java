/*
 * Checks the search screen, which loads every film and series category and then filters the titles
 * as the query changes. open waits for the status line that reports the loaded count. type sets
 * the query and returns the status after settling. categoriesAsked collects the category ids
 * requested since a counted point. The cached catalogue is cleared before each test, so the screen
 * always loads anew.
 */
package com.lorromex.samflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Search: the whole catalogue loads with progress, the list filters as the user types, a result opens its detail. */
public class SearchActivityTest extends SamflixScreenTest {

    @Before
    public void session() {
        seedSamflixSession();
        // A fresh start: the catalogue this process cached for an earlier screen is not there yet.
        app.ui.RoomHelper.INSTANCE.setCachedItems(null);
    }

    /**
     * The status once all eight titles have loaded; tests compare the status line against it.
     */
    private static final String LOADED = "8 فيلم ومسلسل. اكتب حرفين ولا أكثر.";

    private SearchActivity open(Intent intent) throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(settleUntil(() -> s.status.getText().toString().equals(LOADED)));
        return s;
    }

    private static String type(SearchActivity s, String text) throws InterruptedException {
        s.input.setText(text);
        // Settles so the status reflects the new query before it is read.
        settle(5);
        return s.status.getText().toString();
    }

    /** The categories of kind whose streams were asked for since the first request of the screen. */
    private static java.util.Set<String> categoriesAsked(String kind, int from) {
        List<stubs.StubServer.Req> asked = stub.seen("POST /content.example/" + kind + "/streams.php");
        // from is the count taken before the screen opened, so only this screen's requests are
        // counted; a set keeps repeated ids once.
        return asked.subList(from, asked.size()).stream().map(r -> r.param("category_id")).collect(java.util.stream.Collectors.toSet());
    }

    @Test
    public void homeOpensSearchWhichLoadsTheCatalogueAndFiltersAsTheUserTypes() throws Exception {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, new Intent(application, HomeActivity.class)).setup().get();
        assertTrue(settleUntil(() -> find(h, "Le Sultan") != null));
        click(h, "بحث");
        Intent opened = nextStarted();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        // The counts are taken before the screen opens, for categoriesAsked.
        int vod = stub.seen("POST /content.example/vod/streams.php").size();
        int series = stub.seen("POST /content.example/series/streams.php").size();
        SearchActivity s = open(opened);
        // Every film and series category is asked for.
        assertEquals(java.util.Set.of("11", "12", "13"), categoriesAsked("vod", vod));
        assertEquals(java.util.Set.of("21", "22", "23"), categoriesAsked("series", series));
        assertEquals(View.GONE, s.loader.getVisibility());
        // The loader ends full and hidden.
        assertEquals(100, s.loader.getProgress());

        // "la" matches four of the eight titles, including titles that only contain it, such as
        // Kirikou et la forêt.
        assertEquals("4 نتيجة", type(s, "la"));
        List<String> shown = texts(s);
        // Titles starting with the query come first.
        assertTrue(shown.toString(), shown.indexOf("La Caravane") >= 0 && shown.indexOf("La Caravane") < shown.indexOf("Kirikou et la forêt"));
        assertTrue(shown.contains("La Famille Ben Salah") && shown.contains("La Recette"));
        assertFalse(shown.contains("Le Sultan"));

        click(s, "La Caravane");
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("vod", detail.getStringExtra("t"));
        assertEquals("203", detail.getStringExtra("i"));
        assertTrue(detail.getStringExtra("u").endsWith("/203.m3u8"));
        assertFalse(detail.getBooleanExtra("autoplay", true));
    }

    @Test
    public void aShortQueryListsNothingAnUnknownOneSaysSoAndCaseAndPunctuationDoNotMatter() throws Exception {
        SearchActivity s = open(new Intent(application, SearchActivity.class));
        // A single letter lists nothing and leaves the loaded status unchanged.
        assertEquals(LOADED, type(s, "l"));
        assertEquals(0, s.results.getItemCount());
        // The spaces around the query are dropped in the message.
        assertEquals("ما لقينا حتى شي بـ «xyz».", type(s, " xyz "));
        assertEquals(0, s.results.getItemCount());
        // Upper case, a hyphen and an exclamation mark still match exactly one title.
        assertEquals("1 نتيجة", type(s, "KIRIKOU-et!"));
        assertTrue(texts(s).contains("Kirikou et la forêt"));
    }

    @Test
    public void aCatalogueTheServerRefusesIsToldAndNothingIsListed() throws Exception {
        String b = "https://content.example/";
        // A session whose links make the stub server refuse the catalogue with 403.
        app.ui.RoomHelper.session = new app.ui.LoginLinks("", b + "vod/categories.php", b + "vod/streams.php", b + "vod/info.php",
            b + "series/categories.php", b + "series/streams.php", b + "series/info.php");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent(application, SearchActivity.class)).setup().get();
        assertTrue(settleUntil(() -> s.status.getText().toString().equals("مشكل في السرفور (403)")));
        // Typing after a failed load keeps the error and lists nothing.
        assertEquals("مشكل في السرفور (403)", type(s, "la"));
        assertFalse(texts(s).contains("La Recette"));
    }
}

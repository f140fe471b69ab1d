/*
 * Drives the home screen under Robolectric against the stub server's catalogue, and checks what it
 * shows and which screen each tap or key starts. Each test seeds a session and then builds home
 * through open, which waits for two known titles so the rows exist before any lookup. Most checks
 * read the shown texts in view order, click a view by its text, and inspect the next started
 * intent's component and extras. Watch memory, the stored code and update checks are prepared or
 * observed through shared preferences and the stub's request log.
 */
package com.lorromex.samflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.ui.Media;
import app.ui.RoomHelper;

/** SamFlix home: catalogue rows and hero, tabs, continue watching and my list, account dialog, side rail. */
public class HomeActivityTest extends SamflixScreenTest {

    @Before
    public void session() {
        seedSamflixSession();
    }

    /** Home as the welcome screen's button opens it, once its rows have loaded. */
    private HomeActivity open() throws Exception {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, new Intent(application, HomeActivity.class)).setup().get();
        // Waits for a film title and a series title, so the film rows and the series rows have
        // both answered before a test reads them; a false result fails here rather than in a later
        // lookup.
        assertTrue(settleUntil(() -> find(h, "Le Puits") != null && find(h, "Le Sultan") != null));
        return h;
    }

    @Test
    public void homeShowsTheCatalogueRowsAndHeroAndAPosterOpensItsDetail() throws Exception {
        HomeActivity h = open();
        // The hero heading can appear after the rows, so it gets its own wait.
        assertTrue(settleUntil(() -> find(h, "جديد على SamFlix") != null));
        List<String> shown = texts(h);
        // The row name is the assertion message, so a failure names the missing row.
        for (String row : new String[] {"TN | Séries", "Séries turques", "Films tunisiens", "Films arabes"}) assertTrue(row, shown.contains(row));
        // The hero holds the first item of the first series category, with that category's name.
        assertTrue(shown.contains("جديد على SamFlix"));
        // The hero title must be the very next shown text after the heading: with the heading at
        // index 3, the title must be at index 4.
        assertEquals(shown.indexOf("جديد على SamFlix") + 1, shown.indexOf("La Famille Ben Salah"));
        // stubSaw matches by request-line prefix, so this proves both catalogue kinds were fetched
        // with POST.
        assertTrue(stubSaw("POST /content.example/series/categories.php"));
        assertTrue(stubSaw("POST /content.example/vod/streams.php"));

        click(h, "La Caravane");
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // These are the extras the detail screen is given: t is the type, i the id, n the name and
        // u the stream url.
        assertEquals("vod", detail.getStringExtra("t"));
        assertEquals("203", detail.getStringExtra("i"));
        assertEquals("La Caravane", detail.getStringExtra("n"));
        // Only the url's end is compared, so the check holds whatever base the stream url is built
        // on.
        assertTrue(detail.getStringExtra("u").endsWith("/203.m3u8"));
        // The default is true, so a missing extra fails as well as a true one.
        assertFalse(detail.getBooleanExtra("autoplay", true));
    }

    @Test
    public void tabsKeepTheRowsOfTheirKind() throws Exception {
        HomeActivity h = open();
        // Three series rows and three film rows, each checked on every tab both for presence and
        // for absence.
        String[] rows = {"TN | Séries", "Séries turques", "Kids - Séries animées", "Films tunisiens", "Films arabes", "Kids - Dessins animés"};
        // The first entry of each line is the tab label, and the rest are the rows that tab keeps.
        String[][] expected = {
            {"أفلام", "Films tunisiens", "Films arabes", "Kids - Dessins animés"},
            {"مسلسلات", "TN | Séries", "Séries turques", "Kids - Séries animées"},
            {"تونسي", "TN | Séries", "Films tunisiens"},
            {"صغار", "Kids - Séries animées", "Kids - Dessins animés"},
        };
        for (String[] tab : expected) {
            // getTabViews is keyed by Category. indexOfLabel turns the label into that Category's
            // ordinal, and click then searches inside that tab view for its own label.
            click(h.getTabViews().get(app.ui.Category.values()[indexOfLabel(tab[0])]), tab[0]);
            settle(2);
            List<String> shown = textsIn(h.rowsContainer);
            List<String> want = List.of(tab).subList(1, tab.length);
            // A row must be shown exactly when it is wanted. On the third tab, "Séries turques"
            // must be absent while "TN | Séries" must be there.
            for (String row : rows) assertEquals(tab[0] + ": " + row, want.contains(row), shown.contains(row));
        }
    }

    private static int indexOfLabel(String label) {
        for (app.ui.Category c : app.ui.Category.values()) if (c.label.equals(label)) return c.ordinal();
        // A label that no Category carries fails the test, naming that label.
        throw new AssertionError(label);
    }

    @Test
    public void continueWatchingAndMyListRowsOpenWhereTheyLeftOff() throws Exception {
        // This is the film url as history stores it, and the player must receive exactly this url
        // back.
        String film = stub.base() + "/movie/sam/iptv/202.m3u8";
        // Two history entries in the format the app reads, with pos and dur in milliseconds.
        JSONArray history = new JSONArray()
            .put(new JSONObject().put("t", "series").put("i", "302").put("n", "Rue de Marseille").put("p", "").put("vu", "")
                .put("l", "الموسم 1 · الحلقة 2").put("u", stub.base() + "/series/sam/iptv/302-1-2.m3u8").put("pos", 600_000).put("dur", 1_800_000))
            .put(new JSONObject().put("t", "vod").put("i", "202").put("n", "La Recette").put("p", "").put("vu", film)
                .put("l", "La Recette").put("u", film).put("pos", 2_700_000).put("dur", 5_700_000));
        JSONArray myList = new JSONArray().put(new JSONObject().put("t", "series").put("i", "303").put("n", "Le Sultan").put("p", "").put("u", ""));
        // Written before open, so home reads both lists while it builds.
        application.getSharedPreferences("samflix_memory", 0).edit().putString("history", history.toString())
            .putString("mylist", myList.toString()).apply();

        HomeActivity h = open();
        List<String> shown = texts(h);
        assertTrue(shown.contains("كمّل من وين وقفت"));
        // The remaining time comes from pos and dur: 1_800_000 − 600_000 = 1_200_000 ms, which is
        // 20 minutes, and it is appended to the entry's label l.
        assertTrue(shown.contains("الموسم 1 · الحلقة 2 · باقي 20 دق"));
        // For the film, 5_700_000 − 2_700_000 = 3_000_000 ms, which is 50 minutes.
        assertTrue(shown.contains("باقي 50 دق"));
        assertTrue(shown.contains("قائمتي"));

        click(h, "Rue de Marseille");
        Intent series = nextStarted();
        assertEquals(DetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("302", series.getStringExtra("i"));
        // A series resumes through its detail screen with autoplay set; the false default makes a
        // missing extra fail.
        assertTrue(series.getBooleanExtra("autoplay", false));

        click(h, "La Recette");
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // A film in history skips detail and starts the player directly, handing its url over in
        // the static pendingEpisodes list.
        assertEquals(film, ((Media) PlayerActivity.pendingEpisodes.get(0)).url);

        // "Le Sultan" is both in my list and in its catalogue row: the first one shown is my list's.
        click(h, "Le Sultan");
        // click uses find's first depth-first match, so this intent comes from the my-list entry
        // and carries no autoplay.
        Intent mine = nextStarted();
        assertEquals("303", mine.getStringExtra("i"));
        assertFalse(mine.getBooleanExtra("autoplay", true));
    }

    @Test
    public void accountDialogShowsTheSubscriptionChecksForUpdatesAndChangesTheCode() throws Exception {
        // Nine digits, so the dialog's grouping into threes can be checked.
        application.getSharedPreferences("samflix", 0).edit().putString("code", "123456789").apply();
        HomeActivity h = open();
        click(h, "حسابي");
        Dialog account = dialog();
        assertNotNull(account);
        assertNotNull(find(account.getWindow().getDecorView(), "123 456 789"));
        assertNotNull(find(account.getWindow().getDecorView(), "SamFlix + Sam IPTV"));
        assertNotNull(find(account.getWindow().getDecorView(), "10 يوم"));
        // The dialog must show the same id that StbInfo computes for this application.
        assertNotNull(find(account.getWindow().getDecorView(), new app.ui.StbInfo(application).stbId()));

        // Counting the update checks before the click lets the wait below detect a new one.
        int checks = stub.seen("GET /updates.example/samiptv/update.json").size();
        click(account.getWindow().getDecorView(), "ثبّت");
        assertFalse(account.isShowing());
        // The install button closes the account dialog, and both a fresh update request and a new
        // dialog must then appear.
        assertTrue(settleUntil(() -> stub.seen("GET /updates.example/samiptv/update.json").size() > checks && dialog() != null));

        // Reopened directly, because the update flow replaced the earlier dialog.
        h.showAccountDialog();
        click(dialog().getWindow().getDecorView(), "بدّل الكود");
        Intent next = nextStarted();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        // Changing the code clears both the session and the stored code, starts activation, and
        // finishes home.
        assertNull(RoomHelper.session);
        assertNull(application.getSharedPreferences("samflix", 0).getString("code", null));
        assertTrue(h.isFinishing());
    }

    @Test
    public void theRemoteReachesTheSideRailAndBackFromThereAsksBeforeLeaving() throws Exception {
        HomeActivity h = open();
        settle(2);
        android.widget.TextView kids = h.getTabViews().get(app.ui.Category.KIDS);
        android.widget.TextView rail = find(h, "الرئيسية");
        // focus sets both the view's focus and the activity's current focus, as a remote would.
        focus(h, kids);
        // From the last tab, right moves the focus onto the rail.
        press(h, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(rail.isFocused());

        focus(h, kids);
        // Back pressed in the content moves to the rail first and shows no dialog.
        press(h, KeyEvent.KEYCODE_BACK);
        assertTrue(rail.isFocused());
        assertNull(dialog());
        focus(h, rail);
        // Only back pressed on the rail asks before leaving, and home keeps running until the user
        // confirms.
        press(h, KeyEvent.KEYCODE_BACK);
        Dialog exit = dialog();
        assertNotNull(find(exit.getWindow().getDecorView(), "تحب تخرج من SamFlix؟"));
        assertFalse(h.isFinishing());
        click(exit.getWindow().getDecorView(), "إي، نخرج");
        assertTrue(h.isFinishing());
    }
}

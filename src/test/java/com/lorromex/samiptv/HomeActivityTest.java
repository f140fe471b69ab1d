/*
 * Tests the home screen after activation and loaded configuration. It checks that each category
 * and top action opens its screen with the expected "mode" extra, and that the banner carousel
 * turns by timer and D-pad. It also checks the continue-watching row, the clock, date and weather,
 * a kids profile's reduced categories and the unseen-messages badge. home() drains the intents
 * started while opening, so opens() and nextStarted() see only what a test's click starts. text()
 * returns null for a view that is not shown, which lets one helper check both content and hiding.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import app.guide.CatalogItem;
import app.guide.ProfileItem;
import app.guide.ProfileRepository;
import platform.ContinueWatchingStore;

/**
 * The home and its messages: every category and top action opens its screen, the banner carousel,
 * the continue-watching row, clock / date / weather, the profile's categories, the messages badge.
 */
public class HomeActivityTest extends StartScreens {

    /** Activated, configuration loaded, opened as the activation and start screens open it. */
    private HomeActivity home() throws Exception {
        seedIptvActivation();
        loadConfig();
        HomeActivity home = launch(HomeActivity.class, new Intent(application, HomeActivity.class));
        // Drains what start-up launched; otherwise opens() would return one of those intents
        // instead of the click's.
        while (shadowOf(application).getNextStartedActivity() != null) { }
        return home;
    }

    private static String text(HomeActivity home, int id) {
        TextView v = home.findViewById(id);
        // null means not shown, so settleUntil can wait on it and assertEquals(null, ...) can
        // check that a view is hidden.
        return v.isShown() ? v.getText().toString() : null;
    }

    private Intent opens(HomeActivity home, int id) throws InterruptedException {
        home.findViewById(id).performClick();
        Intent next = nextStarted();
        // Names the clicked view's resource entry in the failure, so the failing tile is clear.
        assertNotNull("nothing opened by " + home.getResources().getResourceEntryName(id), next);
        return next;
    }

    @Test
    public void everyCategoryAndTopActionOpensItsScreen() throws Exception {
        HomeActivity home = home();
        // The default profile sees every category.
        assertEquals(home.categories.size(), home.currentCategories().size());
        // Exactly two items carry the "new" badge text.
        assertEquals(2, Collections.frequency(all(home.getWindow().getDecorView()), home.getString(R.string.menu_new_badge)));

        // Each row is a view id, the activity it must open, and the "mode" extra it must carry
        // (null where none is expected).
        Object[][] tiles = {
            {R.id.btnLive, BrowseActivity.class, "live"}, {R.id.btnMovies, BrowseActivity.class, "vod"},
            {R.id.btnSeries, BrowseActivity.class, "series"}, {R.id.btnEmissions, EmissionsActivity.class, "emissions"},
            {R.id.btnMusique, EmissionsActivity.class, "musique"}, {R.id.btnCuisine, EmissionsActivity.class, "cuisine"},
            {R.id.btnPodcasts, EmissionsActivity.class, "podcasts"}, {R.id.btnRadio, OnlineBrowseActivity.class, "radio"},
            {R.id.btnQuran, QuranActivity.class, null}, {R.id.btnAcademy, AcademyActivity.class, null},
            // Score without its subscription opens the ProMax hub to activate it.
            {R.id.btnScore, ProMaxActivity.class, null},
            {R.id.settingsButton, SettingsActivity.class, null}, {R.id.btnGuide, GuideActivity.class, null},
            {R.id.btnProfile, ProfilesActivity.class, null}, {R.id.btnParrainage, ParrainageActivity.class, null},
        };
        for (Object[] tile : tiles) {
            Intent next = opens(home, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), target(next));
            assertEquals(tile[2], next.getStringExtra("mode"));
        }
        // Live opened from the default profile carries kids = false; the default of true makes a
        // missing extra fail.
        assertFalse(opens(home, R.id.btnLive).getBooleanExtra("kids", true));
    }

    @Test
    public void clockDateAndWeatherOfTheChosenCity() throws Exception {
        HomeActivity home = home();
        // The weather arrives after the home is shown, so this waits for the weather text.
        assertTrue(settleUntil(() -> text(home, R.id.homeWeather) != null));
        assertTrue(text(home, R.id.homeClock), text(home, R.id.homeClock).matches("\\d\\d:\\d\\d"));
        assertFalse(text(home, R.id.homeDate).isEmpty());
        // No city chosen in the settings: the first one, Tunis.
        assertTrue(text(home, R.id.homeWeather), text(home, R.id.homeWeather).endsWith("°  Tunis"));
        // With no city set, the first city, Tunis, is used, and its latitude is sent in the first
        // forecast request.
        assertEquals("36.81", stub.seen("GET /api.met.no/weatherapi/locationforecast/2.0/compact").get(0).param("lat"));
    }

    @Test
    public void bannerCarouselTurnsByTimerAndDpadAndOpensItsScreen() throws Exception {
        HomeActivity home = home();
        View banner = home.findViewById(R.id.continueSection);
        assertEquals("Le grand derby", text(home, R.id.continueTitle));
        // The meta line joins the banner's time with its position, "1/2" of two banners.
        assertEquals("20:00   ·   1/2", text(home, R.id.continueMeta));

        // The banner needs focus for D-pad keys to turn it.
        assertTrue(banner.requestFocus());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Zouzou tous les matins", text(home, R.id.continueTitle));
        assertEquals("08:00   ·   2/2", text(home, R.id.continueMeta));
        // Ten seconds of looper time turn the carousel once, from 2/2 back to the first banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Le grand derby", text(home, R.id.continueTitle));
        // Back on the home from another screen, the timer turns the banners again.
        getInstrumentation().callActivityOnPause(home);
        getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Zouzou tous les matins", text(home, R.id.continueTitle));
        // Ten more seconds bring back the first banner, which has no link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // A banner without link opens nothing; the kids banner opens the kids screen.
        banner.performClick();
        settle(2);
        // Clicking the link-less banner starts nothing.
        assertEquals(null, shadowOf(application).getNextStartedActivity());
        // Left from the first banner goes to the kids banner, which opens KidsActivity.
        press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(KidsActivity.class.getName(), target(opens(home, R.id.continueSection)));
    }

    @Test
    public void continueWatchingRowResumesAndLongClickTakesItOff() throws Exception {
        String url = stub.base() + "/media/vod/201.mp4";
        // The entry is saved before the home opens, with the current time, so the row shows it.
        ContinueWatchingStore.save(application, new CatalogItem(url, "Le Puits", "", "vod", "", false, System.currentTimeMillis()));
        HomeActivity home = home();
        View section = home.findViewById(R.id.continueWatchingSection);
        assertTrue(section.isShown());

        click(section, "Le Puits");
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), target(player));
        assertEquals(Arrays.asList(url), player.getStringArrayListExtra("urls"));
        // Resuming plays the saved address in PlayerActivity with the resume flag set.
        assertTrue(player.getBooleanExtra("resume", false));

        View card = find(section, "Le Puits");
        while (!card.isLongClickable()) card = (View) card.getParent();
        card.performLongClick();
        settle(1);
        // With its only entry removed, the section hides and the store is empty.
        assertEquals(View.GONE, section.getVisibility());
        assertTrue(ContinueWatchingStore.load(application).isEmpty());
    }

    @Test
    public void kidsProfileSeesOnlyItsCategoriesWithoutBannersAndGetsKidsLists() throws Exception {
        // A profile allowing only the live and quran categories, saved and made current before the
        // home opens.
        ProfileItem kid = new ProfileItem("kid1", "Enfants", 0xFF43A047, true, null, Collections.emptyMap(),
                new HashSet<>(Arrays.asList("live", "quran")), Collections.emptyMap());
        ProfileRepository.saveProfile(application, kid);
        ProfileRepository.setCurrent(application, "kid1");
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLive).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnQuran).getVisibility());
        // Movies, series, score and radio are hidden for this profile, and so is the banner
        // carousel.
        for (int id : new int[] {R.id.btnMovies, R.id.btnSeries, R.id.btnScore, R.id.btnRadio}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(R.id.continueSection).getVisibility());
        // The avatar shows "E", the first letter of the profile name "Enfants".
        assertEquals("E", text(home, R.id.profileAvatar));
        assertTrue(opens(home, R.id.btnLive).getBooleanExtra("kids", false));
    }

    @Test
    public void messagesBadgeCountsTheUnseenAndTheListMarksThemSeen() throws Exception {
        HomeActivity home = home();
        assertTrue(settleUntil(() -> text(home, R.id.messageBadge) != null));
        // The badge counts the two messages not yet seen.
        assertEquals("2", text(home, R.id.messageBadge));

        home.findViewById(R.id.messageButton).performClick();
        settle(1);
        // Unseen titles are listed with a "● " prefix, next to each message's body.
        Dialog list = dialogWith("● Maintenance ce soir");
        assertNotNull(list);
        assertTrue(all(list.getWindow().getDecorView()).containsAll(Arrays.asList(home.getString(R.string.home_messages),
                "● Nouvelles chaînes", "Le service sera coupé de 2h à 3h.")));
        clickInDialog(home.getString(R.string.close));
        // Closing the list marks the messages seen, so the badge hides.
        assertEquals(null, text(home, R.id.messageBadge));

        home.findViewById(R.id.messageButton).performClick();
        settle(1);
        assertNotNull(dialogWith("Maintenance ce soir"));
        // Reopened, the list shows the titles without the unseen marker.
        assertEquals(null, dialogWith("● Maintenance ce soir"));
    }
}

/*
 * Runs ScoreHomeActivity at a fixed local time near noon, so the today, yesterday and tomorrow
 * labels fall on known matches. subscribed() writes the "promax" preferences that an accepted code
 * leaves. score() then waits for the feed to show, and matches() reads the teams line of each row,
 * so filters, days and favourite order compare as lists. Pressing a live or replay row starts the
 * player with a URL and extras, while a match that has not started only shows a toast.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.guide.AddItemDialog;

/** Sam Score TV, a ProMax service: matches by day, live and replay filters, settings. */
public class ScoreHomeActivityTest extends ContentScreens {

    @Before
    public void days() {
        // Runs before each test, so the day labels do not depend on the real clock.
        localTimeNearNoon();
    }

    /** The state an accepted Sam Score TV code leaves (prefs "promax", as SubscriptionManager reads it). */
    private void subscribed() {
        // Expiry is in seconds, five days ahead; without this entry the screen opens the ProMax
        // hub instead, as the last test shows.
        application.getSharedPreferences("promax", 0).edit().putString("code_score", "55667788")
                .putLong("exp_score", System.currentTimeMillis() / 1000 + 5 * 86400).putString("kind_score", "score").apply();
    }

    /** The opener: the home's score tile and the ProMax tile build this intent. */
    private ScoreHomeActivity score() throws InterruptedException {
        ScoreHomeActivity s = open(ScoreHomeActivity.class, new Intent(application, ScoreHomeActivity.class));
        // Waits for a league name from the feed and confirms the feed was fetched, so the match
        // rows are in place.
        shown(s, "Ligue des champions");
        assertTrue(stubSaw("GET /catalog.example/feeds/score.json"));
        return s;
    }

    /** The teams line of each match row, in screen order. */
    private static List<String> matches(ScoreHomeActivity s) {
        List<String> out = new ArrayList<>();
        ViewGroup list = s.findViewById(R.id.score_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child of score_list is read as one match row through its match_teams view.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.match_teams)).getText().toString());
        }
        return out;
    }

    @Test
    public void filtersAndDaysPickTheMatchesThatPlay() throws Exception {
        subscribed();
        ScoreHomeActivity s = score();
        TextView day = s.findViewById(R.id.score_day);
        assertEquals("Aujourd'hui", day.getText().toString());
        // Today has two matches: a live one with a score and one not started, shown with a dash.
        assertEquals(Arrays.asList("Espérance   0 - 0   Club Africain", "Espérance   –   Al Ahly"), matches(s));

        press(s, "● En direct");
        // The live filter keeps only the match with a score.
        assertEquals(Arrays.asList("Espérance   0 - 0   Club Africain"), matches(s));
        press(s, "Espérance   0 - 0   Club Africain");
        Intent live = started(PlayerActivity.class);
        assertTrue(playing(live).endsWith("/live/score/tv/m1.m3u8"));
        assertTrue(live.getStringExtra("score_logo").endsWith("/score-m1.png"));

        press(s, "⟲ Replays");
        // Today has no replays; the left arrow steps back to yesterday's single replay.
        assertEquals(Arrays.asList(), matches(s));
        shown(s, "Aucun replay pour ce jour");
        press(s, "◀");
        assertEquals("Hier", day.getText().toString());
        assertEquals(Arrays.asList("Étoile du Sahel   2 - 2   CS Sfaxien"), matches(s));
        press(s, "Étoile du Sahel   2 - 2   CS Sfaxien");
        Intent replay = started(PlayerActivity.class);
        assertTrue(playing(replay).endsWith("/movie/score/tv/m2.m3u8"));
        // A replay plays from the movie path and is marked with the kind "Replay".
        assertEquals("Replay", replay.getStringExtra("kind"));

        press(s, "⟲ Replays");
        // Pressing Replays again clears that filter, and two right arrows go from yesterday to
        // tomorrow, whose match has not kicked off, so pressing it shows the kick-off toast.
        press(s, "▶");
        press(s, "▶");
        assertEquals("Demain", day.getText().toString());
        assertEquals(Arrays.asList("Club Africain   –   CA Bizertin"), matches(s));
        press(s, "Club Africain   –   CA Bizertin");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Coup d'envoi à "));
    }

    /** A team chip makes it the favourite: its matches come first, marked. */
    @Test
    public void theFavouriteTeamComesFirst() throws Exception {
        subscribed();
        ScoreHomeActivity s = score();
        press(s, "Al Ahly");
        // The favourite's match moves to the top with a star, although it came second before.
        assertEquals(Arrays.asList("★ Espérance   –   Al Ahly", "Espérance   0 - 0   Club Africain"), matches(s));
        shown(s, "★ Al Ahly");
    }

    /** The settings dialog: the licence server's answer on the code, the device, renew and change code. */
    @Test
    public void settingsShowTheCodeAndLeadToRenewOrAnotherCode() throws Exception {
        subscribed();
        ScoreHomeActivity s = score();
        press(s, "⚙");
        inDialog("ID appareil");
        inDialog("1.0");
        // The licence answer arrives after the dialog opens, so the refusal is awaited; the
        // request carries the stored activation code, not the score code.
        assertTrue(settleUntil(() -> find(dialogRoot(), "Code d'activation refusé.") != null));
        assertTrue(stubSaw("POST /portal.example/iptv/register.php", "code", "123456789"));

        clickable(inDialog("\ud83d\udd04  Renouveler")).performClick();
        settle(2);
        // Renew leads to the ProMax hub.
        started(ProMaxActivity.class);

        press(s, "⚙");
        clickable(inDialog("Changer de code")).performClick();
        settle(1);
        started(ActivationActivity.class);
        // Changing the code clears the stored activation code, opens activation and finishes the
        // screen.
        assertNull(new AddItemDialog(application).code());
        assertTrue(s.isFinishing());
    }

    /** Without an active subscription the ProMax hub opens instead. */
    @Test
    public void withoutASubscriptionTheProMaxHubOpens() throws Exception {
        ScoreHomeActivity s = open(ScoreHomeActivity.class, new Intent(application, ScoreHomeActivity.class));
        // No subscription was written here, so the screen opens the hub and finishes.
        started(ProMaxActivity.class);
        assertTrue(s.isFinishing());
    }

    private static View dialogRoot() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}

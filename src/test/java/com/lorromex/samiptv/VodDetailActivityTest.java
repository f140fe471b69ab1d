/*
 * Tests open the film sheet with the intent the VOD browse grid starts, check the info lines and
 * poster request built from the stubbed vod/info.php answer, and follow the play and favourite
 * buttons into the player intent and the browse favourites. The last test builds the entry by hand
 * with an id the stub's content.json lacks, so info.php answers not found and the sheet must still
 * play the URL it was given.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import app.guide.ChannelRecord;

/** The film sheet (info lines, poster, favourite, play). */
public class VodDetailActivityTest extends ContentScreens {

    /**
     * The sheet's intent is taken from the one the grid starts when a film is pressed, so it
     * carries exactly the extras the app builds.
     */
    private Intent fromBrowse(String film) throws InterruptedException {
        BrowseActivity browse = open(BrowseActivity.class, new Intent(application, BrowseActivity.class).putExtra("mode", "vod"));
        press(browse, film);
        return started(VodDetailActivity.class);
    }

    @Test
    public void filmFromTheGridShowsItsInfoAndPlays() throws Exception {
        VodDetailActivity sheet = open(VodDetailActivity.class, fromBrowse("Le Puits"));
        shown(sheet, "Le Puits");
        // All info lines sit in one TextView, separated by newlines; the values come from the
        // stub's entry for stream 201.
        shown(sheet, "Durée : 01:42:00\nGenre : Drame\nAnnée : 2019\nNote : ★ 7.2\nAvec : Sami B., Leila K.\nRéalisation : Nadia M.");
        assertTrue(stubSaw("POST /content.example/vod/info.php", "vod_id", "201"));
        assertEquals(View.GONE, sheet.findViewById(R.id.progress).getVisibility());

        press(sheet, "Lire le film");
        Intent player = started(PlayerActivity.class);
        assertEquals(Collections.singletonList("Le Puits"), list(player, "titles"));
        // The stub builds stream URLs as its base path plus the stream id and .m3u8, so only the
        // ending is stable.
        assertTrue(list(player, "urls").get(0).endsWith("/201.m3u8"));
    }

    @Test
    public void favouriteButtonPutsTheFilmInTheBrowseFavourites() throws Exception {
        VodDetailActivity sheet = open(VodDetailActivity.class, fromBrowse("La Recette"));
        press(sheet, "Ajouter aux favoris");
        shown(sheet, "Retirer des favoris");

        // A fresh BrowseActivity is opened while the sheet stays alive, so the favourite must have
        // been stored outside the sheet instance.
        BrowseActivity browse = open(BrowseActivity.class, new Intent(application, BrowseActivity.class).putExtra("mode", "vod"));
        shown(browse, "Le Puits");
        press(browse, "Favoris");
        shown(browse, "La Recette");
        gone(browse, "Le Puits");

        // The older sheet still responds after the browse screen was opened, and removing the
        // favourite flips the label back.
        press(sheet, "Retirer des favoris");
        shown(sheet, "Ajouter aux favoris");
    }

    @Test
    public void filmTheServerDoesNotKnowSaysSoAndStillPlays() throws Exception {
        // Id 999 is not in the stub data, so info.php returns 404 and the sheet shows that code
        // instead of info lines.
        String entry = new ChannelRecord("vod", "999", "Film perdu", "", "https://cdn.example/999.m3u8", "").toJson().toString();
        VodDetailActivity sheet = open(VodDetailActivity.class, new Intent(application, VodDetailActivity.class).putExtra("entry", entry));
        shown(sheet, "HTTP 404");
        assertEquals(View.GONE, sheet.findViewById(R.id.progress).getVisibility());
        press(sheet, "Lire le film");
        // Play falls back to the URL carried in the entry itself.
        assertEquals(Arrays.asList("https://cdn.example/999.m3u8"), list(started(PlayerActivity.class), "urls"));
    }
}

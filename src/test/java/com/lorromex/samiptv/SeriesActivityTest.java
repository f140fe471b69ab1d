/*
 * Drives SeriesActivity from the series grid and from an entry built by hand, checking the season
 * strip, the episode list and the player intent. The player gets every episode of all seasons in
 * one list plus an index into it, so an episode of a later season is offset by the episodes of the
 * earlier ones.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;

import app.guide.AddItemDialog;
import app.guide.ChannelRecord;

/** A series (seasons, episodes, favourite, play an episode). */
public class SeriesActivityTest extends ContentScreens {

    @Test
    public void seasonsOfTheSeriesFromTheGridPlayTheChosenEpisode() throws Exception {
        BrowseActivity browse = open(BrowseActivity.class, new Intent(application, BrowseActivity.class).putExtra("mode", "series"));
        press(browse, "La Famille Ben Salah");
        // Opens the intent that the grid press started.
        SeriesActivity series = open(SeriesActivity.class, started(SeriesActivity.class));
        shown(series, "Saison 1 (3)");
        shown(series, "Épisode 2 – Le mariage");
        assertTrue(stubSaw("POST /content.example/series/info.php", "series_id", "301"));

        press(series, "Saison 2 (3)");
        shown(series, "Épisode 1 – Le retour");
        gone(series, "Épisode 2 – Le mariage");

        press(series, "Épisode 3 – Le voyage");
        Intent player = started(PlayerActivity.class);
        assertEquals(6, list(player, "titles").size());
        // Two seasons of three episodes give six titles; season 2 episode 3 is at index 3 + 3 - 1
        // = 5.
        assertEquals(5, player.getIntExtra("index", -1));
        assertEquals("La Famille Ben Salah - S2 Épisode 3 – Le voyage", list(player, "titles").get(5));
        assertTrue(list(player, "urls").get(5).endsWith("/301-2-3.m3u8"));

        press(series, "Ajouter aux favoris");
        shown(series, "Retirer des favoris");
        // The favourite is stored under "series" with the series id 301.
        assertEquals("301", new AddItemDialog(application).favorites("series").get(0).streamId);
    }

    @Test
    public void oneSeasonHasNoSeasonButtonsAndKeepsTheEpisodeTitles() throws Exception {
        // The entry is a ChannelRecord with only kind, id and name set, turned into JSON, the form
        // the screen reads from the "entry" extra.
        String entry = new ChannelRecord("series", "302", "Rue de Marseille", "", "", "").toJson().toString();
        SeriesActivity series = open(SeriesActivity.class, new Intent(application, SeriesActivity.class).putExtra("entry", entry));
        press(series, "Épisode 2");
        // With a single season the strip is hidden, and the titles leave out the season.
        assertEquals(View.GONE, series.findViewById(R.id.season_strip_scroll).getVisibility());
        Intent player = started(PlayerActivity.class);
        assertEquals(Arrays.asList("Rue de Marseille - Épisode 1", "Rue de Marseille - Épisode 2"), list(player, "titles"));
        assertEquals(1, player.getIntExtra("index", -1));
    }
}

/*
 * Opens an event page the way a home banner link does, after loading the app configuration that
 * carries the events. One test checks the page's headings and that live, YouTube, film and series
 * items each start their own screen with the right extras; the other checks that an unknown id
 * closes the page.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

/** An event page (banner, rows of live / YouTube / film / series items, play). */
public class EventActivityTest extends ContentScreens {

    /** The intent a home banner linking "event:e1" builds (HomeListeners.openBanner). */
    private EventActivity event(String id) throws InterruptedException {
        // The configuration is loaded first because the event is looked up in it by id.
        appConfigLoaded();
        return open(EventActivity.class, new Intent(application, EventActivity.class).putExtra("id", id));
    }

    @Test
    public void eventRowsPlayTheirItems() throws Exception {
        EventActivity page = event("e1");
        for (String text : new String[] {"ÉVÉNEMENT", "Soirée du Ramadan", "Chaque soir", "●  En direct", "Vidéos", "Films", "Séries"}) {
            shown(page, text);
        }

        // A live item plays alone in PlayerActivity with its stream address and its EPG id.
        press(page, "Watania 1");
        Intent live = started(PlayerActivity.class);
        assertEquals(Arrays.asList("Watania 1"), list(live, "titles"));
        assertTrue(list(live, "urls").get(0).endsWith("/101.m3u8"));
        assertEquals(Arrays.asList("watania1.tn"), list(live, "epg"));

        press(page, "Débat du dimanche");
        Intent video = started(YouTubePlayerActivity.class);
        assertEquals("Débat du dimanche", list(video, "titles").get(video.getIntExtra("index", -1)));

        press(page, "Le Puits");
        // Films and series open their detail screens, carrying the entry JSON with the item's id.
        assertTrue(started(VodDetailActivity.class).getStringExtra("entry").contains("\"id\":\"201\""));

        press(page, "La Famille Ben Salah");
        assertTrue(started(SeriesActivity.class).getStringExtra("entry").contains("\"id\":\"301\""));
    }

    @Test
    public void unknownEventClosesThePage() throws Exception {
        // "e404" names no event in the configuration, so the page finishes while it is set up.
        assertTrue(event("e404").isFinishing());
    }
}

package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;

import data.RowRepository;

/** A rubrique page (header, live row with resolved channels, video rows, refresh check). */
public class RubriqueActivityTest extends ContentScreens {

    /** The home screen reads the rubriques before it shows their tiles. */
    @Before
    public void rubriquesRead() throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> RowRepository.INSTANCE.sync(application, c));
    }

    /** The intent a home rubrique tile builds (HomeListeners.ItemActions). */
    private RubriqueActivity rubrique(String id) {
        return open(RubriqueActivity.class, new Intent(application, RubriqueActivity.class).putExtra("id", id));
    }

    @Test
    public void rubriqueShowsItsLiveRowAndVideoRowsAndPlaysThem() throws Exception {
        RubriqueActivity page = rubrique("tunisie");
        for (String text : new String[] {"TN", "Tunisie", "Replays", "●  En direct", "Le journal de 20h", "Caméra cachée"}) {
            shown(page, text);
        }
        // "Watania 1" is found in the live channels; the radio plays its own address.
        press(page, "Watania 1");
        Intent live = started(PlayerActivity.class);
        assertEquals(Arrays.asList("Watania 1", "Radio Médina"), list(live, "titles"));
        assertTrue(playing(live).endsWith("/101.m3u8"));
        press(page, "Radio Médina");
        assertTrue(playing(started(PlayerActivity.class)).endsWith("/radio-mosaique.mp3"));

        press(page, "Caméra cachée");
        Intent video = started(YouTubePlayerActivity.class);
        assertEquals("Caméra cachée", list(video, "titles").get(video.getIntExtra("index", -1)));
    }

    @Test
    public void changedRubriquesOnTheServerRedrawThePage() throws Exception {
        SharedPreferences kept = application.getSharedPreferences("samiptv_rubriques", Context.MODE_PRIVATE);
        String fresh = kept.getString("json", "");
        kept.edit().putString("json", fresh.replace("\"Tunisie\"", "\"Tunisie hier\"")).commit();
        RubriqueActivity page = rubrique("tunisie");
        // The page opens on the kept copy, and the check brings the server's one.
        shown(page, "Tunisie");
        gone(page, "Tunisie hier");
    }

    @Test
    public void rubriqueGoneFromTheServerClosesThePage() throws Exception {
        SharedPreferences kept = application.getSharedPreferences("samiptv_rubriques", Context.MODE_PRIVATE);
        kept.edit().putString("json", kept.getString("json", "").replace("\"cuisine\"", "\"cuisine-hier\"")).commit();
        RubriqueActivity page = rubrique("cuisine-hier");
        shown(page, "Cuisine");
        settleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}

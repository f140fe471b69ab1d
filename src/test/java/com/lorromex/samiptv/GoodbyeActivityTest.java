/*
 * Follows the exit path from the home: back asks in a dialog, and confirming starts
 * GoodbyeActivity and finishes the home. The goodbye screen then closes on any key, or by itself
 * once its animation has run.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;

/** Back on the home asks before leaving, then the goodbye screen closes the task. */
public class GoodbyeActivityTest extends StartScreens {

    @Test
    public void backOnHomeAsksThenGoodbyeClosesTheTaskOnAnyKey() throws Exception {
        seedIptvActivation();
        loadConfig();
        HomeActivity home = launch(HomeActivity.class, new Intent(application, HomeActivity.class));
        // Drains the intents started while the home opened, so nextStarted() below returns the
        // goodbye intent.
        while (shadowOf(application).getNextStartedActivity() != null) { }

        press(home, KeyEvent.KEYCODE_BACK);
        settle(1);
        assertNotNull(dialogWith(home.getString(R.string.exit_title)));
        clickInDialog(home.getString(R.string.exit_confirm));
        Intent bye = nextStarted();
        assertEquals(GoodbyeActivity.class.getName(), target(bye));
        assertTrue(home.isFinishing());

        GoodbyeActivity goodbye = launch(GoodbyeActivity.class, bye);
        // After 300 ms of main-looper time the screen is still open, so the key press below is
        // what closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(goodbye.isFinishing());
        press(goodbye, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(goodbye.isFinishing());

        // Without a key, the screen closes by itself once its animation is over.
        GoodbyeActivity alone = launch(GoodbyeActivity.class, bye);
        // A second instance gets no key: it is open at launch and must have finished after 1000 ms
        // of looper time.
        assertFalse(alone.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(alone.isFinishing());
    }
}

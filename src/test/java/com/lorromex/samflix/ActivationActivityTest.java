/*
 * Drives the activation screen under Robolectric against the stub server from SamflixScreenTest.
 * It covers restore by device and its refused answer, digit entry from the remote with its
 * twelve-digit cap and the delete key, and a short code that never reaches the register endpoint.
 */
package com.lorromex.samflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ui.RoomHelper;
import app.ui.StbInfo;
import stubs.StubServer;

/** Activation screen: the code entry rules and the restore by device, which the licence server refuses. */
public class ActivationActivityTest extends SamflixScreenTest {

    /**
     * setup() runs the screen through create, start and resume, so each test works on a screen
     * that is fully shown.
     */
    private ActivationActivity open() {
        return Robolectric.buildActivity(ActivationActivity.class, new Intent(application, ActivationActivity.class)).setup().get();
    }

    @Test
    public void restoreAsksTheServerForThisDeviceAndShowsItsRefusal() throws Exception {
        ActivationActivity a = open();
        // The restore posts are counted before the click, so the test expects exactly one more
        // whatever the stub saw earlier.
        int asked = stub.seen("POST /portal.example/api/restore.php").size();
        a.restoreBtn.performClick();
        // settleUntil waits for loading to end, meaning the server's answer has been handled; the
        // assert fails if it never ends.
        assertTrue(settleUntil(() -> !a.loading));
        List<StubServer.Req> sent = stub.seen("POST /portal.example/api/restore.php");
        assertEquals(asked + 1, sent.size());
        // The restore post sends the device id under stbid, the same id StbInfo gives for this
        // application.
        assertEquals(new StbInfo(application).stbId(), sent.get(asked).param("stbid"));
        assertEquals("ما لقينا حتى كود للجهاز هذا.", a.message.getText().toString());
        assertEquals(View.VISIBLE, a.message.getVisibility());
        // After the refusal the button can be used again, the code stays empty and no session is
        // opened.
        assertTrue(a.restoreBtn.isEnabled());
        assertEquals("", a.input.getText().toString());
        assertNull(RoomHelper.session);
    }

    @Test
    public void remoteDigitsFillTheCodeUpToTwelveThenFocusGoesToActivateAndDelRemovesOne() throws Exception {
        ActivationActivity a = open();
        settle(2);
        // Focus is taken off the field first, so the digits arrive as remote key presses.
        a.input.clearFocus();
        // Thirteen presses: (i+1)%10 gives 1..9, then 0, 1, 2, 3, so the thirteenth digit (3)
        // comes after the cap and must be dropped.
        for (int i = 0; i < 13; i++) press(a, KeyEvent.KEYCODE_NUMPAD_0 + (i + 1) % 10);
        assertEquals("123456789012", a.input.getText().toString());
        // Each box shows one digit: box 0 holds the first (1) and box 11 the twelfth (2).
        assertEquals("1", a.boxes.get(0).getText().toString());
        assertEquals("2", a.boxes.get(11).getText().toString());
        assertTrue(a.activateBtn.isFocused());
        // DEL removes only the last digit and empties its box.
        press(a, KeyEvent.KEYCODE_DEL);
        assertEquals("12345678901", a.input.getText().toString());
        assertEquals("", a.boxes.get(11).getText().toString());
    }

    @Test
    public void aShortCodeIsNotSentButAskedForInFull() throws Exception {
        ActivationActivity a = open();
        int sent = stub.seen("POST /portal.example/api/register.php").size();
        a.input.setText("12345");
        assertFalse(a.activateBtn.isEnabled());
        // With activate disabled, the keyboard's done action is the other way to submit, and a
        // five-digit code must only bring up the full-code message.
        a.input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // settle(3) gives a request time to go out, so an unchanged register count shows that none
        // was sent.
        settle(3);
        assertEquals("دخّل الكود كامل (12 رقم).", a.message.getText().toString());
        assertEquals(View.VISIBLE, a.message.getVisibility());
        assertFalse(a.loading);
        assertEquals(sent, stub.seen("POST /portal.example/api/register.php").size());
    }
}

/*
 * Exercises SamIPTV activation against the licence server in stub. Digits come from remote keys
 * and keypad clicks, are read back from the code boxes, and the confirm key posts them with the
 * device id. The refusal then appears in the error view, which reads as null while hidden. Restore
 * posts only the device id. A saved code is posted again at opening unless an error extra comes
 * with the intent. Request counts are taken before each action so that exactly one new request, or
 * none, can be asserted.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import app.guide.AddItemDialog;
import app.guide.DialogHelper;
import stubs.StubServer;

/**
 * Activation: the code typed with the remote and the keypad goes to the licence server, whose
 * refusal is shown; restore asks it for this device's code; a saved code is sent again at opening
 * unless an error extra is brought. Nothing passes the refusing stand-in.
 */
public class ActivationActivityTest extends StartScreens {

    /**
     * A null error means the screen opens with no error brought, which is what allows it to resend
     * a saved code.
     */
    private ActivationActivity open(String error) {
        return launch(ActivationActivity.class, new Intent(application, ActivationActivity.class).putExtra("error", error));
    }

    /**
     * Empty boxes add nothing, so the result is just the typed digits: "1234567" for seven filled
     * boxes, or "" after a refused restore.
     */
    private static String boxes(ActivationActivity a) {
        StringBuilder sb = new StringBuilder();
        LinearLayout row = a.findViewById(R.id.iptv_code_boxes);
        for (int i = 0; i < row.getChildCount(); i++) sb.append(((TextView) row.getChildAt(i)).getText());
        return sb.toString();
    }

    /**
     * null stands for a hidden message, so callers wait for a non-null value to know the server
     * answered.
     */
    private static String error(ActivationActivity a) {
        TextView v = a.findViewById(R.id.iptv_activation_error);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /**
     * Returns null instead of failing when nothing was recorded.
     */
    private static StubServer.Req last(String request) {
        List<StubServer.Req> all = stub.seen(request);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void typedCodeGoesToTheLicenceServerAndItsRefusalIsShown() throws Exception {
        ActivationActivity a = open(null);
        View keypad = a.findViewById(R.id.iptv_keypad);
        // Top-row and numpad digit codes are both accepted; NUMPAD_3 adds a 3.
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_NUMPAD_3, KeyEvent.KEYCODE_4}) press(a, key);
        click(keypad, "5");
        click(keypad, "6");
        click(keypad, "9");
        // Trace: keys give 1234, the keypad adds 5, 6 and 9, this key drops the 9, then 7 follows,
        // which gives 1234567.
        click(keypad, "\u232b");
        press(a, KeyEvent.KEYCODE_7);
        assertEquals("1234567", boxes(a));

        int before = seen("POST /portal.example/iptv/register.php");
        click(keypad, "\u2713");
        assertTrue(settleUntil(() -> error(a) != null));
        assertEquals(before + 1, seen("POST /portal.example/iptv/register.php"));
        StubServer.Req sent = last("POST /portal.example/iptv/register.php");
        assertEquals("1234567", sent.param("code"));
        // stbid is the same device id that AddItemDialog reports.
        assertEquals(new AddItemDialog(application).deviceId(), sent.param("stbid"));
        assertEquals("Code d'activation refusé.", error(a));
        assertNull(shadowOf(application).getNextStartedActivity());
        // A refused code is not saved and leaves no login links.
        assertNull(new AddItemDialog(application).code());
        assertNull(DialogHelper.getLoginLinks());
    }

    @Test
    public void shortCodeIsRefusedOnTheDevice() throws Exception {
        ActivationActivity a = open(null);
        // Codes KEYCODE_1 to KEYCODE_5 type 12345, five digits, which the device refuses before
        // any request.
        for (int key = KeyEvent.KEYCODE_1; key <= KeyEvent.KEYCODE_5; key++) press(a, key);
        int before = seen("POST /portal.example/");
        click(a.findViewById(R.id.iptv_keypad), "\u2713");
        settle(3);
        assertEquals(a.getString(R.string.activation_code_short), error(a));
        // An unchanged count shows that no portal request left for the short code.
        assertEquals(before, seen("POST /portal.example/"));
        // Typing again clears the message; the code never grows past twelve digits.
        for (int i = 0; i < 10; i++) press(a, KeyEvent.KEYCODE_8);
        assertNull(error(a));
        // Trace: 5 digits plus 10 eights make 15 typed, but only 12 are kept, so 12345 is followed
        // by seven 8s.
        assertEquals("123458888888", boxes(a));
    }

    @Test
    public void restoreAsksTheCodeOfThisDeviceAndShowsTheRefusal() throws Exception {
        ActivationActivity a = open(null);
        int before = seen("POST /portal.example/iptv/restore.php");
        a.findViewById(R.id.iptv_restore).performClick();
        assertTrue(settleUntil(() -> error(a) != null));
        assertEquals(before + 1, seen("POST /portal.example/iptv/restore.php"));
        assertEquals(new AddItemDialog(application).deviceId(), last("POST /portal.example/iptv/restore.php").param("stbid"));
        assertEquals("Aucun code n'est enregistré pour cet appareil.", error(a));
        // A refused restore fills no boxes and enables restore again for another try.
        assertEquals("", boxes(a));
        assertTrue(a.findViewById(R.id.iptv_restore).isEnabled());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void savedCodeIsSentAgainAtOpeningUnlessAnErrorIsBrought() throws Exception {
        new AddItemDialog(application).setCode("987654321");
        int before = seen("POST /portal.example/iptv/register.php");
        ActivationActivity withError = open("Session expirée");
        // settle(5) leaves time for a send that must not happen while an error extra is present.
        settle(5);
        assertEquals("Session expirée", error(withError));
        assertEquals("987654321", boxes(withError));
        assertEquals(before, seen("POST /portal.example/iptv/register.php"));

        // Without the extra, the saved code is posted as soon as the screen opens.
        ActivationActivity again = open(null);
        assertTrue(settleUntil(() -> error(again) != null));
        assertEquals("987654321", last("POST /portal.example/iptv/register.php").param("code"));
        assertEquals("Code d'activation refusé.", error(again));
        assertNull(shadowOf(application).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    /** The welcome screen that a newly accepted code leads to (the accepted state seeded here) opens the home. */
    @Test
    public void welcomeOfANewCodeOpensTheHome() throws Exception {
        seedIptvActivation();
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(application, WelcomeActivity.class));
        welcome.findViewById(R.id.welcomeStart).performClick();
        assertEquals(HomeActivity.class.getName(), target(nextStarted()));
        assertTrue(welcome.isFinishing());
    }
}

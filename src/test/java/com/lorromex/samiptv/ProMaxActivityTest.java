/*
 * Drives the ProMax hub through its dialogs and checks each outcome against the requests the
 * licence endpoints received and the local subscription state. hub() opens the screen and waits
 * for its title, count and textWith read the view tree, and dialogSays waits on the latest dialog
 * until a text appears. Each press that opens a dialog is therefore followed by a dialog check
 * before the next step reads ShadowDialog.getLatestDialog(). The second test writes the "promax"
 * preferences before opening the hub, so the tiles reflect them.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.guide.AppUpdater;
import app.guide.SubscriptionManager;

/** The ProMax hub; its licence server (pro.example) refuses every code, trial and restore. */
public class ProMaxActivityTest extends ContentScreens {

    /** The automatic update offer already came up in this process (AppUpdaterTest covers it). */
    @Before
    public void updateOfferSeen() {
        // Marks the update check as already done for the whole process, so opening the hub does
        // not also bring up the update offer; the flag is static, so it is set before every test.
        AppUpdater.updateChecked = true;
    }

    /** The opener: the score screen's "Renouveler" (ClickDispatcher 11) and a locked service build this intent. */
    private ProMaxActivity hub() throws InterruptedException {
        ProMaxActivity hub = open(ProMaxActivity.class, new Intent(application, ProMaxActivity.class));
        // Waits for the hub's title, so callers can count tiles as soon as this returns.
        shown(hub, "Sam Score TV");
        return hub;
    }

    private static int count(ProMaxActivity hub, String text) {
        // Counts only exact matches among all the hub's texts, so a label that merely contains the
        // text is not counted.
        return Collections.frequency(texts(hub), text);
    }

    /** The text of the first TextView under view that holds part, or "". */
    private static String textWith(android.view.View view, String part) {
        // Depth-first search: a matching TextView returns its text, a view that is neither a match
        // nor a ViewGroup ends its branch with "", and children are tried in order with the first
        // non-empty hit winning.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return ((TextView) view).getText().toString();
        if (!(view instanceof android.view.ViewGroup)) return "";
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            String found = textWith(group.getChildAt(i), part);
            if (!found.isEmpty()) return found;
        }
        return "";
    }

    private static String dialogSays(String text) {
        // Fails with the missing text in the message if the latest dialog never shows it; returns
        // the text so calls read as plain statements.
        assertTrue("not shown: " + text, settleUntilShown(text));
        return text;
    }

    private static boolean settleUntilShown(String text) {
        try {
            // Polls the most recent dialog's decor view, so when a new dialog replaces the old
            // one, the check follows the new one.
            return settleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        } catch (InterruptedException e) {
            // Turns interruption into an assertion failure, so dialogSays needs no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCodeTheTrialAndRestoreShowTheServersRefusal() throws Exception {
        ProMaxActivity hub = hub();
        // With nothing activated, each of the three service tiles shows the locked label.
        assertEquals(3, count(hub, "🔒 مقفول"));

        press(hub, "🔑  فعّل كود");
        // The code dialog is kept before typing, because the keys must reach this dialog even if
        // another one later becomes the latest.
        Dialog code = ShadowDialog.getLatestDialog();
        inDialog("Sam Pro Max");
        for (char digit : "20261218".toCharArray()) {
            // KEYCODE_0 + digit - '0' maps each character to its key, e.g. '2' gives KEYCODE_0 +
            // 2, which is KEYCODE_2, since the digit key codes are consecutive.
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        clickable(inDialog("👑  فعّل Sam Pro Max")).performClick();
        dialogSays("الكود هذا موش مقبول.");
        // The refusal only counts once the typed digits were actually posted as the "code"
        // parameter.
        assertTrue(stubSaw("POST /pro.example/api/register_pro.php", "code", "20261218"));
        // A refused code leaves the dialog open for another try, and no pro service becomes
        // active.
        assertTrue(code.isShowing());
        for (String service : SubscriptionManager.PRO_SERVICES) assertFalse(SubscriptionManager.isActive(hub, service));
        clickable(inDialog("رجوع")).performClick();

        press(hub, "🎁  جرّب Sam Pro Max 3 أيام");
        // The trial first shows its own dialog title, then the refusal, and its request names the
        // service "promax".
        dialogSays("التجربة المجانية");
        dialogSays("التجربة موش متوفّرة.");
        assertTrue(stubSaw("POST /pro.example/api/restore_pro.php", "service", "promax"));

        press(hub, "⟳  استرجاع");
        dialogSays("ما لقينا حتى اشتراك على الجهاز هذا.\nاتصل بالريفوندور متاعك.");
        // Restore uses the same endpoint as the trial and is told apart by its "action" parameter;
        // afterwards all three tiles are still locked.
        assertTrue(stubSaw("POST /pro.example/api/restore_pro.php", "action", "restore"));
        assertEquals(3, count(hub, "🔒 مقفول"));
    }

    /** A service whose subscription is active opens; an expired one stays locked; back asks before leaving. */
    @Test
    public void anActiveServiceOpensAndBackAsksBeforeLeaving() throws Exception {
        // Expiry times are stored in seconds, hence the division by 1000: score expires in three
        // days, flix expired a minute ago.
        long now = System.currentTimeMillis() / 1000;
        application.getSharedPreferences("promax", 0).edit()
                .putString("code_score", "55667788").putLong("exp_score", now + 3 * 86400).putString("kind_score", "score")
                .putString("code_flix", "11223344").putLong("exp_flix", now - 60).putString("kind_flix", "flix").apply();
        ProMaxActivity hub = hub();
        // Only the unexpired score subscription counts, so one tile is unlocked and two stay
        // locked, the expired flix among them.
        assertEquals(1, count(hub, "✔ محلول"));
        assertEquals(2, count(hub, "🔒 مقفول"));

        // The account lists each service with its code, or locked, and this device's id.
        press(hub, "👤  حسابي");
        // The account summary is found by its id marker, and the checks below all read that one
        // string.
        String account = textWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "🆔");
        assertTrue(account, account.contains("كود 55667788"));
        assertTrue(account, account.contains("\u0645\u0642\u0641\u0648\u0644"));
        // The expired service's code must not be listed.
        assertFalse(account, account.contains("11223344"));
        // The summary ends with AddItemDialog's device id upper-cased with Locale.ROOT, so the
        // case change does not depend on the default locale.
        assertTrue(account, account.endsWith(new app.guide.AddItemDialog(application).deviceId().toUpperCase(java.util.Locale.ROOT)));
        // Dismissed so that later dialog lookups don't find the account dialog.
        ShadowDialog.getLatestDialog().dismiss();

        press(hub, "▶  شوف الماتشوات");
        started(ScoreHomeActivity.class);

        // Back does not leave at once: it asks, and only the exit button starts the goodbye screen
        // and finishes the hub.
        hub.onBackPressed();
        inDialog("تحب تخرج من Sam Pro Max؟");
        clickable(inDialog("🚪  نخرج")).performClick();
        started(GoodbyeActivity.class);
        assertTrue(hub.isFinishing());
    }
}

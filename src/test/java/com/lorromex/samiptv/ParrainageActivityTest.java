/*
 * Checks the referral screen against the stub server. text reads a field only while it is shown
 * and returns null otherwise, which lets the tests both wait for the code and check that the error
 * state hides it. With a seeded session, the screen posts the account's values and fills its
 * figures. Without one it must post nothing, which the tests show by comparing request counts.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import stubs.StubServer;

/** The referral screen shows this account's figures and code, and shares or copies it. */
public class ParrainageActivityTest extends StartScreens {

    private ParrainageActivity open() {
        // As the home's referral button opens it.
        return launch(ParrainageActivity.class, new Intent(application, ParrainageActivity.class));
    }

    private static String text(ParrainageActivity a, int id) {
        TextView v = a.findViewById(id);
        return v.isShown() ? v.getText().toString() : null;
    }

    @Test
    public void figuresAndCodeOfTheAccountAreShownSharedAndCopied() throws Exception {
        seedIptvActivation();
        ParrainageActivity a = open();
        // The code becomes visible only once the referral response is shown.
        assertTrue(settleUntil(() -> text(a, R.id.parrainage_code) != null));
        // The last logged POST is the one this screen sent. It carries the seeded session's token
        // and m3u values.
        StubServer.Req sent = stub.seen("POST /api.example/parrainage.php").get(stub.seen("POST /api.example/parrainage.php").size() - 1);
        assertEquals("123456789", sent.param("token"));
        assertEquals("tok", sent.param("m3u"));
        assertEquals("2", text(a, R.id.parrainage_count));
        // The months line is the resource string formatted with the count 2.
        assertEquals(a.getString(R.string.parrainage_months_value, 2), text(a, R.id.parrainage_months));
        // Only the shape of the expiry date is checked, as two digits, two digits and four digits.
        assertTrue(text(a, R.id.parrainage_expire).matches("\\d\\d/\\d\\d/\\d{4}"));
        String code = text(a, R.id.parrainage_code);
        assertTrue(code, code.startsWith("SAM"));
        assertEquals(View.GONE, a.findViewById(R.id.parrainage_progress).getVisibility());

        // The share button starts an ACTION_SEND intent whose text carries the code.
        a.findViewById(R.id.btn_whatsapp).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // Copy puts exactly the code on the clipboard as its first item.
        a.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutAnAccountCodeNothingIsAskedAndTheScreenSaysSo() throws Exception {
        // No session is seeded here, so the screen has no account code to send.
        int before = seen("POST /api.example/parrainage.php");
        ParrainageActivity a = open();
        // Three settle steps give any request time to go out before the counts are compared.
        settle(3);
        assertEquals(a.getString(R.string.parrainage_error), text(a, R.id.parrainage_message));
        assertEquals(null, text(a, R.id.parrainage_code));
        assertEquals(before, seen("POST /api.example/parrainage.php"));
    }
}

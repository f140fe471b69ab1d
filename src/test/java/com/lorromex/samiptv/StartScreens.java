package com.lorromex.samiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.guide.DialogHelper;
import testsupport.ScreenTest;

/** Helpers of the start, home, profiles, settings and referral tests. */
abstract class StartScreens extends ScreenTest {

    protected static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The configuration download that the start screen makes, done before a screen opens. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadConfig() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> DialogHelper.refreshConfig(application, (kotlin.coroutines.Continuation) cont));
    }

    protected static int seen(String request) {
        return stub.seen(request).size();
    }

    /** The showing dialog that holds a view with this text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** Clicks the view showing exactly this text in the root, or the tile that holds it. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view '" + text + "' in " + all(root));
        while (!v.isClickable() && v != root && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Clicks the button with this text in the showing dialog that holds it. */
    protected static void clickInDialog(String text) throws InterruptedException {
        Dialog d = dialogWith(text);
        if (d == null) throw new AssertionError("no dialog with '" + text + "'");
        click(d.getWindow().getDecorView(), text);
        settle(2);
    }

    /** Types digits on the PIN pad of the dialog showing the title, letting each check run. */
    protected static void typePin(String title, String digits) throws InterruptedException {
        Dialog pad = dialogWith(title);
        if (pad == null) throw new AssertionError("no PIN pad '" + title + "'");
        for (char c : digits.toCharArray()) {
            click(pad.getWindow().getDecorView(), String.valueOf(c));
            settle(1);
        }
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text under the view, shown or not. */
    protected static List<String> all(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

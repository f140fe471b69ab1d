package com.lorromex.samflix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import testsupport.ScreenTest;

/** Helpers of the SamFlix screen tests: the next started screen, remote keys and views found by their text. */
public abstract class SamflixScreenTest extends ScreenTest {

    /** Moves the focus to v, as the remote would (Robolectric keeps the activity's current focus apart). */
    protected static void focus(Activity a, View v) {
        if (!v.requestFocus()) throw new AssertionError("cannot focus " + v);
        shadowOf(a).setCurrentFocus(v);
    }

    /** The texts of the shown TextViews under root. */
    protected static java.util.List<String> textsIn(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(textsIn(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The first shown TextView under root whose text contains text, or null. */
    protected static TextView find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view holding the shown text text (the text itself or a parent). */
    protected static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    protected static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** The last request the stand-in servers saw under prefix (see ScreenTest.stubSaw), or null. */
    protected static stubs.StubServer.Req lastSeen(String prefix) {
        java.util.List<stubs.StubServer.Req> seen = stub.seen(prefix);
        return seen.isEmpty() ? null : seen.get(seen.size() - 1);
    }

    /** The first EditText under root, or null. */
    protected static android.widget.EditText editText(View root) {
        if (root instanceof android.widget.EditText) return (android.widget.EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog on screen now, or null. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}

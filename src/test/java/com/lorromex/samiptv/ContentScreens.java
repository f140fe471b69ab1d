package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.TimeZone;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ScreenTest;

/**
 * Helpers shared by the tests of the content screens (browse, guide, series, film sheet, event,
 * rubrique, new releases): they start behind an accepted IPTV activation, find what the user sees
 * by its text, press it, and follow the screens the app opens.
 */
public abstract class ContentScreens extends ScreenTest {

    private TimeZone zone;

    @Before
    public void activated() {
        seedIptvActivation();
    }

    /**
     * Screens that group by day count from local midnight: this sets the local time near noon, so
     * that stub data placed hours from now falls on the same days at any hour of the run.
     */
    protected void localTimeNearNoon() {
        zone = TimeZone.getDefault();
        int offset = 12 - (int) (System.currentTimeMillis() / 3_600_000L % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.ROOT, "GMT%+d", offset)));
    }

    @After
    public void restoreZone() {
        if (zone != null) TimeZone.setDefault(zone);
    }

    /** Creates, starts and shows the activity an opener's intent names. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the app started, which must be target. */
    protected Intent started(Class<?> target) throws InterruptedException {
        Intent intent = nextStarted();
        assertNotNull("no screen opened", intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the activity shows text, and returns that view. */
    protected static TextView shown(Activity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        settleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        assertNotNull("not on screen: " + text + " in " + texts(activity), found[0]);
        return found[0];
    }

    /** Waits until the activity no longer shows text. */
    protected static void gone(Activity activity, String text) throws InterruptedException {
        settleUntil(() -> find(activity.getWindow().getDecorView(), text) == null);
        assertTrue("still on screen: " + text, find(activity.getWindow().getDecorView(), text) == null);
    }

    /** Presses what shows text: the nearest clickable view holding it. */
    protected static void press(Activity activity, String text) throws InterruptedException {
        clickable(shown(activity, text)).performClick();
        settle(2);
    }

    /** The visible view of the latest dialog that shows text. */
    protected static TextView inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("not in the dialog: " + text, view);
        return view;
    }

    protected static View clickable(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** The first shown TextView under root whose text is exactly text. */
    protected static TextView find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the stubs got a request to prefix with parameter name = value. */
    protected static boolean stubSaw(String prefix, String name, String value) {
        return stub.seen(prefix).stream().anyMatch(r -> r.param(name).equals(value));
    }

    /** Downloads the app configuration as the app does at start (events, locked categories). */
    protected void appConfigLoaded() throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> app.guide.DialogHelper.INSTANCE.refreshConfig(application, c));
    }

    /** The address the player starts on. */
    protected static String playing(Intent player) {
        return list(player, "urls").get(player.getIntExtra("index", -1));
    }

    protected static List<String> list(Intent intent, String key) {
        return intent.getStringArrayListExtra(key);
    }
}

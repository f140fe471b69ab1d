package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.guide.AddItemDialog;
import app.guide.DialogHelper;
import app.ui.RegisterResult;
import app.ui.RoomHelper;

import stubs.StubServer;

/**
 * Base of the screen tests: the stand-in servers behind the sam.server setting, a TV screen, the
 * state an accepted activation leaves (seeded here in test code only, never by the app), and small
 * helpers to let background work finish and to read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public abstract class ScreenTest {
    protected static StubServer stub;
    protected Application application;

    @Before
    public void startStubs() throws Exception {
        if (stub == null) stub = StubServer.start();
        System.setProperty("sam.server", stub.base());
        application = RuntimeEnvironment.getApplication();
        DialogHelper.INSTANCE.setLoginLinks(null);
        RoomHelper.session = null;
    }

    @After
    public void clearSetting() {
        System.clearProperty("sam.server");
    }

    /** The IPTV session an accepted device activation leaves: the content links and the code. */
    protected void seedIptvActivation() {
        String b = "https://content.example/";
        DialogHelper.INSTANCE.setLoginLinks(new app.guide.LoginLinks("tok", b + "live/categories.php",
                b + "live/streams.php", b + "live/epg.php", b + "vod/categories.php", b + "vod/streams.php",
                b + "vod/info.php", b + "series/categories.php", b + "series/streams.php", b + "series/info.php"));
        new AddItemDialog(application).setCode("123456789");
    }

    /** The SamFlix session an accepted activation leaves. */
    protected void seedSamflixSession() {
        String b = "https://content.example/";
        RoomHelper.session = new app.ui.LoginLinks("tok", b + "vod/categories.php", b + "vod/streams.php",
                b + "vod/info.php", b + "series/categories.php", b + "series/streams.php", b + "series/info.php");
        long now = System.currentTimeMillis() / 1000;
        RoomHelper.INSTANCE.setRoomInfo(new RegisterResult("u", "p", "tok", b + "login.php", "", "Pack",
                now - 86400, now + 10 * 86400));
        RoomHelper.INSTANCE.setRoomCode("123456789");
    }

    /** Runs the main looper in small steps while background requests answer. */
    protected static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** Settles until a condition holds (or about 8 s pass). */
    protected static boolean settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 160 && !done.getAsBoolean(); i++) settle(1);
        return done.getAsBoolean();
    }

    /** The next activity the app started, waiting for background work to start it. */
    protected Intent nextStarted() throws InterruptedException {
        settleUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        return shadowOf(application).getNextStartedActivity();
    }

    /** One press of a remote key on the activity. */
    protected static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The texts of the visible TextViews of an activity. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** The first view of a type in a view tree, or null. */
    protected static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the stand-in servers answered a request, e.g. "GET /catalog.example/feeds/app.json". */
    protected static boolean stubSaw(String request) {
        return !stub.seen(request).isEmpty();
    }
}

/*
 * A manual runner, selected by -Pstart, that boots a chosen app part on the stub servers, replays
 * key presses and reports what ends up on screen. It keeps its own stack of activity controllers:
 * settle drives the main looper and pushes each activity the app starts, pausing and stopping the
 * one beneath, so current() is the last one started. Each key goes to the latest dialog when it is
 * showing, else to the current activity. The report prints visible texts, writes a PNG of the
 * window with any showing dialog drawn centred on top, and lists the requests the stubs saw.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.StubServer;

/**
 * The start command (README; mvn -B test -Pstart [-Dapp=samflix] [-Dkeys=DPAD_DOWN,ENTER]): starts
 * the stubs, points the server setting at them, launches the launcher activity of the chosen app
 * part on a TV screen, sends the key presses, then prints the activity on screen with its visible
 * texts, the requests the stubs answered, and saves a screenshot under target/. Not part of the
 * normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartApp {
    /**
     * Controllers in start order; the last is the screen in front. Entries are never removed, only
     * destroyed once finishing.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        System.setProperty("sam.server", StubServer.start().base());
        // A blank or missing app property falls back to samiptv; -Dapp=samflix launches
        // com.lorromex.samflix.SplashActivity.
        String app = System.getProperty("app", "").isBlank() ? "samiptv" : System.getProperty("app").trim();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.lorromex." + app + ".SplashActivity"));
        launch(main);
        // 50 rounds give about 5 s of looper clock and 5 s of real time for the splash to make its
        // requests and start the next screen.
        settle(50);
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isBlank()) continue;
            // Key names are trimmed, upper-cased and prefixed, so "dpad_down" becomes
            // KEYCODE_DPAD_DOWN.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim().toUpperCase());
            // The dialog is looked up once per key, before both events, so a dialog opened by the
            // down event does not receive the matching up.
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(action, code);
                if (dialog != null && dialog.isShowing()) dialog.dispatchKeyEvent(event);
                else current().dispatchKeyEvent(event);
            }
            System.out.println("key " + key.trim());
            settle(20);
        }
        report(app);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's explicit component, which is why settle passes on
        // only intents that have one.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!started.isEmpty()) {
            ActivityController<? extends Activity> prev = started.get(started.size() - 1);
            prev.pause().stop();
            // A stopped activity that did not call finish stays alive, like an entry of the back
            // stack; only finishing ones are destroyed.
            if (prev.get().isFinishing()) prev.destroy();
        }
        started.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity current() { return started.get(started.size() - 1).get(); }

    /** Runs the main looper for rounds of 100 ms (clock and real time, for background IO), following started activities. */
    private void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets background threads get their answers from the stub server, which
            // advancing the looper clock alone does not wait for.
            Thread.sleep(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) continue;
            // Intents without a component or aimed at another package, such as a hand-off to an
            // outside app, are printed and not launched.
            if (next.getComponent() == null || !next.getComponent().getPackageName().startsWith("com.lorromex")) {
                System.out.println("started outside the app: " + next);
            } else {
                launch(next);
            }
        }
    }

    private void report(String app) throws Exception {
        Activity activity = current();
        System.out.println("\n=== " + app + ": on screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        texts(decor, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        File png = new File("target/start-" + app + ".png");
        // Math.max(1, …) guards against a decor never laid out, as createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            // On a 1920x1080 screen (960x540 dp at xhdpi), an 800x400 dialog is shifted by (560,
            // 340) so it lands in the centre.
            c.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
        }
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screenshot " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        System.out.println("requests the stubs answered: " + StubServer.start().seen("") + "\n");
    }

    /** Prints the text of every shown TextView under view, in tree order. */
    private static void texts(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped at once.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Blank texts are dropped and newlines become spaces, so each text prints as one line.
            if (t != null && t.toString().trim().length() > 0) System.out.println(indent + t.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }
}

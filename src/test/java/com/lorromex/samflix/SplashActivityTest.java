/*
 * Drives the SamFlix start-up under Robolectric by building SplashActivity from the launcher
 * intent resolved out of the manifest, then reading the intent it starts to see where start-up
 * leads. The seeded state decides the path: no code leads to activation, a saved code plus a crash
 * file leads to a register request, a crash report and then activation, and a session leads to the
 * welcome screen and then home. Requests are read from stub's log. Counts are taken before a start
 * and compared after it, because the log can already hold earlier requests. A last test checks
 * that screens needing a session send the user back to the splash.
 */
package com.lorromex.samflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ui.RoomHelper;
import stubs.StubServer;

/** Start and activation, crash report: the SamFlix launcher, its startup tasks and where they lead. */
public class SplashActivityTest extends SamflixScreenTest {

    /** The launcher intent the host builds for the SamFlix part, from the manifest. */
    private Intent launcher() {
        // Scoping the query to the application's package keeps out launchers of other packages,
        // and queryIntentActivities reads the MAIN/LAUNCHER filters from the manifest, so this
        // fails if SplashActivity loses its launcher filter.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo r : found) {
            if (r.activityInfo.name.equals(SplashActivity.class.getName())) {
                // Copying main keeps its action and category, so the splash starts with the same
                // intent a launcher would send.
                return new Intent(main).setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        // Reaching here means no launcher entry names SplashActivity; the message gives how many
        // other launchers were found.
        throw new AssertionError("no SamFlix launcher in " + found.size() + " launchers");
    }

    private Intent startFromLauncher() throws InterruptedException {
        // setup() runs the splash through create, start and resume, which lets its start-up tasks
        // launch the next screen; callers check that screen through the returned intent.
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        return nextStarted();
    }

    @Test
    public void launcherWithNoCodeOpensActivationWhereTheLicenceServerRefusesATypedCode() throws Exception {
        Intent next = startFromLauncher();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        // No error extra is expected, because without a saved code nothing was registered and so
        // nothing was refused.
        assertNull(next.getStringExtra("error"));

        ActivationActivity a = Robolectric.buildActivity(ActivationActivity.class, next).setup().get();
        settle(2);
        assertTrue(texts(a).toString(), texts(a).contains("ID: " + new app.ui.StbInfo(application).stbId()));
        // Digit key codes are consecutive, so '4' maps to KEYCODE_0 + 4, which is KEYCODE_4.
        for (char c : "246813579".toCharArray()) press(a, KeyEvent.KEYCODE_0 + (c - '0'));
        assertEquals("246813579", a.input.getText().toString());
        assertTrue(a.activateBtn.isEnabled());

        a.activateBtn.performClick();
        assertTrue(settleUntil(() -> !a.loading));
        // The last recorded register request is the one this click sent; earlier entries may come
        // from other starts.
        List<StubServer.Req> sent = stub.seen("POST /portal.example/api/register.php");
        assertEquals("246813579", sent.get(sent.size() - 1).param("code"));
        assertEquals(View.VISIBLE, a.message.getVisibility());
        assertEquals("الكود هذا موش مقبول.", a.message.getText().toString());
        // A refusal must leave no session, start no screen and keep activation open.
        assertNull(RoomHelper.session);
        assertNull(shadowApp().getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void savedCodeIsRegisteredAgainAtStartAndItsRefusalReachesActivationAfterTheCrashReport() throws Exception {
        // A code saved under "code" in the "samflix" preferences is what makes the splash register
        // again at start.
        application.getSharedPreferences("samflix", 0).edit().putString("code", "135792468").apply();
        File crash = new File(application.getFilesDir(), "crash.txt");
        Files.write(crash.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        // Existing crash reports are counted so that the one sent by this start sits at index
        // reports.
        int reports = stub.seen("POST /updates.example/reports/crash.php").size();

        Intent next = startFromLauncher();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        // The refusal reaches activation as the error extra instead of being shown on the splash.
        assertEquals("الكود هذا موش مقبول.", next.getStringExtra("error"));
        List<StubServer.Req> sent = stub.seen("POST /portal.example/api/register.php");
        assertEquals("135792468", sent.get(sent.size() - 1).param("code"));
        List<StubServer.Req> crashes = stub.seen("POST /updates.example/reports/crash.php");
        assertEquals(reports + 1, crashes.size());
        // The report carries the file's text as trace, and the file is deleted once the report was
        // accepted.
        assertTrue(crashes.get(reports).param("trace").contains("boom"));
        assertFalse(crash.exists());

        ActivationActivity a = Robolectric.buildActivity(ActivationActivity.class, next).setup().get();
        // Activation fills its input with the saved code and shows the brought error.
        assertEquals("135792468", a.input.getText().toString());
        assertEquals(View.VISIBLE, a.message.getVisibility());
        assertEquals("الكود هذا موش مقبول.", a.message.getText().toString());
        assertNull(RoomHelper.session);
    }

    @Test
    public void aRejectedCrashReportKeepsTheFileForTheNextStart() throws Exception {
        File crash = new File(application.getFilesDir(), "crash.txt");
        // An empty crash file still triggers one report, but because the report is rejected the
        // file must stay for the next start.
        Files.write(crash.toPath(), new byte[0]);
        int reports = stub.seen("POST /updates.example/reports/crash.php").size();
        startFromLauncher();
        assertEquals(reports + 1, stub.seen("POST /updates.example/reports/crash.php").size());
        assertTrue(crash.exists());
    }

    @Test
    public void withASessionTheStartGreetsThenOpensHome() throws Exception {
        seedSamflixSession();
        Intent next = startFromLauncher();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertTrue(texts(w).contains("عسلامة بيك!"));
        // The centre key on welcome both starts home and finishes welcome, so back does not return
        // to it.
        press(w, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    @Test
    public void screensBehindTheSessionSendTheUserToTheStart() throws Exception {
        // No session is seeded in this test, so each listed screen must redirect to the splash as
        // soon as it is built.
        for (Class<? extends android.app.Activity> c : List.of(HomeActivity.class, DetailActivity.class, SearchActivity.class,
                PartyJoinActivity.class, WelcomeActivity.class)) {
            android.app.Activity a = Robolectric.buildActivity(c).setup().get();
            // getNextStartedActivity removes the intent it returns, so each iteration reads only
            // the redirect of its own screen.
            Intent next = shadowApp().getNextStartedActivity();
            assertNotNull(c.getSimpleName(), next);
            assertEquals(c.getSimpleName(), SplashActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(c.getSimpleName(), a.isFinishing());
        }
    }

    /**
     * The shadow holds the queue of started intents that the redirect checks read.
     */
    private org.robolectric.shadows.ShadowApplication shadowApp() {
        return org.robolectric.Shadows.shadowOf(application);
    }
}

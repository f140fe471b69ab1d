/*
 * Covers the SamIPTV update path: the offer read from update.json, the APK download, the sha256
 * check and the install intent. The first test lets ProMaxActivity check for updates by itself.
 * The install is first blocked until installs from unknown sources are allowed, and it goes ahead
 * after the screen is restarted. The other two tests skip the automatic check through
 * AppUpdater.updateChecked and click an UpdateClickListener directly with a built offer. One offer
 * has a digest the file cannot match, and the other points at a local server that announces an
 * oversized body.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.guide.AppUpdater;
import app.guide.UpdateClickListener;
import app.guide.UpdateInfo;

/** The update offer (updates.example), its APK (downloads.example) checked by sha256, and its install. */
public class AppUpdaterTest extends ContentScreens {

    /**
     * Offer URL for the hand-built UpdateInfo objects of the last two tests.
     */
    private static final String APK_URL = "https://downloads.example/samiptv/SamIPTV-1.1.apk";

    /**
     * Where a downloaded APK is expected, under the cache's updates folder; the fileprovider URI
     * of the install names the same path.
     */
    private File apk() {
        return new File(application.getCacheDir(), "updates/SamIPTV-2.apk");
    }

    /** The automatic check of a screen that offers updates (the ProMax hub), then install once allowed. */
    @Test
    public void theOfferDownloadsAndInstallsOnceInstallsAreAllowed() throws Exception {
        // false lets the hub run its automatic check on start; the other tests set it to true so
        // that no offer dialog interferes.
        AppUpdater.updateChecked = false;
        ActivityController<ProMaxActivity> hub = Robolectric.buildActivity(ProMaxActivity.class,
                new Intent(application, ProMaxActivity.class)).setup();
        assertTrue(settleUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mise à jour 1.1 disponible") != null));
        assertTrue(stubSaw("GET /updates.example/samiptv/update.json"));
        inDialog("Guide TV plus rapide et corrections.");
        clickable(inDialog("Installer")).performClick();

        // Without the install permission, the click starts the unknown-sources setting for this
        // package and shows a toast; the APK is already downloaded by then.
        Intent allow = nextStarted();
        assertNotNull("nothing started; toast: " + ShadowToast.getTextOfLatestToast(), allow);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", allow.getAction());
        assertEquals("package:com.lorromex.samiptv", allow.getDataString());
        assertEquals(application.getString(R.string.unknown_sources_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(stubSaw("GET /downloads.example/samiptv/SamIPTV-1.1.apk"));
        assertTrue(apk().isFile());

        // After the permission is granted, restarting the hub resumes the pending install, which
        // opens the APK through a content URI with read permission granted.
        shadowOf(application.getPackageManager()).setCanRequestPackageInstalls(true);
        hub.pause().stop().restart().start().resume();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lorromex.samiptv.fileprovider/updates/SamIPTV-2.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** An APK whose bytes do not hash to the offer's sha256 is deleted and not installed. */
    @Test
    public void aDownloadWithAnotherSha256IsRefused() throws Exception {
        AppUpdater.updateChecked = true;
        shadowOf(application.getPackageManager()).setCanRequestPackageInstalls(true);
        ProMaxActivity hub = open(ProMaxActivity.class, new Intent(application, ProMaxActivity.class));
        // The 64 NUL chars become 64 'a' characters, a digest of the right length that the
        // downloaded bytes will not match.
        UpdateInfo altered = new UpdateInfo(2, "1.1", APK_URL, "", false, new String(new char[64]).replace('\0', 'a'), false);
        // onClick(null) starts the download directly, without going through the offer dialog.
        new UpdateClickListener(hub, LifecycleOwnerKt.getLifecycleScope(hub), altered).onClick(null);
        assertTrue(settleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(hub.getString(R.string.inst_update_err, "fichier modifié (empreinte)"), ShadowToast.getTextOfLatestToast());
        assertFalse(apk().exists());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    /** An APK announced larger than 150 MiB is refused before its body is read. */
    @Test
    public void anApkOverTheSizeLimitIsRefused() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back below.
        HttpServer big = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        big.createContext("/", ex -> {
            // 157286401 is 150 × 1048576 + 1, one byte over 150 MiB; the handler closes without
            // writing any body.
            ex.sendResponseHeaders(200, 157286401L);
            ex.close();
        });
        big.start();
        try {
            // Points the sam.server system property at the local server, which these refusal
            // checks rely on.
            System.setProperty("sam.server", "http://127.0.0.1:" + big.getAddress().getPort());
            AppUpdater.updateChecked = true;
            shadowOf(application.getPackageManager()).setCanRequestPackageInstalls(true);
            ProMaxActivity hub = open(ProMaxActivity.class, new Intent(application, ProMaxActivity.class));
            UpdateInfo offer = new UpdateInfo(2, "1.1", APK_URL, "", false, "", false);
            new UpdateClickListener(hub, LifecycleOwnerKt.getLifecycleScope(hub), offer).onClick(null);
            assertTrue(settleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(hub.getString(R.string.inst_update_err, "APK trop gros"), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(application).getNextStartedActivity());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            big.stop(0);
        }
    }
}

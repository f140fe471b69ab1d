/*
 * Finds SplashActivity among the package's launcher activities, runs it, and checks that its
 * startup work fetched and kept the app configuration before it opened ActivationActivity. The
 * request counter seen() is read before and after each stage, so only the requests made by that
 * stage count.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.guide.AddItemDialog;
import app.guide.DialogHelper;

/** The samiptv launcher runs its startup work, then opens its first screen. */
public class SplashActivityTest extends StartScreens {

    @Test
    public void launcherLoadsConfigurationThenOpensActivation() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        Intent launch = null;
        // Resolving through the package manager proves the splash is declared as a MAIN/LAUNCHER
        // activity, not only that the class exists.
        for (ResolveInfo info : application.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(SplashActivity.class.getName())) {
                launch = new Intent(main).setClassName(application, info.activityInfo.name);
            }
        }
        assertTrue("SplashActivity is a launcher", launch != null);
        int before = seen("GET /catalog.example/feeds/app.json");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The splash starts activation with no error extra and finishes itself.
        Intent next = nextStarted();
        assertEquals(ActivationActivity.class.getName(), target(next));
        assertNull(next.getStringExtra("error"));
        assertTrue(splash.isFinishing());
        // The startup work read the app configuration from the server and kept it.
        assertTrue(seen("GET /catalog.example/feeds/app.json") > before);
        // Banners read from the kept configuration show that it was stored, not only fetched.
        assertFalse(DialogHelper.getBanners(application, true).isEmpty());

        // The first screen: the device id and the code keypad, no error, nothing sent.
        int sent = seen("POST /portal.example/");
        ActivationActivity activation = launch(ActivationActivity.class, next);
        settle(3);
        // The device id appears upper-cased inside the activation_device_id string.
        String id = new AddItemDialog(application).deviceId().toUpperCase();
        assertTrue(texts(activation).toString(), texts(activation).contains(activation.getString(R.string.activation_device_id, id)));
        assertTrue(texts(activation).containsAll(java.util.Arrays.asList("1", "0", "\u232b", "\u2713")));
        assertEquals(View.GONE, activation.findViewById(R.id.iptv_activation_error).getVisibility());
        // Opening activation and letting it settle sends nothing to the portal, since no code was
        // typed.
        assertEquals(sent, seen("POST /portal.example/"));
    }
}

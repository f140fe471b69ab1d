/*
 * Exercises ProfilesActivity through an ActivityController, so the home can be paused and resumed
 * around it, and checks each switch in ProfileRepository as well as on screen. Every switch and
 * the settings entry go through a PIN dialog driven by typePin. A wrong PIN comes first to show
 * that nothing changes, then the right one. A profile's own PIN guards switching to it, while the
 * parental PIN kept under "pin" in the AddItemDialog prefs guards leaving the kids profile and
 * opening profile settings.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.guide.AddItemDialog;
import app.guide.ProfileRepository;

/**
 * A profile created with a PIN is listed and switching to it asks that PIN (the home then
 * rebuilds for it); leaving a kids profile asks the parental PIN; the profile settings, behind
 * the parental PIN, choose the home sections.
 */
public class ProfilesActivityTest extends StartScreens {

    /** As the home's profile button opens it. */
    private ActivityController<ProfilesActivity> open() {
        // setup() takes the activity to the resumed state, so its list is built when this returns.
        return Robolectric.buildActivity(ProfilesActivity.class, new Intent(application, ProfilesActivity.class)).setup();
    }

    private String current() {
        // Reads the stored current profile, so a switch counts only once it has been saved.
        return ProfileRepository.currentProfile(application).name;
    }

    @Test
    public void profileCreatedWithPinIsListedAndSwitchingToItAsksThatPin() throws Exception {
        seedIptvActivation();
        loadConfig();
        // The home is built first so its avatar initial shows the starting profile, "P" for
        // Principal, and can be checked again after the switch.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(application, HomeActivity.class)).setup();
        assertEquals("P", ((TextView) home.get().findViewById(R.id.profileAvatar)).getText().toString());
        // Paused rather than destroyed, so resuming it later shows whether it rebuilds for the new
        // profile.
        home.pause();

        ActivityController<ProfilesActivity> screen = open();
        assertTrue(texts(screen.get()).contains("Principal"));
        screen.get().findViewById(R.id.profilesAdd).performClick();
        settle(1);
        Dialog form = dialogWith("Nouveau profil");
        firstOf(form.getWindow().getDecorView(), EditText.class).setText("Yasmine");
        click(form.getWindow().getDecorView(), "Protéger par un code PIN");
        // Because the PIN option was ticked, OK on the name form leads to the PIN entry.
        clickInDialog(application.getString(R.string.dialog_ok));
        typePin("Code PIN de Yasmine", "1234");
        settle(2);
        // The new profile is second in the stored list, index 1 after Principal, and creating it
        // does not switch to it.
        assertEquals("1234", ProfileRepository.loadProfiles(application).get(1).pin);
        ProfilesActivity list = screen.get();
        assertTrue(texts(list).toString(), texts(list).contains("Yasmine 🔒"));
        assertEquals("Principal", current());

        click(list.getWindow().getDecorView(), "Yasmine 🔒");
        settle(1);
        // A wrong PIN keeps the current profile and leaves the list open; the right one switches
        // profile and finishes the list.
        typePin("Code PIN de Yasmine", "0000");
        assertEquals("Principal", current());
        assertFalse(list.isFinishing());
        typePin("Code PIN de Yasmine", "1234");
        assertEquals("Yasmine", current());
        assertTrue(list.isFinishing());

        // Back on the home, it rebuilds for the new profile.
        home.resume();
        settle(1);
        // After resume the avatar shows "Y", Yasmine's initial.
        assertEquals("Y", ((TextView) home.get().findViewById(R.id.profileAvatar)).getText().toString());
    }

    @Test
    public void leavingAKidsProfileAsksTheParentalPin() throws Exception {
        new AddItemDialog(application).prefs.edit().putString("pin", "4321").commit();
        // The profile is created with its flag set to true and no PIN, and it is made current
        // before the list opens, so tapping Principal means leaving it.
        ProfileRepository.setCurrent(application, ProfileRepository.createProfile(application, "Enfants", true, null).id);
        ProfilesActivity list = open().get();
        click(list.getWindow().getDecorView(), "Principal");
        settle(1);
        // Leaving asks the parental PIN under the generic PIN title; 1111 is refused and nothing
        // changes.
        typePin(list.getString(R.string.pin_title), "1111");
        assertEquals("Enfants", current());
        typePin(list.getString(R.string.pin_title), "4321");
        assertEquals("Principal", current());
        assertTrue(list.isFinishing());
    }

    @Test
    public void profileSettingsBehindTheParentalPinHideAHomeSection() throws Exception {
        new AddItemDialog(application).prefs.edit().putString("pin", "4321").commit();
        ProfilesActivity list = open().get();
        list.findViewById(R.id.profilesManage).performClick();
        settle(1);
        typePin(list.getString(R.string.pin_title), "1111");
        // A wrong parental PIN starts no activity; only the right one starts
        // ProfileSettingsActivity.
        assertNull(shadowOf(application).getNextStartedActivity());
        typePin(list.getString(R.string.pin_title), "4321");
        Intent next = nextStarted();
        assertEquals(ProfileSettingsActivity.class.getName(), target(next));

        ProfileSettingsActivity settings = launch(ProfileSettingsActivity.class, next);
        String live = settings.getString(R.string.category_live);
        // Tapping the ticked live row flips it to the crossed mark and drops "live" from the
        // current profile's allowed ids.
        click(settings.findViewById(R.id.profileDetail), "✓  " + live);
        assertTrue(texts(settings).contains("✗  " + live));
        assertFalse(ProfileRepository.currentProfile(application).allowedIds.contains("live"));

        seedIptvActivation();
        loadConfig();
        HomeActivity home = launch(HomeActivity.class, new Intent(application, HomeActivity.class));
        // The home then hides the live button while other sections, such as movies, stay visible.
        assertEquals(View.GONE, home.findViewById(R.id.btnLive).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnMovies).getVisibility());
    }
}

/*
 * Opens the settings screen and reads its rows by position in settingsList: row 0 is the player
 * choice and row 1 the parental PIN. Each choice is made through dialogs and checked both in the
 * row text and in storage. The player mode is read from the "samiptv_player" prefs, the PIN
 * through AddItemDialog.verifyPin.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import app.guide.AddItemDialog;

/** The settings screen chooses the video player and creates / changes the parental PIN. */
public class SettingsActivityTest extends StartScreens {

    private SettingsActivity open() {
        // As the home's settings button opens it.
        return launch(SettingsActivity.class, new Intent(application, SettingsActivity.class));
    }

    private static String row(SettingsActivity s, int index) {
        // Rows are TextViews directly under the list layout and are found by index, so reordering
        // the rows breaks these lookups.
        return ((TextView) ((LinearLayout) s.findViewById(R.id.settingsList)).getChildAt(index)).getText().toString();
    }

    @Test
    public void playerModeIsChosenAndShown() throws Exception {
        SettingsActivity s = open();
        String player = s.getString(R.string.settings_player);
        // The screen starts on the internal player; picking the system one updates the row and
        // stores mode 2, while getInt's default of 1 applies only if nothing was stored.
        assertEquals(player + " — " + s.getString(R.string.settings_player_internal), row(s, 0));
        click(s.findViewById(R.id.settingsList), row(s, 0));
        clickInDialog(s.getString(R.string.player_system_title));
        assertEquals(player + " — " + s.getString(R.string.player_system_title), row(s, 0));
        assertEquals(2, application.getSharedPreferences("samiptv_player", 0).getInt("mode", 1));
        // The chooser dialog has closed.
        assertNull(dialogWith(s.getString(R.string.settings_player_internal)));
    }

    @Test
    public void parentalPinIsCreatedThenChangedOnlyWithTheCurrentOne() throws Exception {
        SettingsActivity s = open();
        String pinRow = s.getString(R.string.settings_pin) + " — ";
        // With no PIN set, the row goes straight to entering a new PIN and then confirming it.
        assertEquals(pinRow + s.getString(R.string.settings_pin_none), row(s, 1));
        click(s.findViewById(R.id.settingsList), row(s, 1));
        settle(1);
        typePin(s.getString(R.string.settings_pin_new), "1234");
        typePin(s.getString(R.string.settings_pin_confirm), "1234");
        assertTrue(new AddItemDialog(application).verifyPin("1234"));
        assertEquals(pinRow + s.getString(R.string.settings_pin_set), row(s, 1));

        // Changing it asks the current PIN first; a wrong one opens nothing.
        click(s.findViewById(R.id.settingsList), row(s, 1));
        settle(1);
        typePin(s.getString(R.string.pin_title), "0000");
        // A wrong current PIN shows the error and never reaches the new-PIN dialog.
        assertNotNull(dialogWith("Code PIN incorrect"));
        assertNull(dialogWith(s.getString(R.string.settings_pin_new)));
        typePin(s.getString(R.string.pin_title), "1234");
        typePin(s.getString(R.string.settings_pin_new), "5678");
        // A confirmation that differs keeps the old PIN and asks again.
        typePin(s.getString(R.string.settings_pin_confirm), "5679");
        // A confirmation that does not match stores nothing, so the old PIN still verifies and the
        // confirmation is asked again.
        assertTrue(new AddItemDialog(application).verifyPin("1234"));
        typePin(s.getString(R.string.settings_pin_confirm), "5678");
        assertTrue(new AddItemDialog(application).verifyPin("5678"));
        assertFalse(new AddItemDialog(application).verifyPin("1234"));
    }
}

/*
 * Robolectric tests for the screen that edits the num_string_N preferences. Fields are filled from
 * the stored values, and an edit must be stored once the activity has paused. Save starts
 * SettingsActivity with FLAG_ACTIVITY_CLEAR_TOP, and back finishes the screen. The screen finishes
 * itself when HostKeyboard.set gets false as its second argument. A back press routed through
 * InterstitialBack must wait for onInterstitialClose with the OtherBack string.
 */
package com.lantavel.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.lantavel.template.HostKeyboard;
import com.lantavel.template.InterstitialBack;
import com.lantavel.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StringsForNumbersActivityTest {

    @Test
    public void stringsAreLoadedSavedOnPauseAndSaveReturnsToSettings() {
        HostKeyboard.set(true, true);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        sp.edit().putString("num_string_3", "three").commit();
        // Keeping the controller lets the test drive pause and resume itself, which
        // Robolectric.setupActivity does not allow.
        ActivityController<StringsForNumbersActivity> controller = Robolectric.buildActivity(StringsForNumbersActivity.class).setup();
        StringsForNumbersActivity activity = controller.get();
        assertEquals("three", ((EditText) activity.findViewById(R.id.number_3_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.number_7_text)).setText("seven");
        activity.findViewById(R.id.hotkeys_save_btn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The stored strings are only checked after this pause, the point by which the edited
        // field must have been written.
        controller.pause();
        assertEquals("seven", sp.getString("num_string_7", null));
        // The untouched field keeps the value it was loaded with.
        assertEquals("three", sp.getString("num_string_3", null));

        // Resumes before the back tap so that the header button acts on a running activity.
        controller.resume();
        activity.findViewById(R.id.header).findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesItselfWhenTheKeyboardIsNotTheDefault() {
        HostKeyboard.set(true, false);
        assertTrue(Robolectric.setupActivity(StringsForNumbersActivity.class).isFinishing());
    }

    @Test
    public void backWithAnInterstitialShownFinishesWhenItCloses() {
        HostKeyboard.set(true, true);
        StringsForNumbersActivity activity = Robolectric.setupActivity(StringsForNumbersActivity.class);
        // The press alone must leave the screen open; finishing waits for the close callback with
        // the OtherBack string.
        InterstitialBack.press(activity);
        assertFalse(activity.isFinishing());
        activity.onInterstitialClose(activity.getString(R.string.OtherBack));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests for the settings screen: stored toggles, finishing when HostKeyboard reports
 * the keyboard is not the default, the theme row opening CustomActivity for a result, and the
 * rules for the rate dialog. Each test starts from the @Before state, which uses the settings in
 * which the screen stays open. It also clears the static SettingsActivity.rateShown, because a
 * static keeps its value between tests in one process. tapTheme is the shared probe: it taps the
 * theme row and either returns the rate dialog or asserts that CustomActivity was started instead.
 */
package com.lantavel.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import com.lantavel.template.HostKeyboard;
import com.lantavel.template.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * These are the application's default preferences. The activity's writes show up here, so the
     * tests read its stored keys directly.
     */
    private SharedPreferences sp;

    @Before
    public void keyboardIsTheDefault() {
        HostKeyboard.set(true, true);
        SettingsActivity.rateShown = false;
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static SettingsActivity open() {
        return Robolectric.setupActivity(SettingsActivity.class);
    }

    /** Taps the theme row; returns the rate dialog when it shows, else null after the theme screen opened. */
    private static Dialog tapTheme(SettingsActivity activity) {
        // Clears earlier dialogs so that getLatestDialog below only sees one raised by this tap.
        ShadowDialog.reset();
        activity.findViewById(R.id.theme_selection_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, the tap must have gone straight to the theme screen, so the next intent
        // started for a result must name CustomActivity.
        if (dialog == null) {
            ShadowActivity.IntentForResult theme = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CustomActivity.class.getName(), theme.intent.getComponent().getClassName());
        }
        return dialog;
    }

    @Test
    public void togglesAreStoredAndShownAgain() {
        // One tap turns vibration from on to off. sound_on must still be stored as true even
        // though only vibration was tapped.
        open().findViewById(R.id.vibration_onoff).performClick();
        assertFalse(sp.getBoolean("vibrate_on", true));
        assertTrue(sp.getBoolean("sound_on", false));

        // A fresh activity instance must load the stored values back into the toggles: vibration
        // off, preview still on.
        SettingsActivity reopened = open();
        assertFalse(((ToggleButton) reopened.findViewById(R.id.vibration_onoff)).isChecked());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.previewn_onoff)).isChecked());
    }

    @Test
    public void setTheKeyboardSaysAllDoneAndBackCloses() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.set_the_keyboard_button).performClick();
        assertEquals("All done!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.header).findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesItselfWhenTheKeyboardIsNotTheDefault() {
        // Passing false as the second argument makes setup end with the activity finishing, as
        // asserted below.
        HostKeyboard.set(true, false);
        assertTrue(open().isFinishing());
    }

    @Test
    public void themeScreenDoneFocusesTheTestField() {
        SettingsActivity activity = open();
        assertNull(tapTheme(activity));
        // Simulates CustomActivity returning RESULT_OK. The activity must respond by focusing the
        // test field.
        shadowOf(activity).receiveResult(new Intent(activity, CustomActivity.class), Activity.RESULT_OK, null);
        assertTrue(activity.findViewById(R.id.test_edit_text).isFocused());
    }

    @Test
    public void rateDialogShowsOncePerProcessAndNotOnFirstRun() {
        // FIRST_TIME_SP has not been set to false yet, so the first tap shows no dialog and opens
        // the theme screen.
        assertNull(tapTheme(open()));

        sp.edit().putBoolean("FIRST_TIME_SP", false).commit();
        SettingsActivity activity = open();
        Dialog rate = tapTheme(activity);
        Calendar now = Calendar.getInstance();
        // RATE_DATE is stored as day/month with Calendar.MONTH counted from zero, so 5 March gives
        // "5/2". Showing the dialog records today's date.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.MONTH), sp.getString("RATE_DATE", null));
        // Declining dismisses the dialog and still opens the theme screen, as asserted next.
        rate.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(rate.isShowing());
        assertEquals(CustomActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // rateShown stays true for the rest of this process, so a further tap goes straight to the
        // theme screen.
        assertNull(tapTheme(activity));
    }

    @Test
    public void rateDialogIsNotShownTwiceOnOneDay() {
        Calendar now = Calendar.getInstance();
        // With today's date already stored as RATE_DATE, the dialog is skipped even though
        // rateShown was reset to false.
        sp.edit().putBoolean("FIRST_TIME_SP", false)
                .putString("RATE_DATE", now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.MONTH)).commit();
        assertNull(tapTheme(open()));
    }

    @Test
    public void rateYesStoresRatedAndOpensTheMarketWhenThereIsOne() {
        sp.edit().putBoolean("FIRST_TIME_SP", false).commit();
        SettingsActivity activity = open();
        // No activity resolves the market intent yet. So yes records RATED_SP and shows the "Rate
        // not available." toast.
        tapTheme(activity).findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(sp.getBoolean("RATED_SP", false));
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());

        Uri market = Uri.parse("market://details?id=" + activity.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Registers a store that resolves the market intent. It then resets rateShown, RATE_DATE
        // and RATED_SP so the dialog shows again on a new instance.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        SettingsActivity.rateShown = false;
        sp.edit().remove("RATE_DATE").remove("RATED_SP").commit();
        activity = open();
        tapTheme(activity).findViewById(R.id.dialog_button_yes).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void ratedUsersSeeTheDialogAgainEveryTenthTap() {
        // For a rated user the counter starts at 8. The first tap raises it to 9 with no dialog.
        // The second tap shows the dialog and stores 0.
        sp.edit().putBoolean("FIRST_TIME_SP", false).putBoolean("RATED_SP", true).putInt("RATE_CLICK_SP", 8).commit();
        SettingsActivity activity = open();
        assertNull(tapTheme(activity));
        assertEquals(9, sp.getInt("RATE_CLICK_SP", -1));
        assertTrue(tapTheme(activity).isShowing());
        assertEquals(0, sp.getInt("RATE_CLICK_SP", -1));
    }
}

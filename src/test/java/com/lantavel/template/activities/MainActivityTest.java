/*
 * Tests MainActivity's setup rows, dialogs, links and ads under Robolectric, with HostKeyboard
 * putting the host's keyboard into the wanted state beforehand. assertRows checks the enable,
 * default and customize rows together, since the tests expect one of them for each state: not
 * enabled, enabled but not default, and default. One test runs MyIntentService against the stopped
 * activity to cover the round trip through the system settings. TextAd lets the ad test feed
 * native ads in and see which ones get destroyed.
 */
package com.lantavel.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lantavel.template.HostKeyboard;
import com.lantavel.template.R;
import com.lantavel.template.services.MyIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A native ad built in the test that returns fixed texts, where the call to action may be
     * null, and records a destroy call so the test can see which ad the screen released.
     */
    private static class TextAd extends UnifiedNativeAd {
        final String headline, body, callToAction;
        boolean destroyed;

        TextAd(String headline, String body, String callToAction) {
            this.headline = headline;
            this.body = body;
            this.callToAction = callToAction;
        }

        public String getHeadline() { return headline; }
        public String getBody() { return body; }
        public String getCallToAction() { return callToAction; }
        public void destroy() { destroyed = true; }
    }

    private static void assertRows(MainActivity activity, int enable, int isDefault, int settings) {
        assertEquals(enable, activity.findViewById(R.id.enable_kb_layout).getVisibility());
        assertEquals(isDefault, activity.findViewById(R.id.default_kb_layout).getVisibility());
        assertEquals(settings, activity.findViewById(R.id.customize_kb_layout).getVisibility());
    }

    @Test
    public void startShowsEnableRowIntroAndShortcuts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertRows(activity, View.VISIBLE, View.GONE, View.GONE);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertEquals("Welcome", ((TextView) intro.findViewById(R.id.dialog_text_caption)).getText().toString());
        assertEquals(2, activity.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());
    }

    @Test
    public void rowsFollowKeyboardState() {
        // When the keyboard is enabled but not default, only the default row shows and no intro
        // dialog is showing.
        HostKeyboard.set(true, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertRows(activity, View.GONE, View.VISIBLE, View.GONE);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // When the keyboard is also the default, only the customize row is left.
        HostKeyboard.set(true, true);
        activity = Robolectric.setupActivity(MainActivity.class);
        assertRows(activity, View.GONE, View.GONE, View.VISIBLE);
    }

    @Test
    public void enableRowStartsServiceWhichBringsMainBackOnceEnabled() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The enable row both opens the system input method settings and starts MyIntentService in
        // the same click.
        activity.findViewById(R.id.enable_kb_layout).performClick();

        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Intent serviceIntent = shadowOf(activity).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), serviceIntent.getComponent().getClassName());

        // Pausing and stopping mimic the user leaving for the settings screen while the service
        // watches.
        controller.pause().stop();
        // startCommand runs onHandleIntent on the service's worker thread. Its first check may
        // still see the keyboard disabled, and it sleeps 500 ms between checks, so the enabling
        // below is picked up on a later pass.
        Robolectric.buildService(MyIntentService.class, serviceIntent).create().startCommand(0, 1);
        HostKeyboard.set(true, false);
        Intent back = null;
        // The loop waits up to about ten seconds. The service starts MainActivity from its own
        // context, so the start is read from the application rather than from the activity.
        for (int i = 0; i < 1000 && back == null; i++) {
            Thread.sleep(10);
            back = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // NEW_TASK is required because the start comes from a service, not from an activity.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Back in front, the screen clears EnableKeyboardRequest and moves on to the default row.
        controller.restart().resume();
        assertFalse(MainActivity.EnableKeyboardRequest);
        assertRows(activity, View.GONE, View.VISIBLE, View.GONE);
    }

    @Test
    public void defaultRowRefreshesAfterThePick() {
        HostKeyboard.set(true, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.default_kb_layout).performClick();

        HostKeyboard.set(true, true);
        // The rows are refreshed only when focus returns: losing focus keeps the default row, and
        // gaining it shows the customize row.
        activity.onWindowFocusChanged(false);
        assertRows(activity, View.GONE, View.VISIBLE, View.GONE);
        activity.onWindowFocusChanged(true);
        assertRows(activity, View.GONE, View.GONE, View.VISIBLE);
    }

    @Test
    public void instructionsDialogNamesTheKeyboardAndOkClosesIt() {
        HostKeyboard.set(true, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.instructions_layout).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
        // The instructions text names the keyboard by english_ime_name, and the dialog's own
        // button dismisses it.
        assertTrue(text.contains(activity.getString(R.string.english_ime_name)));
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreRowAndPrivacyLinkOpenTheirTargets() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.more_keyboards).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The more row opens the channel link in an ACTION_VIEW intent, while the privacy link
        // opens PrivacyPolicyActivity inside the app.
        assertEquals(activity.getString(R.string.link_to_channel), view.getDataString());

        activity.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAdReplacesBannerAndExitWritesFlags() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup banner = activity.findViewById(R.id.adsdkContent);
        // The banner holder starts with an AdView as its first child and becomes visible when the
        // banner loads.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        activity.onBannerLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
        TextAd first = new TextAd("A headline that runs well past thirty characters", "Short body", null);
        activity.onNativeLoaded(first);
        ViewGroup nativeHolder = activity.findViewById(R.id.native_ad_holder);
        assertEquals(View.VISIBLE, nativeHolder.getVisibility());
        UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeHolder.getChildAt(0);
        // Headlines longer than 30 characters are cut to their first 30 plus three dots, so the
        // 48-character headline keeps only "A headline that runs well past".
        assertEquals("A headline that runs well past...", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Short body", ((TextView) adView.getBodyView()).getText().toString());
        // A null call to action is shown as empty text.
        assertEquals("", ((TextView) adView.getCallToActionView()).getText().toString());
        // Once a native ad is showing, a later banner load hides the banner.
        activity.onBannerLoaded();
        assertEquals(View.GONE, banner.getVisibility());

        TextAd second = new TextAd("Next", "Body", "Open");
        activity.onNativeLoaded(second);
        // A new native ad destroys the one it replaces, and destroying the activity destroys the
        // current one.
        assertTrue(first.destroyed);
        assertFalse(second.destroyed);
        controller.pause().stop().destroy();
        assertTrue(second.destroyed);
        SharedPreferences exit = activity.getSharedPreferences(activity.getPackageName() + ".Exit", 0);
        // Both flags are read with true as the default, so false proves the run wrote them, one in
        // the Exit file and one in the default preferences.
        assertFalse(exit.getBoolean("ExitAd", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FIRST_TIME_SP", true));
    }
}

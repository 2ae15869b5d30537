/*
 * Robolectric tests for the privacy policy screen. Both of its text views must hold exactly one
 * URLSpan and use a LinkMovementMethod so the link responds to taps. A plain back press must
 * finish the screen. A back press routed through InterstitialBack must leave it open until
 * onInterstitialClose is called with the EnableKbBack string.
 */
package com.lantavel.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.lantavel.template.InterstitialBack;
import com.lantavel.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void policyLinksAreTappableAndBackCloses() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        // Both views are checked the same way. If a view's text were not Spanned, the cast below
        // would throw ClassCastException rather than fail an assertion.
        for (int id : new int[] {R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = activity.findViewById(id);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            Spanned spanned = (Spanned) text.getText();
            assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithAnInterstitialShownFinishesWhenItCloses() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        InterstitialBack.press(activity);
        // The press alone must not finish the screen; finishing waits for the close callback.
        assertFalse(activity.isFinishing());
        activity.onInterstitialClose(activity.getString(R.string.EnableKbBack));
        assertTrue(activity.isFinishing());
    }
}

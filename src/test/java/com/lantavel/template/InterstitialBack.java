package com.lantavel.template;

import android.app.Activity;

import com.lantavel.template.Manager.WebelinxAdManager;

/** Test helper: the back key pressed while the ad manager shows an interstitial. */
public class InterstitialBack {

    /** Presses back with an ad manager that shows the interstitial, then puts back one that shows none. */
    public static void press(Activity activity) {
        new WebelinxAdManager(activity) {
            @Override
            public boolean showAd(String placement) {
                return true;
            }
        };
        activity.onBackPressed();
        new WebelinxAdManager(activity);
    }
}

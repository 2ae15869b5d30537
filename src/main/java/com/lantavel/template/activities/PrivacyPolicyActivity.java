/*
 * Shows the privacy policy text with tappable links and, on back, tries to show an interstitial
 * before leaving. It becomes the ad manager's listener, so closing the interstitial finishes the
 * screen; its other callbacks do nothing.
 */
package com.lantavel.template.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lantavel.template.Manager.WebelinxAdManager;
import com.lantavel.template.R;

public class PrivacyPolicyActivity extends Activity implements WebelinxAdManager.AdManagerListener {

    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null){
            // When an interstitial is shown, onInterstitialClose finishes the screen.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.EnableKbBack))) {
                // No interstitial was shown, so the screen closes at once.
                finish();
            }


        }else{
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is false while paused and true while resumed, matching MainActivity.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Built with the activity context and false, unlike MainActivity, which passes the
        // application context and true.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null) {
            // Taking the listener here is why MainActivity registers itself again on resume.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        TextView privacyPolicyTxt = findViewById(R.id.txtPrivacyPolicyBody);
        TextView btnURL = findViewById(R.id.txtPrivacyPolicyLink);
        // LinkMovementMethod makes the links in both text views respond to taps.
        btnURL.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onInterstitialLoaded(String id) {

    }

    @Override
    public void onInterstitialShow(String id) {

    }

    @Override
    public void onInterstitialClose(String id) {
        finish();

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }
}

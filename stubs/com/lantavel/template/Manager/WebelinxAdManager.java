// Stand-in for the maker's ad manager: no ad network is reachable here, so no banner, native
// ad or interstitial ever loads, and every screen that asks for one goes on by itself.
package com.lantavel.template.Manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class WebelinxAdManager {

    public interface AdManagerListener {
        void onInterstitialLoaded(String placement);

        void onInterstitialShow(String placement);

        void onInterstitialClose(String placement);

        void onNativeLoaded(UnifiedNativeAd ad);

        void onBannerFailedToLoad();

        void onBannerClicked();

        void onNativeClicked();

        void onBannerLoaded();
    }

    /** True while one of the app's screens is in the foreground. */
    public static boolean inApp;

    private static WebelinxAdManager instance;

    private AdManagerListener listener;

    public WebelinxAdManager(Context context) {
        this(context, false);
    }

    public WebelinxAdManager(Context context, boolean loadNative) {
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /** A blank banner view: with no ad to fill it, the listener hears that it failed to load. */
    public AdView getBanner(Activity activity) {
        if (listener != null) {
            listener.onBannerFailedToLoad();
        }
        return new AdView(activity);
    }

    /** There is no interstitial to show for the placement, so the caller goes on itself. */
    public boolean showAd(String placement) {
        return false;
    }

    /** There is no native ad: the listener is handed none. */
    public void getNativeAd() {
        if (listener != null) {
            listener.onNativeLoaded(null);
        }
    }

    /** There is no exit ad to show. */
    public void exitApp() {
    }
}

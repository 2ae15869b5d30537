/*
 * Presents the setup screen for an input method: it asks the system InputMethodManager whether
 * this package's keyboard is enabled and is the default, and shows only the matching next step
 * (enable, choose as default, or open settings). That check reruns on create, on resume, after
 * tapping the picker row and when focus returns from the picker, so the rows follow changes made
 * in system screens. The activity listens to the ad manager and hosts a banner and a native ad,
 * and a placed native ad keeps the banner hidden through nativeLoaded. It also publishes two
 * launcher shortcuts and, on destroy, releases ads and resets stored flags.
 */
package com.lantavel.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lantavel.template.Manager.WebelinxAdManager;
import com.lantavel.template.R;
import com.lantavel.template.SharedPreferencesCompat;
import com.lantavel.template.services.MyIntentService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener , WebelinxAdManager.AdManagerListener {

    // Dialog Id definition
    private static final int DIALOG_INTRO = 0;
    private static final int DIALOG_INFO = 1;

    // Id for state transition
    private static final int NONE = 0;
    /**
     * PICKING and CHOSEN track the input method picker across two window focus changes; see
     * onWindowFocusChanged.
     */
    private static final int PICKING = 1;
    private static final int CHOSEN = 2;

    /**
     * Both flags are recomputed from scratch by checkIfEnabledAndDefaultKB and read by
     * enableOrDisableOptions and by the intro dialog check in onCreate.
     */
    private boolean isEnabledKB;
    private boolean isDefaultKB;


    TextView enableKBtext, defaultKBtext , settingsKBtext , moreKbText ;
    RelativeLayout enableKB, defaultKB, settingsKB , infoKB , moreKB;
    TextView instructionsText;
    String channelLink = "";
    private int mState; // for onWindowFocusChanged()
    Typeface tf;
    private TextView privacyTxt;
    private boolean nativeClicked = false;


    RelativeLayout BannerHolder , nativeAdHolder , emptyView; // for AM banners
    UnifiedNativeAd nativeAd; // native Ad from AM

    /**
     * Static, so it survives this activity being recreated while the system input settings screen
     * is open; it is set when the enable row is tapped and cleared on the next onResume, which
     * shows one ad for that return.
     */
    public static boolean EnableKeyboardRequest = false;
    /**
     * Set once a native ad is placed; onBannerLoaded then keeps the banner hidden.
     */
    boolean nativeLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure inflating the layout is only logged; initializeViews then finds no rows, a
            // setter call on a null row throws, and its own catch finishes the activity.
            setContentView(R.layout.activity_main);
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        // Later ad calls in this activity go through getInstance() and each one checks it for
        // null.
        new WebelinxAdManager(getApplicationContext() , true);

        initializeViews();
        initializeVariables();
        // Runs after initializeViews because it toggles the rows found there, and before the intro
        // check below, which reads isEnabledKB.
        checkIfEnabledAndDefaultKB();
        mState = NONE;
        createShortcuts();

        // Ads init:
        if (WebelinxAdManager.getInstance() != null){
            // Registered before the banner is requested in initBannerAM.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initBannerAM();

        // show intro dialog while the keyboard is not enabled
        if (!isEnabledKB){
            showAlertDialog(DIALOG_INTRO);
        }

    }
    private void initializeVariables(){
        isEnabledKB = false;
        isDefaultKB = false;
    }


    /**
     * Builds a fresh untitled dialog on each call from the shared dialog layout; id picks the
     * caption and text, and any other id leaves the layout's own text. The transparent window
     * background lets the layout's drawable define the visible shape.
     */
    private void showAlertDialog(int id){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout);
        TextView dialog_caption = dialog.findViewById(R.id.dialog_text_caption);
        dialog_caption.setTypeface(tf);
        TextView dialog_text = dialog.findViewById(R.id.dialog_text);
        dialog_text.setTypeface(tf);
        if (id == DIALOG_INTRO){
            dialog_caption.setText(getString(R.string.main_warning_caption));
            // The keyboard's display name is substituted into the warning string; the tutorial
            // text below takes it twice.
            dialog_text.setText(getString(R.string.main_warning_warning,getString(R.string.english_ime_name)));
        }else if (id == DIALOG_INFO){
            dialog_caption.setText(getString(R.string.main_tutorial_caption));
            dialog_text.setText(getString(R.string.main_tutorial_text_1,getString(R.string.english_ime_name),getString(R.string.english_ime_name)));
        }

        Button okButton = dialog.findViewById(R.id.dialog_button);
        okButton.setTypeface(tf);
        okButton.setBackgroundResource(R.drawable.btn_empty);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Attaches the banner returned by the ad manager to the holder found in initializeViews;
     * nothing happens when that holder is null.
     */
    private void initBannerAM(){
        if (BannerHolder != null){
            if (WebelinxAdManager.getInstance() != null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }else{
                BannerHolder = findViewById(R.id.adsdkContent);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }

        }
    }


    /**
     * Looks up every row and text view, applies the asset typeface and routes clicks to this
     * activity. Any RuntimeException here, such as a setter call on a view that was not found,
     * shows a toast and finishes the activity.
     */
    private void initializeViews() {
        try {
            tf = Typeface.createFromAsset(this.getAssets(), "arial.ttf");

            channelLink = getString(R.string.link_to_channel);

            BannerHolder = findViewById(R.id.adsdkContent); // banner AM
            nativeAdHolder = findViewById(R.id.native_ad_holder); // banner native
            emptyView = findViewById(R.id.empty);
            if(emptyView != null){
                emptyView.setVisibility(View.VISIBLE);
            }


            // Enable keyboard view:
            enableKB = findViewById(R.id.enable_kb_layout);
            enableKB.setOnClickListener(this);
            // Default keyboard view
            defaultKB = findViewById(R.id.default_kb_layout);
            defaultKB.setOnClickListener(this);
            // Settings keyboard view
            settingsKB = findViewById(R.id.customize_kb_layout);
            settingsKB.setOnClickListener(this);
            // Info keyboard view
            infoKB = findViewById(R.id.instructions_layout);
            infoKB.setOnClickListener(this);


            // Enable Keyboard Text:
            enableKBtext = findViewById(R.id.enable_kb_text);
            enableKBtext.setTypeface(tf);

            // Default Keyboard Text:
            defaultKBtext = findViewById(R.id.default_kb_text);
            defaultKBtext.setTypeface(tf);

            // Settings Keyboard Text:
            settingsKBtext = findViewById(R.id.customize_kb_text);
            settingsKBtext.setTypeface(tf);

            // More Keyboards Text:
            moreKbText = findViewById(R.id.more_keyboards_text);
            moreKbText.setTypeface(tf);

            // Instructions Text:
            instructionsText = findViewById(R.id.instructions_text);
            instructionsText.setTypeface(tf);

            // More Keyboards link
            moreKB = findViewById(R.id.more_keyboards);
            moreKB.setOnClickListener(this);

            // Privacy Policy Txt Link
            privacyTxt = findViewById(R.id.privacyPolicy);
            privacyTxt.setOnClickListener(this);
        }catch (RuntimeException e){
            Toast.makeText(this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
            finish();
        }

    }
    // to enable / disable keyboard options based on status
    private void enableOrDisableOptions() throws NullPointerException{
        if(isEnabledKB){
            enableKB.setVisibility(View.GONE);
            if (isDefaultKB){
                defaultKB.setVisibility(View.GONE);
                settingsKB.setVisibility(View.VISIBLE);
            }else{
                defaultKB.setVisibility(View.VISIBLE);
                settingsKB.setVisibility(View.GONE);
            }
        }else{
            enableKB.setVisibility(View.VISIBLE);
            defaultKB.setVisibility(View.GONE);
            settingsKB.setVisibility(View.GONE);
        }
    }

    /*
    * method to detect what selection option has been clicked on to perform
    * corresponding actions when selected.
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enable_kb_layout:
                // Set before leaving so the next onResume shows the return ad once.
                EnableKeyboardRequest = true;
                startService(new Intent(this,MyIntentService.class));

                try{
                    // Opens the system input method settings, where the user enables the keyboard;
                    // a device without that screen only logs the exception.
                    startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS) , 2000);

                }catch (ActivityNotFoundException e){
                    e.printStackTrace();

                }


                break;
            case R.id.default_kb_layout:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                    // The user's choice is picked up later through two window focus changes
                    // handled in onWindowFocusChanged.
                    mState = PICKING;
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG)
                            .show();
                }
                // This runs right after the picker opens, before the user chooses, so it reflects
                // the prior state; the focus handling makes the later refresh.
                checkIfEnabledAndDefaultKB();
                break;
            case R.id.customize_kb_layout:
                startActivity(new Intent(this,SettingsActivity.class));
                break;
            case R.id.privacyPolicy:
                startActivity(new Intent(this,PrivacyPolicyActivity.class));
                break;
            case R.id.instructions_layout:
                showAlertDialog(DIALOG_INFO);
                break;
            case R.id.more_keyboards:
                // Any failure, such as no app handling the link, is logged and the tap is ignored.
                try {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.link_to_channel)));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    // Method to create the shortcuts menu items
    private void createShortcuts() {
        // Shortcuts exist only from API 25 (N_MR1). setDynamicShortcuts replaces the whole dynamic
        // set, so calling this on every onCreate keeps exactly these two entries rather than
        // adding copies.
        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                // shortcut 1 , open the main app:
                ShortcutInfo appShortcut = new ShortcutInfo.Builder(this, "id0")
                        .setShortLabel(getString(R.string.shortcut_text_open_app_short))
                        .setLongLabel(getString(R.string.shortcut_text_open_app, getString(R.string.english_ime_name)))
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_open_app))
                        .setIntent(new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), MainActivity.class))
                        .build();

                // shortcut 2 , open channel short link:
                ShortcutInfo channelShortcut = new ShortcutInfo.Builder(this, "id2")
                        .setShortLabel(getString(R.string.shortcut_text_open_channel_short))
                        .setLongLabel(getString(R.string.shortcut_text_open_channel))
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_channel_link))
                        .setIntent(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.link_to_channel))))
                        .build();



                List<ShortcutInfo> shortcutsList = new ArrayList<>();
                shortcutsList.add(appShortcut);
                shortcutsList.add(channelShortcut);
                shortcutManager.setDynamicShortcuts(shortcutsList);

            }
        }catch (java.lang.IllegalStateException e){
            // An IllegalStateException from the shortcut service is logged and onCreate carries
            // on.
            e.printStackTrace();
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Walks NONE to PICKING (set in onClick), then to CHOSEN on the first focus change, when
        // the picker takes focus; on the second change, when focus returns, it re-reads the
        // keyboard state and goes back to NONE. Focus changes in state NONE do nothing.
        super.onWindowFocusChanged(hasFocus);
        if(mState == PICKING) {
            mState = CHOSEN;
        } else if(mState == CHOSEN) {
            checkIfEnabledAndDefaultKB();
            mState = NONE;

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static inApp flag is false whenever this screen is paused and is set true again in
        // onResume; PrivacyPolicyActivity keeps the same pairing.
        WebelinxAdManager.inApp = false;


    }

    @Override
    public void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // Refreshes the rows after returning from system screens such as the input settings.
        checkIfEnabledAndDefaultKB();
        if (EnableKeyboardRequest){
            // Cleared before showing, so the ad appears only once per tap of the enable row.
            EnableKeyboardRequest = false;
            if (WebelinxAdManager.getInstance() != null) {
                WebelinxAdManager.getInstance().showAd(getString(R.string.EnableKbBack));
            }
        }


        if (WebelinxAdManager.getInstance() != null){
            // Registered again because PrivacyPolicyActivity makes itself the manager's listener
            // while it is open.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        if (WebelinxAdManager.getInstance() != null && !nativeClicked){
            // A new native ad is requested on each resume while nativeClicked is unset.
            WebelinxAdManager.getInstance().getNativeAd();
        }else{
            if (nativeClicked) {
                nativeClicked = false;
            }
        }

        // Recovers the banner holder if it was never found.
        if (BannerHolder == null){
            BannerHolder = findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }


    }



    @Override
	public void onDestroy() {
		super.onDestroy();
        SettingsActivity.rateShown = false;
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        // ExitAd is stored in a separate preferences file named after the package plus ".Exit",
        // and FIRST_TIME_SP in the default preferences; both are written as false here.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("ExitAd" ,false).apply();


		SharedPreferences mainPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		SharedPreferences.Editor preferencesEditor = mainPrefs.edit();
		preferencesEditor.putBoolean("FIRST_TIME_SP", false);
		SharedPreferencesCompat.apply(preferencesEditor);



        Log.v("TEST_TEST_TEST","ON DESTROY");

        // The holder's first child is taken to be the AdView added from the ad manager; it is
        // destroyed before the exit call below.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0 ) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        // EXIT app ad:
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }



	}
    // A method to check whether the IME is enabled and selected
    private void checkIfEnabledAndDefaultKB(){

        // get the input method manager service
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // retrieve the list of enabled input methods from the manager service
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();
        // Both flags start false on every call, so a keyboard disabled since the last check is
        // reported. isEnabledKB becomes true if any enabled entry has this package. isDefaultKB
        // follows only the entry whose id equals the secure default input method setting, so a
        // default that is not in the enabled list leaves it false. Example: with another keyboard
        // as default and this one enabled, isEnabledKB is true and isDefaultKB false, so only the
        // default row shows.
        isEnabledKB = false;
        isDefaultKB = false;
        int lengthList = list.size();
        // iterate through the list to check if our ime is currently enabled
        for (int i = 0; i < lengthList; i++) {
            InputMethodInfo imi = list.get(i);
            if (imi.getPackageName().equals(getPackageName()) && !isEnabledKB) {
                isEnabledKB = true;
            }
            // verify if our IME is the default keyboard
            if(imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))){
                // check if our IME and default match
                if(imi.getPackageName().equals(getPackageName())) {
                    isDefaultKB = true;
                }else{
                    isDefaultKB = false;
                }
            }

        }

        // enable or disable options based on IME status.
        try {
            // Caught here so a screen whose views failed to load still completes the status check.
            enableOrDisableOptions();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

        // The ad shown before is released once another one takes its place.
        if (nativeAd != null && nativeAd != unifiedNativeAd) {
            nativeAd.destroy();
        }
        nativeAd = unifiedNativeAd;

        // A null ad or a missing holder hides the native holder instead.
        if (nativeAd != null && nativeAdHolder != null) {
            // Recorded so a later onBannerLoaded does not show the banner again.
            nativeLoaded = true;

            BannerHolder.setVisibility(View.GONE);

            // Asset views are registered with the ad view first, then their text is filled, cut to
            // 30, 90 and 15 characters, and only then is the ad attached with setNativeAd.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline() , 30));
            ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody() , 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction() , 15));



            adView.setNativeAd(nativeAd);
            // Old content is removed so a reload replaces the previous ad view instead of stacking
            // a second one.
            nativeAdHolder.removeAllViews();
            nativeAdHolder.setVisibility(View.VISIBLE);
            nativeAdHolder.addView(adView);

            Log.v("NATIVE_TEST" ,"object received");

        }else{
            if (nativeAdHolder != null){
                nativeAdHolder.setVisibility(View.GONE);
            }

            Log.v("NATIVE_TEST" ,"object NOT received");
        }

    }

    /**
     * Cuts text to maxLength characters and appends an ellipsis; text of exactly maxLength is
     * returned unchanged and null becomes an empty string. Example: "Install now for free" (20
     * characters) with maxLength 15 becomes "Install now for" plus "...", 18 characters in all.
     */
    public CharSequence reformatText(CharSequence originalText , int maxLength){
        CharSequence newText;
        if (originalText != null) {
            if (originalText.length() > maxLength) {
                newText = (originalText.subSequence(0, maxLength) + "...");
            } else {
                newText = originalText;
            }
        }else{
            newText = "";
        }
        return newText;
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInterstitialLoaded(String id) {
        // When an interstitial ad is loaded
    }

    @Override
    public void onInterstitialShow(String id) {
        // when an interstitial ad is shown
    }

    @Override
    public void onInterstitialClose(String id) {
        // When an interstitial ad is closed
    }

    /**
     * Replaces a clicked banner: the old AdView is destroyed and a new banner from the manager
     * takes its place, so the holder keeps at most one child.
     */
    @Override
    public void onBannerClicked() {
        // when a banner ad is clicked
        if(BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }
    }

    @Override
    public void onNativeClicked() {
        // when a Native ad is clicked
        if (WebelinxAdManager.getInstance() != null){
            // A clicked native ad is replaced by requesting a new one.
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only while no native ad has been placed, since placing a native ad
        // hides it.
        if (BannerHolder != null && !nativeLoaded){
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }
}

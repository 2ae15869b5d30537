/*
 * Lets the user edit ten strings, one per digit 0–9, stored in the default shared preferences
 * under the keys num_string_0 to num_string_9. The screen also hosts a banner and a back-press
 * interstitial from the ad manager singleton. onCreate loads the saved values into the fields
 * through initializeViews, wires the header back button and the save button, registers itself as
 * ad listener and adds the banner. The fields are written back on every onPause. onResume closes
 * the screen unless this app's keyboard is the system default input method, and the ad callbacks
 * show or hide the banner holder, rebuild the banner after a click and finish after an
 * interstitial closes.
 */
package com.lantavel.template.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lantavel.template.Manager.WebelinxAdManager;
import com.lantavel.template.R;
import com.lantavel.template.SharedPreferencesCompat;

import java.util.List;

public class StringsForNumbersActivity extends Activity implements WebelinxAdManager.AdManagerListener {
    /**
     * Each textN edits the string stored under num_string_N, and tvN is the label beside it; all
     * of them share the typeface loaded in initializeViews.
     */
    EditText text0, text1,text2,text3,text4,text5,text6,text7,text8,text9;
    TextView tv0, tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,hotkeysSaveText;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    RelativeLayout saveButton, BannerHolder;
    ImageView backButton;
    View header;
    Typeface tf;
    /**
     * Read only in onResume, where true makes the activity finish when it comes back to the
     * foreground.
     */
    boolean cmsShouldExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strings_for_numbers);

        // A manager is constructed only when getInstance returns null, and it gets the application
        // context rather than this activity; later calls still null-check getInstance.
        if(WebelinxAdManager.getInstance()==null){
            new WebelinxAdManager(getApplicationContext());
        }
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept for the activity's whole life and reused by both the save listener
        // and onPause.
        editor = sp.edit();
        initializeViews();

        // Replaces the reference that initializeViews set, so the listeners below go on this
        // button.
        saveButton = findViewById(R.id.hotkeys_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All ten fields are put under their digit keys before a single apply through the
                // compat helper.
                editor.putString("num_string_0", text0.getText().toString());
                editor.putString("num_string_1", text1.getText().toString());
                editor.putString("num_string_2", text2.getText().toString());
                editor.putString("num_string_3", text3.getText().toString());
                editor.putString("num_string_4", text4.getText().toString());
                editor.putString("num_string_5", text5.getText().toString());
                editor.putString("num_string_6", text6.getText().toString());
                editor.putString("num_string_7", text7.getText().toString());
                editor.putString("num_string_8", text8.getText().toString());
                editor.putString("num_string_9", text9.getText().toString());
                SharedPreferencesCompat.apply(editor);

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebelinxAdManager.getInstance() != null) {
                    // When showAd returns false no interstitial appeared, so the screen closes at
                    // once; otherwise onInterstitialClose finishes it later.
                    if (!WebelinxAdManager.getInstance().showAd(getString(R.string.OtherBack))) {
                        finish();
                    }
                }
            }
        });
        // Replaces the listener set above on the same button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.v("BACK_INTENT", "SAVE BUTTON");
                // CLEAR_TOP brings an existing SettingsActivity in the task to the front and
                // removes the activities above it, instead of stacking a new copy.
                Intent intent = new Intent(StringsForNumbersActivity.this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);


            }

        });
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // Resets the Customize flag in its own private preferences file each time this screen is
        // created.
        getSharedPreferences("Customize", MODE_PRIVATE).edit().putBoolean("Customize", false).apply();
        initBannerAM();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the first child of the holder is treated as the banner AdView, and it is destroyed
        // together with the activity.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }

    private void initializeViews() {
        // Loaded once from the app assets and applied to every field and label below.
        tf = Typeface.createFromAsset(getAssets(), "arial.ttf");
        header = findViewById(R.id.header);
        BannerHolder = findViewById(R.id.adsdkContent);
        backButton = header.findViewById(R.id.back_button);

        text0 = findViewById(R.id.number_0_text);
        // Shows an empty field when nothing has been saved yet for this digit.
        text0.setText(sp.getString("num_string_0",""));
        text0.setTypeface(tf);

        text1 = findViewById(R.id.number_1_text);
        text1.setText(sp.getString("num_string_1",""));
        text1.setTypeface(tf);

        text2 = findViewById(R.id.number_2_text);
        text2.setText(sp.getString("num_string_2",""));
        text2.setTypeface(tf);

        text3 = findViewById(R.id.number_3_text);
        text3.setText(sp.getString("num_string_3",""));
        text3.setTypeface(tf);

        text4 = findViewById(R.id.number_4_text);
        text4.setText(sp.getString("num_string_4",""));
        text4.setTypeface(tf);

        text5 = findViewById(R.id.number_5_text);
        text5.setText(sp.getString("num_string_5",""));
        text5.setTypeface(tf);

        text6 = findViewById(R.id.number_6_text);
        text6.setText(sp.getString("num_string_6",""));
        text6.setTypeface(tf);

        text7 = findViewById(R.id.number_7_text);
        text7.setText(sp.getString("num_string_7",""));
        text7.setTypeface(tf);

        text8 = findViewById(R.id.number_8_text);
        text8.setText(sp.getString("num_string_8",""));
        text8.setTypeface(tf);

        text9 = findViewById(R.id.number_9_text);
        text9.setText(sp.getString("num_string_9",""));
        text9.setTypeface(tf);

        // onCreate overwrites this reference right after this method returns.
        saveButton = findViewById(R.id.save_languages);
        hotkeysSaveText = findViewById(R.id.hotkeys_save_text);


        tv0 = findViewById(R.id.text_view_0);
        tv0.setTypeface(tf);
        tv1 = findViewById(R.id.text_view_1);
        tv1.setTypeface(tf);
        tv2 = findViewById(R.id.text_view_2);
        tv2.setTypeface(tf);
        tv3 = findViewById(R.id.text_view_3);
        tv3.setTypeface(tf);
        tv4 = findViewById(R.id.text_view_4);
        tv4.setTypeface(tf);
        tv5 = findViewById(R.id.text_view_5);
        tv5.setTypeface(tf);
        tv6 = findViewById(R.id.text_view_6);
        tv6.setTypeface(tf);
        tv7 = findViewById(R.id.text_view_7);
        tv7.setTypeface(tf);
        tv8 = findViewById(R.id.text_view_8);
        tv8.setTypeface(tf);
        tv9 = findViewById(R.id.text_view_9);
        tv9.setTypeface(tf);
        hotkeysSaveText.setTypeface(tf);

    }

    private void initBannerAM() {

        // When the manager exists its banner for this activity is added. Otherwise the else branch
        // finds and clears the holder again, and its second check also fails, so no banner is
        // added.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else {
                BannerHolder = findViewById(R.id.adsdkContent);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // inApp is false while this screen is paused and is set back to true in onResume.
        WebelinxAdManager.inApp = false;
        // Saves all ten fields on every pause, so edits are kept even when the user leaves without
        // pressing save.
        editor.putString("num_string_0", text0.getText().toString());
        editor.putString("num_string_1", text1.getText().toString());
        editor.putString("num_string_2", text2.getText().toString());
        editor.putString("num_string_3", text3.getText().toString());
        editor.putString("num_string_4", text4.getText().toString());
        editor.putString("num_string_5", text5.getText().toString());
        editor.putString("num_string_6", text6.getText().toString());
        editor.putString("num_string_7", text7.getText().toString());
        editor.putString("num_string_8", text8.getText().toString());
        editor.putString("num_string_9", text9.getText().toString());
        SharedPreferencesCompat.apply(editor);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // Finishes the screen whenever this app's keyboard is not the default input method, for
        // example after the user picks another keyboard in system settings.
        if (!isEnabled()) {
            finish();
        }
        if (cmsShouldExit) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {

        // With no manager, or when no ad is shown, the screen finishes at once; when an ad is
        // shown, onInterstitialClose finishes it after the ad is dismissed.
        if (WebelinxAdManager.getInstance() == null
                || !WebelinxAdManager.getInstance().showAd(getString(R.string.OtherBack))) {
            finish();
        }
    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Any interstitial close finishes the activity, which completes a back press that showed
        // an ad first.
        finish();
    }
    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // After a click the current banner is destroyed and replaced by a fresh one from the
        // manager, if a manager exists.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            // The holder is shown here once a banner loads and is hidden in onBannerFailedToLoad.
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    // True when this app's keyboard is the current default input method
    public boolean isEnabled() {
        // Each enabled input method's id is compared with the DEFAULT_INPUT_METHOD secure setting,
        // and on a match the result is whether that method belongs to this package.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        final int N = mInputMethodProperties.size();
        boolean return_value = false;
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);

            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                return_value = imi.getPackageName().equals(this.getPackageName());
            }
        }
        // Stays false when no enabled method matches the default.
        return return_value;
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }
}

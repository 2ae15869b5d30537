/*
 * Settings screen for an input method. It loads the vibration, sound and key-preview flags from
 * the default SharedPreferences, shows them on three toggles, and writes each later change back
 * through the one shared editor. Clicking a row opens the language screen, the number-strings
 * screen or CustomActivity; before CustomActivity it may show a rate dialog, gated by stored
 * flags, a click counter and a day/month stamp. A banner ad sits in BannerHolder and is shown,
 * hidden or replaced by the ad manager's listener callbacks. onResume closes the screen whenever
 * this package is not the default input method.
 */
package com.lantavel.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lantavel.template.Manager.WebelinxAdManager;
import com.lantavel.template.R;
import com.lantavel.template.SharedPreferencesCompat;

import java.util.Calendar;
import java.util.List;

/**
 * This class handles all the setting actions, minus the language selection part. 
 * It also handles the single ad call. 
 */
public class SettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, WebelinxAdManager.AdManagerListener
{
	
	/**
	 * Keys in the default preferences for the first-time flag, the rated flag and the post-rating
	 * click counter.
	 */
	private String firstTimeSP = "FIRST_TIME_SP";
	private String ratedSP = "RATED_SP";
	private String rateClick = "RATE_CLICK_SP";
	/**
	 * Counts theme-row clicks after the user chose to rate; it is saved under rateClick and wraps
	 * back to 0 after passing 10.
	 */
	private int rateClickCounter = 0;
	//for the "Rate" alert 
	private boolean firstTime, rated;
	/**
	 * Static, so it lasts for the whole process; this class only ever sets it to true, so after
	 * one dialog both rate branches in onClick stay closed until the process restarts.
	 */
	public static boolean rateShown;
	/**
	 * Request code for CustomActivity; onActivityResult uses it to bring up the keyboard when that
	 * screen returns RESULT_OK.
	 */
	private final static int THEME_REQUEST_CODE = 10001;
	/**
	 * Boxed defaults, overwritten in onCreate from preferences before initializeViews reads them
	 * to set the toggles.
	 */
	Boolean vibrationOn = true, soundOn = true, previewOn = true;
	TextView languageText;
	TextView hotKeysText;
	TextView customizeText;
	RelativeLayout themeSelection;
	RelativeLayout languageSelection;
	RelativeLayout numberStrings;
	TextView setTheKbText;
	RelativeLayout setTheKeyboard;
	RelativeLayout BannerHolder;
	Typeface tf;
	ImageView backButton;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	View header;
	ToggleButton vibrationToggle; 
	ToggleButton soundToggle;
	ToggleButton previewToggle;	
	EditText testEditText;	
	
	/**
	 * Captured once in onCreate, so every date check on this screen uses the day the activity was
	 * created; rateShownOn holds the last stored "day/month" stamp, or "" if none was stored.
	 */
	Calendar calendar;
	public String rateShownOn = "";
	/**
	 * Finds the enabled IME whose id equals the secure DEFAULT_INPUT_METHOD setting and returns
	 * true only if that entry belongs to this package; with no match, or an empty list, it returns
	 * false.
	 */
	public boolean isEnabled()
	{
		InputMethodManager iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mList = iManager.getEnabledInputMethodList();
		int length = mList.size();		
		boolean flag = false;
		for (int i = 0; i < length; i++)
		{
			InputMethodInfo mInputMethodProperties = mList.get(i);
			if (mInputMethodProperties.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)))
			{ 
				flag= mInputMethodProperties.getPackageName().equals(getPackageName()); 
			}
		}
		return flag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try 
		{
			setContentView(R.layout.activity_main_settings);
		}
		catch (Exception e) 
		{
			finish();
		}

		if(WebelinxAdManager.getInstance() == null){
            new WebelinxAdManager(getApplicationContext());
        }

		// testEditText must be looked up before initializeViews, which sets its typeface.
		testEditText = findViewById(R.id.test_edit_text);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		vibrationOn = sp.getBoolean("vibrate_on", true);
		soundOn = sp.getBoolean("sound_on", true);
		previewOn = sp.getBoolean("popup_on" ,true);

		calendar = Calendar.getInstance();
		rateShownOn = sp.getString("RATE_DATE", "");
		
		// Views must exist before the writes below. The toggles were just set from the loaded
		// values, so missing keys are stored explicitly: on a first launch all three read as true
		// and are saved as true.
		initializeViews();
		editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
		editor.putBoolean("sound_on", soundToggle.isChecked());
		editor.putBoolean("popup_on", previewToggle.isChecked());
		SharedPreferencesCompat.apply(editor);

		
		
		Log.v("SETTINGS_KB",""+vibrationOn.toString()+""+soundOn.toString()+""+previewOn.toString());
		// Rate state is read here; firstTime defaults to true, which blocks the first rate branch
		// in onClick.
		firstTime = sp.getBoolean(firstTimeSP, true);
		rated = sp.getBoolean(ratedSP, false);
		rateClickCounter = sp.getInt(rateClick, 0);
		SharedPreferences preferences = getSharedPreferences("Customize", MODE_PRIVATE);
		
		// Clears the "Customize" flag in its own preferences file; onInterstitialClose reads it to
		// decide whether to stay or finish.
		preferences.edit().putBoolean("Customize",false).apply();
		initBannerAM();

	
	}


	/**
	 * Adds the manager's banner to the holder only when the holder was found and a manager
	 * instance exists.
	 */
	private void initBannerAM() {
		if(BannerHolder != null)
		{
			if(WebelinxAdManager.getInstance()!=null)
			{
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
			else
			{
				BannerHolder = findViewById(R.id.adsdkContent);
				BannerHolder.removeAllViews();
				if(WebelinxAdManager.getInstance()!=null)
				{
					BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
				}
			}
		}
	}


	
	//Displays the alert for rating the app. 
	private void showRateDialog() {
		// MONTH is zero-based, so March 7 is stored as "7/2". No year is kept, so the same day and
		// month in a later year match too.
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// The stamp is saved and rateShown set before the dialog appears, so dismissing the dialog
		// still counts as shown for today and for this process.
		int month = calendar.get(Calendar.MONTH);
		String strRateOn = date + "/" + month;
		rateShownOn=strRateOn;
		rateShown = true;
		editor.putString("RATE_DATE", strRateOn);
		SharedPreferencesCompat.apply(editor);
		
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_layout_yn);

		TextView dialogText = dialog.findViewById(R.id.dialog_text);
		dialogText.setTypeface(tf);
		dialogText.setText(getString(R.string.settings_activity_rate_text));
		
		// "Yes" marks the app as rated, then opens the store only if some activity can handle the
		// market URI. Request code 1234 routes back through onActivityResult to CustomActivity;
		// otherwise a toast appears and the dialog stays open.
		Button button = dialog.findViewById(R.id.dialog_button_yes);
		button.setBackgroundResource(R.drawable.btn_empty);
		button.setTypeface(tf);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editor.putBoolean(ratedSP, true);
				SharedPreferencesCompat.apply(editor);
				Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
				
				if (getPackageManager().queryIntentActivities(rateIntent, 0).size() > 0) {
					dialog.dismiss();
					startActivityForResult(rateIntent, 1234);
					
				} else {
					Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();					
				}
			}
		});
		
		Button button2 = dialog.findViewById(R.id.dialog_button_no);
		button2.setBackgroundResource(R.drawable.btn_empty);
		button2.setTypeface(tf);
		// "No" skips rating and goes on to the theme screen, just as a plain click on the theme
		// row would.
		button2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent themeSelection = new Intent(SettingsActivity.this, CustomActivity.class);
				startActivityForResult(themeSelection, THEME_REQUEST_CODE);	
			}			
		});
		
		dialog.show();
	}

	//initializing all the views and layouts to point to the xml id's and ads to the rest of the stuff. 
	private void initializeViews() {
		
		//Setting the typeface
		tf = Typeface.createFromAsset(getAssets(), "arial.ttf");
		//Initializing all the views to their respective xml id's
		languageText = findViewById(R.id.language_selection_text);
		hotKeysText = findViewById(R.id.string_selection_text);
		customizeText = findViewById(R.id.theme_selection_text);
		setTheKbText = findViewById(R.id.set_the_keyboard_text);
		
		//Setting the typeFace;
		languageText.setTypeface(tf);
		hotKeysText.setTypeface(tf);
		customizeText.setTypeface(tf);
		setTheKbText.setTypeface(tf);
		testEditText.setTypeface(tf);
		
		//initializing the place to hold the ad
		BannerHolder = findViewById(R.id.adsdkContent);

		header = findViewById(R.id.header);
		backButton = header.findViewById(R.id.back_button);	
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
				onBackPressed();
			}
			
		});
		
		vibrationToggle = findViewById(R.id.vibration_onoff);
		vibrationToggle.setTypeface(tf);
		soundToggle = findViewById(R.id.sound_onoff);
		soundToggle.setTypeface(tf);
		previewToggle = findViewById(R.id.previewn_onoff);
		previewToggle.setTypeface(tf);
		
		Log.v("CHECK_TEST", "vibrationOn = " + vibrationOn);

		// Checked states are set before the listeners are attached below, so this setup does not
		// trigger onCheckedChanged writes.
		if(vibrationOn == true){
			vibrationToggle.setChecked(true);
		}else{
			vibrationToggle.setChecked(false);
		}
		
		if(soundOn == true){
			soundToggle.setChecked(true);
		}else{
			soundToggle.setChecked(false);
		}
		
		if(previewOn == true){
			previewToggle.setChecked(true);
		}else{
			previewToggle.setChecked(false);
		}
		
		vibrationToggle.setOnCheckedChangeListener(this);
		soundToggle.setOnCheckedChangeListener(this);
		previewToggle.setOnCheckedChangeListener(this);
		
		//Initializing all the layouts to their respective xml id's and add click listeners on them. 
		themeSelection = findViewById(R.id.theme_selection_layout);
		themeSelection.setOnClickListener(this);
		languageSelection = findViewById(R.id.language_selection_layout);
		languageSelection.setOnClickListener(this);
		numberStrings = findViewById(R.id.string_selection_layout);
		numberStrings.setOnClickListener(this);
		setTheKeyboard = findViewById(R.id.set_the_keyboard_button);
		setTheKeyboard.setOnClickListener(this);
	}

	
	/*Click listener method for the layouts. 
	 * gets the view that has been clicked, matches the id and
	 * according to that, opens other activities or dialogs.
	 *  */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.language_selection_layout:
				Intent languageIntent = new Intent(this, LanguageSelectionActivity.class);
				startActivity(languageIntent);
			break;
			
			case R.id.string_selection_layout:
				Intent hotKeys = new Intent(this, StringsForNumbersActivity.class);
				startActivity(hotKeys);
			break;
			
			case R.id.theme_selection_layout:
				Log.v("RATE_TEST","first = " + firstTime + ", rated = " + rated + ", shown = " + rateShown + ", rateClick = " + rateClickCounter);
				// Only after the user chose to rate, each click counts. Example: stored 9 becomes
				// 10 and is saved, and the check below then resets it to 0 and shows the dialog.
				// If rateShown is already true, 10 stays, and the next click makes 11, which wraps
				// to 0.
				if(rated){
					rateClickCounter++;
					if(rateClickCounter > 10){
						rateClickCounter = 0;
					}
					editor.putInt(rateClick, rateClickCounter);
					SharedPreferencesCompat.apply(editor);
				}
				// The first prompt needs all of these: not the first time, not rated, not shown in
				// this process, and today's day/month (e.g. "7/2") differing from the stored
				// stamp.
				if(firstTime == false && rated == false && rateShown == false && !rateShownOn.equalsIgnoreCase(calendar.get(Calendar.DAY_OF_MONTH)+"/"+calendar.get(Calendar.MONTH)))
				{
					showRateDialog();
				}
				else
				{
					if(rated && !rateShown && rateClickCounter == 10)
					{
						rateClickCounter = 0;
						editor.putInt(rateClick, 0);
						SharedPreferencesCompat.apply(editor);
						showRateDialog();
					}
					else{
						Intent themeSelection = new Intent(this, CustomActivity.class);
						startActivityForResult(themeSelection, THEME_REQUEST_CODE);
					}
				}
			break;
			
			case R.id.set_the_keyboard_button:
				// Only hides the keyboard and confirms with a toast; no input-method setting is
				// changed here.
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
				Toast.makeText(getApplicationContext(), "All done!", Toast.LENGTH_SHORT).show();
			break;
			
			default:
			break;
		}
	}

	//Override the normal backpressed method and cal finish instead
	@Override
	public void onBackPressed() {
		// When a manager exists, showAd is called with the back placement; the activity finishes
		// whatever it returns.
		if(WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.CustomizeKbBack))){
            finish();
		}else{
            finish();
        }
		}

	@Override
	public void onPause() {


		// Paired with onResume, which sets it back to true, so the manager's static flag tracks
		// whether this screen is in the foreground.
		WebelinxAdManager.inApp = false;


		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
		super.onPause();
	}


	/**
	 * Takes the holder's first child to be the AdView added from getBanner and destroys it along
	 * with the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (BannerHolder != null) {
			if (BannerHolder.getChildCount() > 0) {
				AdView view = (AdView) BannerHolder.getChildAt(0);
				view.destroy();
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Each case reads its toggle field rather than isChecked; both give the same value for the
		// toggle that fired.
		switch(buttonView.getId())
		{
			case R.id.previewn_onoff:
				editor.putBoolean("popup_on", previewToggle.isChecked());
				Log.v("CHECK_TEST", "check = " + previewToggle.isChecked());
				SharedPreferencesCompat.apply(editor);
			break;
			
			case R.id.sound_onoff:
				editor.putBoolean("sound_on", soundToggle.isChecked());
				Log.v("CHECK_TEST", "check = " + soundToggle.isChecked());
				SharedPreferencesCompat.apply(editor);
				break;
			
			case R.id.vibration_onoff:
				editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
				Log.v("CHECK_TEST", "check = " + vibrationToggle.isChecked());
				SharedPreferencesCompat.apply(editor);
			break;
			
		}
		// Runs after any toggle change so the test field does not keep the keyboard open.
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == THEME_REQUEST_CODE)
		{
			if (resultCode == RESULT_OK) 
			{
				// After a theme is chosen, focusing the test field and forcing the keyboard lets
				// the user try the result right away.
				testEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

			}
			
		}
		else if(requestCode == 1234){
			Intent themeSelection = new Intent(this, CustomActivity.class);
			startActivityForResult(themeSelection, THEME_REQUEST_CODE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();


		WebelinxAdManager.inApp = true;


		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}

		// Normally skipped, since initializeViews already set the holder; this only looks it up
		// again if it is still null.
		if (BannerHolder == null) {
			BannerHolder = findViewById(R.id.adsdkContent);
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}
		// Re-checked on every resume, so switching to another default keyboard in system settings
		// closes this screen on return.
		if(!isEnabled()){finish();}
	}

	@Override
	public void onNativeLoaded(UnifiedNativeAd ad) {

	}

	@Override
	public void onNativeClicked() {

	}

	@Override
	public void onBannerFailedToLoad() {
		if(BannerHolder != null) {
			BannerHolder.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBannerLoaded() {
		if(BannerHolder != null) {
			BannerHolder.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBannerClicked() {
		// Swaps a clicked banner for a fresh one from the manager; an empty holder is left
		// untouched.
		if (BannerHolder.getChildCount() > 0) {
			AdView view = (AdView) BannerHolder.getChildAt(0);
			view.destroy();
			BannerHolder.removeAllViews();
			if(WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}

	}

	@Override
	public void onInterstitialShow(String placement) {

	}

	@Override
	public void onInterstitialClose(String placement) {
		// A set "Customize" flag is cleared and the screen stays open; otherwise the
		// interstitial's close also closes this activity. onCreate clears the flag, so closing is
		// the default.
		SharedPreferences preferences = getSharedPreferences("Customize", MODE_PRIVATE);
		if(preferences.getBoolean("Customize",false))
		{
			preferences.edit().putBoolean("Customize", false).apply();
		}
		else
		{
			finish();
		}

	}

	@Override
	public void onInterstitialLoaded(String placement) {

	}
}

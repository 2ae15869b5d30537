package com.lantavel.template.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lantavel.template.GlobalKeyboardSettings;
import com.lantavel.template.Manager.WebelinxAdManager;
import com.lantavel.template.R;
import com.lantavel.template.SharedPreferencesCompat;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A class that manages the UI where a user starts customizing the keyboard.
 * An image background, themes, custom colors can be set at this activity.
 */

public class CustomActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener, RewardedVideoAdListener {

    /**
     * Whether the storage permissions needed for picking a background image are available.
     */
    private boolean appIsUsable;

    /**
     * An integer that holds the keyboard layouts current theme.
     *
     * Default value is 0.
     */
    public static int currentTheme;

    /**
     * A parent holder for the crop settings.
     */
    RelativeLayout cropHolder;

    /**
     * The header view containing the title of the activity.
     */
    View header;

    /**
     * The back button of the header.
     */
    ImageView headerBackBtn;

    /**
     * After a user successfully customizes a keyboard after messing around with the settings
     * and works with the default settings, they may press the done button in order
     * to apply the changes to the keyboard.
     */
    RelativeLayout doneButton;

    /**
     * The target size for decoding picked images, set to the screen width.
     */
    public static int CROPPED_DIMENSION;

    /**
     * The ImageView that holds the camera button/icon.
     */
    ImageView cameraButton;

    /**
     * The ImageView that holds the gallery button/icon.
     */
    ImageView galleryButton;

    /**
     * The shared preferences key of the selected keyboard theme.
     */
    public static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";

    /**
     * The texts that get the custom typeface.
     */
    TextView fontColorText, buttonShapeText, backgroundText, btnDoneText;

    /**
     * The image that opens the font color picker and shows the picked color.
     */
    ImageView pickColorImage;

    /**
     * The selected font color, white by default.
     */
    int color = Color.WHITE;

    /**
     * The RelativeLayouts that are used to pick the theme of the keyboard.
     */
    RelativeLayout buttonTheme1, buttonTheme2, buttonTheme3, buttonTheme4, buttonTheme5, buttonTheme6, buttonTheme7, buttonTheme8;

    /**
     * An ImageView showing the bitmap that will be used as the keyboard background.
     */
    ImageView keyboardBackground;

    /**
     * An ImageView that sets the selected theme overlay.
     * (e.g. if we want the background to have whiteish background, we set the image resource of
     *  the ImageView to a semitransparent white rectangular/square image.)
     */
    ImageView keyboardThemeOverlay;

    /**
     * An ImageView that sets the keyboards' letter layout to the color selected by the user.
     */
    ImageView keyboardLettersOverlay;

    /**
     * The color filter applied to the letters drawable.
     */
    ColorFilter letterColorFilter;

    /**
     * A drawable representing the letters and symbols on the keyboard.
     * An image of letters (A, B, C, etc), symbols (backspace letters, enter, etc)
     * but with a transparent background is used.
     */
    Drawable lettersDrawable;

    /**
     * The keyboard settings preferences and the preferences of the watched reward ads.
     */
    SharedPreferences sp, sp_rewards_watched;
    SharedPreferences.Editor editor, editor_reward_ads;

    /**
     * The font used for the texts.
     */
    Typeface typeface;

    /**
     * A bitmap created when the image was cropped.
     */
    public static Bitmap croppedImage;

    /**
     * A String holding the picked image location.
     */
    String imagePath;

    /**
     * A string that holds the current photo/picture path.
     */
    String currentPhotoPath;

    /**
     * A String that holds the location of the photo taken with the camera.
     */
    String chosenImagePath;

    /**
     * The buttons of the crop dialog.
     */
    ImageView cropDoneBtn, cropRotateLeftBtn, cropRotateRightBtn;

    /**
     * The CropImageView to be used to crop the picked images.
     */
    CropImageView cropImageView;

    /**
     * Constant for the request codes on opening the camera/gallery.
     * (e.g. user wants to select an image from the gallery making it as the keyboard background)
     */
    private final int CAMERA_REQUEST_CODE = 100;
    private final int GALLERY_REQUEST_CODE = 101;

    /**
     * The source of the last picked image: 1 for the camera, 2 for the gallery.
     */
    public int homeGalleryCamera = 0;

    /**
     * RelativeLayout for holding the banner view.
     */
    RelativeLayout BannerHolder;

    private final static int MODE_CAMERA = 0;
    private final static int MODE_GALLERY = 1;
    private int MODE_SELECTED = MODE_CAMERA;

    private static String[] PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static int PERMISSION_REQUEST = 0;

    private RewardedVideoAd mRewardedVideoAd;
    boolean btn_5_clicked;
    boolean btn_6_clicked;
    boolean btn_7_clicked;
    boolean btn_8_clicked;

    ImageView pick_button_bg_5_video;
    ImageView pick_button_bg_6_video;
    ImageView pick_button_bg_7_video;
    ImageView pick_button_bg_8_video;

    /**
     * Destroys the banner ad when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the first child is destroyed, because initBannerAM and onBannerClicked add a single
        // banner view.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_customize);
        } catch (OutOfMemoryError oof) {

        }

        // Unlocked themes are kept in their own "Reward_ads" file, apart from the keyboard
        // settings, under the keys btn_5 to btn_8.
        sp_rewards_watched = getApplicationContext().getSharedPreferences("Reward_ads", Context.MODE_PRIVATE);
        editor_reward_ads = sp_rewards_watched.edit();

        /*Admob*/

        MobileAds.initialize(this, getString(R.string.AdMobAppID));

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loaded up front so that a tap on a locked theme can show it at once.
        // onRewardedVideoAdClosed loads the next one.
        mRewardedVideoAd.loadAd(getString(R.string.RewardVideoAdMob), adRequest);

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }

        // sp must exist before initializeViews, which reads the stored font color from it.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // getStoredImage in initializeViews loads the saved background only when this is set.
        GlobalKeyboardSettings.CUSTOM_IMAGE_LOCATION = sp.getString("CUSTOM_IMAGE_LOCATION", "");

        // The theme is kept as a string preference, and Integer.valueOf throws
        // NumberFormatException on anything that is not a plain integer. This must run before
        // initializeViews, which highlights currentTheme.
        currentTheme = Integer.valueOf(sp.getString(PREF_KEYBOARD_LAYOUT, "0")); //loads current the current theme from the saved theme

        /*checking for permissions*/
        checkForPermission();
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initializeViews();
        initBannerAM();
        editor.apply();
        // Set after the views exist but before any image can be picked. Camera and gallery
        // decoding both use it as the target size in both directions.
        CROPPED_DIMENSION = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Runs after initializeViews, which looks up the video badge views. A theme whose reward
        // was already earned shows no badge.
        if (sp_rewards_watched.getBoolean("btn_5", false)) {
            pick_button_bg_5_video.setVisibility(View.INVISIBLE);
        }
        if (sp_rewards_watched.getBoolean("btn_6", false)) {
            pick_button_bg_6_video.setVisibility(View.INVISIBLE);
        }
        if (sp_rewards_watched.getBoolean("btn_7", false)) {
            pick_button_bg_7_video.setVisibility(View.INVISIBLE);
        }
        if (sp_rewards_watched.getBoolean("btn_8", false)) {
            pick_button_bg_8_video.setVisibility(View.INVISIBLE);
        }
    }

    private void checkForPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 33 the pickers open without checking these storage permissions. Below API
            // 23, permissions are granted at install time.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                appIsUsable = true;
            } else {
                // Both permissions are needed. If either is missing, the pickers request them
                // first.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    appIsUsable = true;
                } else
                    appIsUsable = false;
            }
        } else
            appIsUsable = true;
    }

    /*
    * This method will initialize the banner
    *
    * */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.adsdkContent);

                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * An onClickListener used for every button or click listener set/initialized in the class.
     * Determines to which button/ClickListener, the user has pressed.
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.image_crop_done_btn:
                // The cropped result arrives later, in the OnCropImageCompleteListener set up in
                // initializeViews.
                cropImageView.getCroppedImageAsync();
                break;
            case R.id.btn_done_customize:
                new SaveCustomization().execute();
                break;
            case R.id.rotate_left_btn:
                cropImageView.rotateImage(-90);
                break;
            case R.id.rotate_right_btn:
                cropImageView.rotateImage(90);
                break;
            case R.id.pick_button_bg_1:
                currentTheme = 0;
                changeThemeButton(0);
                break;
            case R.id.pick_button_bg_2:
                currentTheme = 1;
                changeThemeButton(1);
                break;
            case R.id.pick_button_bg_3:
                currentTheme = 2;
                changeThemeButton(2);
                break;
            case R.id.pick_button_bg_4:
                currentTheme = 3;
                changeThemeButton(3);
                break;
            case R.id.pick_button_bg_5:
                // Themes 5 to 8 stay locked until a rewarded video has been watched for them.
                // Tapping a locked theme only plays the ad and marks the button. The theme is
                // selected only when the user taps it again after onRewarded has stored the
                // unlock.
                if (sp_rewards_watched.getBoolean("btn_5", false)) {
                    currentTheme = 4;
                    changeThemeButton(4);
                } else {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                        // The flag is set only when the ad is actually shown, so onRewarded knows
                        // which button started it.
                        btn_5_clicked = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Ad is not loaded.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.pick_button_bg_6:
                if (!sp_rewards_watched.getBoolean("btn_6", false)) {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                        btn_6_clicked = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Ad is not loaded.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                if (sp_rewards_watched.getBoolean("btn_6", false)) {
                    currentTheme = 5;
                    changeThemeButton(5);
                }
                break;
            case R.id.pick_button_bg_7:
                if (!sp_rewards_watched.getBoolean("btn_7", false)) {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                        btn_7_clicked = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Ad is not loaded.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                if (sp_rewards_watched.getBoolean("btn_7", false)) {
                    currentTheme = 6;
                    changeThemeButton(6);
                }
                break;
            case R.id.pick_button_bg_8:
                if (!sp_rewards_watched.getBoolean("btn_8", false)) {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                        btn_8_clicked = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Ad is not loaded.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                if (sp_rewards_watched.getBoolean("btn_8", false)) {
                    currentTheme = 7;
                    changeThemeButton(7);
                }
                break;
            case R.id.select_background_camera:
                if (appIsUsable)
                    openCamera();
                else {
                    // MODE_SELECTED records which picker to open once onRequestPermissionsResult
                    // reports the grant.
                    MODE_SELECTED = MODE_CAMERA;
                    requestPermissions();
                }
                break;
            case R.id.select_background_gallery:
                if (appIsUsable)
                    openGallery();
                else {
                    MODE_SELECTED = MODE_GALLERY;
                    requestPermissions();
                }
                break;
            case R.id.font_color_image:
                openDialog(false);
                break;
            default:
                break;
        }

    }

    /**
     * In this method, all the widgets are initialized and stores their reference in global variables.
     * Click listener is also added to them.
     */
    private void initializeViews() {

        BannerHolder = findViewById(R.id.BannerLayout);

        //set fonts
        typeface = Typeface.createFromAsset(getAssets(), "arial.ttf");
        fontColorText = findViewById(R.id.font_color_text);
        fontColorText.setTypeface(typeface);
        buttonShapeText = findViewById(R.id.pick_button_text);
        buttonShapeText.setTypeface(typeface);
        backgroundText = findViewById(R.id.select_background_text);
        backgroundText.setTypeface(typeface);
        btnDoneText = findViewById(R.id.btn_done_text);
        btnDoneText.setTypeface(typeface);

        //set header
        header = findViewById(R.id.header);
        headerBackBtn = header.findViewById(R.id.back_button);
        headerBackBtn.setOnClickListener(this);

        pickColorImage = findViewById(R.id.font_color_image);
        pickColorImage.setOnClickListener(this);

        //letters overlay
        try {
            // A stored value that Color.parseColor rejects falls back to white.
            color = Color.parseColor(sp.getString("COLOR_PICKER_COLOR", "#ffffff"));
        } catch (Exception e) {
            color = Color.WHITE;
        }

        lettersDrawable = getResources().getDrawable(R.drawable.letters_overlay);
        // SRC_ATOP keeps the drawable's own alpha, so only the opaque letter shapes take the color
        // and the transparent background stays clear.
        letterColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        lettersDrawable.setColorFilter(letterColorFilter);
        pickColorImage.setColorFilter(color);

        //theme buuttons
        buttonTheme1 = findViewById(R.id.pick_button_bg_1);
        buttonTheme2 = findViewById(R.id.pick_button_bg_2);
        buttonTheme3 = findViewById(R.id.pick_button_bg_3);
        buttonTheme4 = findViewById(R.id.pick_button_bg_4);
        buttonTheme5 = findViewById(R.id.pick_button_bg_5);
        buttonTheme6 = findViewById(R.id.pick_button_bg_6);
        buttonTheme7 = findViewById(R.id.pick_button_bg_7);
        buttonTheme8 = findViewById(R.id.pick_button_bg_8);

        buttonTheme1.setOnClickListener(this);
        buttonTheme2.setOnClickListener(this);
        buttonTheme3.setOnClickListener(this);
        buttonTheme4.setOnClickListener(this);
        buttonTheme5.setOnClickListener(this);
        buttonTheme6.setOnClickListener(this);
        buttonTheme7.setOnClickListener(this);
        buttonTheme8.setOnClickListener(this);

        galleryButton = findViewById(R.id.select_background_gallery);
        galleryButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.select_background_camera);
        cameraButton.setOnClickListener(this);

        keyboardBackground = findViewById(R.id.select_background_image);
        keyboardThemeOverlay = findViewById(R.id.theme_buttons_overlay);
        keyboardLettersOverlay = findViewById(R.id.font_color_overlay);
        keyboardLettersOverlay.setImageDrawable(lettersDrawable);

        doneButton = findViewById(R.id.btn_done_customize);
        doneButton.setOnClickListener(this);

        cropHolder = findViewById(R.id.crop_holder_layout);
        cropHolder.setVisibility(View.GONE);
        cropDoneBtn = findViewById(R.id.image_crop_done_btn);
        cropRotateLeftBtn = findViewById(R.id.rotate_left_btn);
        cropRotateRightBtn = findViewById(R.id.rotate_right_btn);
        cropDoneBtn.setOnClickListener(this);
        cropRotateLeftBtn.setOnClickListener(this);
        cropRotateRightBtn.setOnClickListener(this);
        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                try {
                    // The crop is always scaled to 720x485 whatever area was selected, so a crop
                    // of another aspect ratio is stretched to fit. A null bitmap in the result
                    // throws here and ends in the catch, which finishes the activity.
                    croppedImage = Bitmap.createScaledBitmap(
                            result.getBitmap(),
                            720,
                            485,
                            false);

                    keyboardBackground.setImageBitmap(croppedImage); //set bitmap as background to preview
                    cropHolder.setVisibility(View.GONE); //hide crop dialog
                    // The crop is written to disk right away. SaveCustomization writes it again
                    // before storing its path.
                    setStoredImage(); //set ans save bitmap
                    cropImageView.clearImage();
                } catch (Exception e) {
                    Toast.makeText(CustomActivity.this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        imagePath = "";

        changeThemeButton(currentTheme); //shows the current customize theme button
        getStoredImage(); //retrieve saved image

        pick_button_bg_5_video = findViewById(R.id.pick_button_bg_5_video);
        pick_button_bg_6_video = findViewById(R.id.pick_button_bg_6_video);
        pick_button_bg_7_video = findViewById(R.id.pick_button_bg_7_video);
        pick_button_bg_8_video = findViewById(R.id.pick_button_bg_8_video);
    }

    void changeThemeButton(int index) {
        // All eight buttons are cleared first so that exactly one is highlighted. An index outside
        // 0 to 7 leaves none highlighted and the overlay unchanged.
        buttonTheme1.setBackgroundColor(Color.parseColor("#00000000"));
        buttonTheme2.setBackgroundColor(Color.parseColor("#00000000"));
        buttonTheme3.setBackgroundColor(Color.parseColor("#00000000"));
        buttonTheme4.setBackgroundColor(Color.parseColor("#00000000"));
        buttonTheme5.setBackgroundColor(Color.parseColor("#00000000"));
        buttonTheme6.setBackgroundColor(Color.parseColor("#00000000"));
        buttonTheme7.setBackgroundColor(Color.parseColor("#00000000"));
        buttonTheme8.setBackgroundColor(Color.parseColor("#00000000"));

        switch (index) {
            case 0:
                buttonTheme1.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_1);
                break;
            case 1:
                buttonTheme2.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_2);
                break;
            case 2:
                buttonTheme3.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_3);
                break;
            case 3:
                buttonTheme4.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_4);
                break;
            case 4:
                buttonTheme5.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_5);
                break;
            case 5:
                buttonTheme6.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_6);
                break;
            case 6:
                buttonTheme7.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_7);
                break;
            case 7:
                buttonTheme8.setBackground(getResources().getDrawable(R.drawable.btn_theme_selected));
                keyboardThemeOverlay.setImageResource(R.drawable.theme_overlay_8);
                break;
        }
    }

    private void getStoredImage() {
        // The saved file is loaded only when the global settings already hold a custom image
        // location. Otherwise imagePath keeps the empty string set in initializeViews.
        if (!GlobalKeyboardSettings.CUSTOM_IMAGE_LOCATION.equalsIgnoreCase("")) {
            File wallpaperDirectory = new File(getFilesDir().getAbsolutePath() + File.separator + getPackageName());

            // have the object build the directory structure, if needed.
            if (!wallpaperDirectory.exists()) {
                wallpaperDirectory.mkdirs();
            }

            // Same directory and file name as setStoredImage. The two must stay in step, or a
            // saved background is not found on the next start.
            File f = new File(wallpaperDirectory, "keyboard_background.png");
            if (f.exists()) {
                croppedImage = BitmapFactory.decodeFile(f.getAbsolutePath());
                keyboardBackground.setImageBitmap(croppedImage);
                imagePath = f.getAbsolutePath();
                Log.v("CROP_TEST", "file exists");
            } else {
                imagePath = "";
                Log.v("CROP_TEST", "file doesn't exist");
            }
        }
    }

    private void setStoredImage() {
        if (croppedImage != null) {
            try {
                File wallpaperDirectory = new File(getFilesDir().getAbsolutePath() + File.separator + getPackageName());

                // have the object build the directory structure, if needed.
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }

                // Every save overwrites this single file.
                File f = new File(wallpaperDirectory, "keyboard_background.png");

                FileOutputStream ostream = new FileOutputStream(f);
                // PNG is lossless, so the quality argument of 85 is ignored.
                croppedImage.compress(Bitmap.CompressFormat.PNG, 85, ostream);
                ostream.flush();
                ostream.close();

                imagePath = f.getAbsolutePath();
                Log.v("SET_BACKGROUND_TEST", "location saved in editor!");
                MediaScannerConnection.scanFile(this, new String[] {f.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                Log.e("CROP_TEST", e.toString());
            }
        }
    }

    /**
     * Create the color picker dialog in this method
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int clr) {
                // The picked color is only previewed here. It is written to preferences when Done
                // runs SaveCustomization.
                color = clr;
                displayColor();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }
        });
        dialog.show();
    }

    /**
     * Set the color of the letters overlay to what the user picked.
     */
    void displayColor() {
        Log.v("COLOR_TEST", "color: " + String.format("#%06X", color));
        pickColorImage.setColorFilter(color);
        letterColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        lettersDrawable.setColorFilter(letterColorFilter);
        keyboardLettersOverlay.setImageDrawable(lettersDrawable);
    }

    /**
     * Creates a file that will be stored at the picture directory of this app's/bundle's directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile puts random characters between the prefix and suffix, so two photos taken
        // in the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences prefer = getSharedPreferences("Customize", MODE_PRIVATE);
        prefer.edit().putBoolean("Customize", true).apply();
        // The Customize flag is written on every back press, and the activity finishes whether or
        // not the interstitial is shown.
        if(WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.CustomizeKbBack))){
            finish();
        } else {
            finish();
        }
    }

    /**
     * The code for processing the bitmap in case a camera was selected
     */
    public void createBitMapCamera() {
        File imgFile;

        try {
            // new File(null) throws NullPointerException when no capture path was recorded in this
            // instance, for example after the activity was recreated while the camera was open.
            imgFile = new File(chosenImagePath);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
            return;
        }

        Log.v("CROP_TEST", "chosenImagePath = " + chosenImagePath);
        Uri imgUri = Uri.fromFile(imgFile);
        /*
         * Downsample the image to about the screen width so that it would not choke
         * on loading it to the app.
         */
        try {
            // The 0 flag makes the decoder read EXIF from chosenImagePath. The result goes to the
            // crop view, and croppedImage is replaced again when the crop completes.
            croppedImage = decodeSampledBitmapFromResource(
                    imgUri,
                    CROPPED_DIMENSION,
                    CROPPED_DIMENSION, 0);
            if (croppedImage != null) {
                Log.e("BITMAP_DECODE_TEST", croppedImage.getWidth() + "x" + croppedImage.getHeight());
                cropHolder.setVisibility(View.VISIBLE);
                cropImageView.setImageBitmap(croppedImage);
            } else {
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The code for processing the bitmap in case a gallery image was selected
     */
    public void createBitMapGallery(Uri uri) {
        try {
            // Glide scales the image to fit CROPPED_DIMENSION on both sides and applies EXIF
            // rotation itself, so this path skips decodeSampledBitmapFromResource. croppedImage is
            // not changed here.
            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(new CustomTarget<Bitmap>(CROPPED_DIMENSION, CROPPED_DIMENSION) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Log.e("BITMAP_DECODE_TEST", resource.getWidth() + "x" + resource.getHeight());
                            cropHolder.setVisibility(View.VISIBLE);
                            cropImageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and the current background stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    homeGalleryCamera = 1;

                    createBitMapCamera();
                    break;
                case GALLERY_REQUEST_CODE:
                    homeGalleryCamera = 2;

                    // For gallery picks the returned intent carries the content Uri. Camera
                    // captures are found through chosenImagePath instead.
                    createBitMapGallery(data.getData());
                    break;
            }
        }
    }

    void openGallery() {
        try {
            // ACTION_PICK on the media store is tried first. If no app handles it,
            // startActivityForResult throws and the GET_CONTENT chooser is used instead.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                        GALLERY_REQUEST_CODE);
            } catch (Exception e2) {
                Toast.makeText(getApplicationContext(), "An error has occured. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    void openCamera() {
        if (hasCamera()) { //check for available camera
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Create the File where the photo should go
            try {
                File photoFile = createImageFile();

                // Saved before launch because the camera writes to EXTRA_OUTPUT and returns no
                // image data. createBitMapCamera reads the photo from this path.
                chosenImagePath = photoFile.getAbsolutePath();

                Uri photoURI = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }

                if (photoURI != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                } else {
                    Toast.makeText(getApplicationContext(), "Error occurred, please try again later!", Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException | IOException e) {
                Toast.makeText(getApplicationContext(), "Error occurred, please try again later!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "You have no camera on your device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks if the device has a camera or none
     *
     * @return true if device has a camera, false if none
     */
    public boolean hasCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        }
        return false;
    }

    /**
     * Get a file path from a Uri by querying its _data column,
     * falling back to the path of the Uri if the query fails.
     *
     * @param uri The Uri to query.
     */
    public String getPath(Uri uri) {
        String filePath;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};

            // Any failure here, including a null cursor for a Uri the resolver cannot handle,
            // falls back to the Uri's own path. A cursor with no rows gives null.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

            if (cursor.moveToFirst()) {

                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                filePath = cursor.getString(column_index);
            } else {
                filePath = null;
            }

            cursor.close();
        } catch (Exception e) {
            filePath = uri.getPath();
        }
        return filePath;
    }


    /**
     * To prevent the OutOfMemoryError, the image would be downsampled according to the RequiredWidth and RequiredHeight
     *
     * @param imgUri   is the path of the image
     * @param reqWidth is the required width of the image
     * @param reqHeight is the required height of the image
     * @param galleryOrCamera 1 if the image came from the gallery, otherwise the camera photo path is used
     * @return the decoded and rotated bitmap, or null on failure
     * @throws IOException
     */
    public Bitmap decodeSampledBitmapFromResource(Uri imgUri, int reqWidth, int reqHeight, int galleryOrCamera) throws IOException {

        // EXIF orientation is read from a file path, not from the Uri. Only a value of 1 resolves
        // the path through the media store. Any other value, such as the 0 that createBitMapCamera
        // passes, uses chosenImagePath, so that field must point at the captured photo before this
        // is called.
        String imgPath;
        if (galleryOrCamera == 1)
            imgPath = getPath(imgUri);
        else
            imgPath = chosenImagePath;

        try {
            InputStream imageStream = getContentResolver().openInputStream(imgUri);
            // The stream cannot be rewound, so it is read fully into memory once and both decodes
            // below use the same bytes. If reading fails, bytes is null, and the
            // NullPointerException at bytes.length is caught, so the method returns null.
            byte[] bytes = convertInputStreamToByteArray(imageStream);

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass allocates no pixels. It only fills outWidth and outHeight for
            // calculateInSampleSize.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            if (imageStream != null)
                imageStream.close();

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            ExifInterface ei = new ExifInterface(imgPath);

            Log.v("ROTATION_TEST", "res.getPath() = " + imgUri.getPath());

            // a missing orientation tag means the image is not rotated
            int orientation = 1;
            String orientationAttribute = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientationAttribute != null) {
                orientation = Integer.parseInt(orientationAttribute);
            }
            int rotate = 0;

            // Only the three plain rotations are honoured. Mirrored and other orientation values
            // leave rotate at 0 and the bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            Log.v("ROTATION_TEST", "rotation angle = " + rotate);
            if (rotate != 0) {

                int w = image.getWidth();
                int h = image.getHeight();

                // Setting pre rotate
                Matrix mtx = new Matrix();
                // A rotation of 90 or 270 swaps the width and height of the new bitmap. The true
                // flag filters the pixels while they are resampled.
                mtx.postRotate(rotate);

                // Rotating Bitmap
                image = Bitmap.createBitmap(image, 0, 0, w, h, mtx, true);

            }

            return image;

        } catch (OutOfMemoryError | Exception e) {
            Log.v("EXIF", e.getMessage());
            return null;
        }


    }

    /**
     * To downsize the image accordingly to the RequiredWidth and RequiredHeight
     *
     * @param options   is the options of the image
     * @param reqWidth  is the required Width of the image
     * @param reqHeight is the required Height of the image
     * @return the power of 2 sample size to decode the image with
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        Log.v("CROP_TEST", width + "x" + height);

        int inSampleSize = 1;

        // Stops at the largest power of two that still leaves both halves above the request, so
        // the decode stays at least reqWidth x reqHeight. Example: a 4000x3000 photo with a
        // 1080x1080 request has halves of 2000 and 1500. At 1 both exceed 1080, so the size
        // becomes 2. At 2 they are 1000 and 750, so the loop stops and the photo decodes at
        // 2000x1500. An image already within the request keeps a size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        Log.v("CROP_TEST", "inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    public static byte[] convertInputStreamToByteArray(InputStream inputStream) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            // Reads in 1 KB chunks until end of stream and closes the input stream on success. On
            // an IOException the method returns null.
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            bos.close();
            inputStream.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves everything to shared preferences in the background
     * while showing a progress dialog.
     */
    class SaveCustomization extends AsyncTask<Integer, Integer, Integer> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CustomActivity.this);
            progressDialog.setMessage("Almost done.");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            System.gc();

            try {
                // dismiss() can throw IllegalArgumentException when the dialog's window is no
                // longer attached, for example after the activity was recreated during the save.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Only this path gives the caller RESULT_OK. Back navigation leaves the default
            // result.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.v("PROGRESS_TEST", "progress: " + values);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {

            //save the cropped image
            setStoredImage();

            // Both keys are first cleared and applied, then the same editor writes the final
            // values. The second apply carries the values that are kept.
            editor.putString("CUSTOM_IMAGE_LOCATION", "");
            editor.putString("COLOR_PICKER_COLOR", "");
            SharedPreferencesCompat.apply(editor);

            // imagePath was set by setStoredImage just above or by getStoredImage at startup. It
            // stays empty when no background has been saved.
            Log.v("IMAGE_TEST", imagePath);
            editor.putString("CUSTOM_IMAGE_LOCATION", imagePath); //saves the image location
            // Stored as a string because onCreate reads it with getString and Integer.valueOf, and
            // a non-numeric value there throws.
            editor.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme)); //saves current theme changes.
            // The alpha byte is part of the int, so %06X prints all eight hex digits. For example,
            // Color.WHITE becomes "#FFFFFFFF", which Color.parseColor in initializeViews reads
            // back as ARGB.
            editor.putString("COLOR_PICKER_COLOR", String.format("#%06X", color)); //saves current font color changes
            SharedPreferencesCompat.apply(editor); //save to global
            return null;
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
            finish();
        }

        // inApp is true only between this activity's onResume and onPause.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // When the banner layout was not found, the banner goes into the adsdkContent container
        // instead.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.adsdkContent);

            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onInterstitialClose(String s) {

        // Only the ad requested from onBackPressed finishes the activity when it closes.
        if (s.equalsIgnoreCase(getString(R.string.CustomizeKbBack))) {
            finish();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a fresh one. The child is cast to AdView, so only
        // AdView banners may be added to this holder.
        if(BannerHolder.getChildCount()>0){
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A rewarded ad can be shown only once. Loading a new one here keeps the next locked-theme
        // tap from hitting the "not loaded" toast.
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedVideoAd.loadAd(getString(R.string.RewardVideoAdMob), adRequest);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // No flag is reset here or when the ad closes, so every button that started an ad in this
        // activity instance is unlocked. All unlocks are persisted with the single apply below.
        if (btn_5_clicked) {
            pick_button_bg_5_video.setVisibility(View.INVISIBLE);
            editor_reward_ads.putBoolean("btn_5", true);

        }
        if (btn_6_clicked) {
            pick_button_bg_6_video.setVisibility(View.INVISIBLE);
            editor_reward_ads.putBoolean("btn_6", true);

        }
        if (btn_7_clicked) {
            pick_button_bg_7_video.setVisibility(View.INVISIBLE);
            editor_reward_ads.putBoolean("btn_7", true);

        }
        if (btn_8_clicked) {
            pick_button_bg_8_video.setVisibility(View.INVISIBLE);
            editor_reward_ads.putBoolean("btn_8", true);

        }
        editor_reward_ads.apply();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    private void requestPermissions() {
        // When the user has denied before without asking not to be asked again, a dialog is shown
        // first and the request follows from its Ok button.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.permission_have_to));
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(CustomActivity.this,
                            PERMISSION_LIST,
                            PERMISSION_REQUEST);
                }
            });
            alertDialog.create().show();
        } else {
            ActivityCompat.requestPermissions(this,
                    PERMISSION_LIST,
                    PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Any denial takes this branch, so the else branch is reached only when both
            // permissions are granted. An empty grantResults, which the system delivers when the
            // request is interrupted, matches neither branch and changes nothing.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED
                    || grantResults[1] == PackageManager.PERMISSION_DENIED)) {

                appIsUsable = false;

                // the permissions can no longer be requested, so point the user to the app settings
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(getString(R.string.permission_have_to));
                    alertDialog.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }

            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                appIsUsable = true;
                if (MODE_SELECTED == MODE_CAMERA)
                    openCamera();
                else
                    openGallery();
            }
        }
    }

}

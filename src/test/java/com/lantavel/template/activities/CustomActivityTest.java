/*
 * Robolectric tests for CustomActivity, the screen that customizes the keyboard. They cover the
 * theme buttons and rewarded unlocks, the font colour picker, a background image taken from the
 * gallery or the camera, the decode sample size and the storage permission flow. Each test opens a
 * fresh screen with open(), drives it through clicks and result callbacks, and then checks views,
 * the default preferences and static fields. Work that finishes later is awaited with idleUntil.
 * clearStatics resets the two static fields the screen reads, both before every test and in the
 * middle of one to mimic a restart.
 */
package com.lantavel.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lantavel.template.GlobalKeyboardSettings;
import com.lantavel.template.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomActivityTest {

    @Before
    public void clearStatics() {
        // A new process starts with these empty.
        GlobalKeyboardSettings.CUSTOM_IMAGE_LOCATION = "";
        // Both fields are static, so without this reset a value left by one test could reach the
        // next.
        CustomActivity.croppedImage = null;
    }

    /**
     * setupActivity creates, starts and resumes a new instance, so each call returns a newly
     * laid-out screen.
     */
    private static CustomActivity open() {
        return Robolectric.setupActivity(CustomActivity.class);
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, about ten seconds in all, and idles the main
     * looper on each pass so results posted from other threads are delivered. The final assert
     * turns a timeout into a test failure instead of a hang.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for isFinishing rather than checking it right away, so the test does not depend on
     * Done finishing the screen within the click itself.
     */
    private static void pressDone(CustomActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_done_customize).performClick();
        idleUntil(activity::isFinishing);
    }

    /**
     * The cast holds only while the crop view shows a BitmapDrawable; any other drawable fails the
     * test with a ClassCastException.
     */
    private static Bitmap cropViewBitmap(CustomActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.crop_image_view)).getDrawable()).getBitmap();
    }

    /**
     * Writes a solid blue 400 by 300 image, whose landscape shape lets the rotation checks tell
     * width from height. The quality of 90 matters only for JPEG, since PNG is lossless.
     */
    private static void writeImage(File file, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }

    @Test
    public void freeThemePicksItsOverlayAndDoneStoresTheChoice() throws Exception {
        CustomActivity activity = open();
        // Button numbers run one above the theme index: bg_3 gives theme 2 here, just as bg_6
        // gives 5 below, and Done saves that index as the layout string.
        activity.findViewById(R.id.pick_button_bg_3).performClick();
        ImageView overlay = activity.findViewById(R.id.theme_buttons_overlay);
        assertEquals(R.drawable.theme_overlay_3, shadowOf(overlay.getDrawable()).getCreatedFromResId());

        pressDone(activity);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("2", sp.getString(CustomActivity.PREF_KEYBOARD_LAYOUT, null));
        // With no colour picked, Done stores opaque white, and with no background the image
        // location stays empty.
        assertEquals("#FFFFFFFF", sp.getString("COLOR_PICKER_COLOR", null));
        assertEquals("", sp.getString("CUSTOM_IMAGE_LOCATION", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, CustomActivity.currentTheme);
    }

    @Test
    public void lockedThemeOpensOnlyAfterItsRewardedVideo() {
        CustomActivity activity = open();
        // The locked button is refused while no rewarded video is loaded, so the toast appears and
        // the theme stays at 0.
        activity.findViewById(R.id.pick_button_bg_6).performClick();
        assertEquals("Ad is not loaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CustomActivity.currentTheme);

        // No ad network here: the reward is the test's own call, as if the video had been watched.
        activity.btn_6_clicked = true;
        activity.onRewarded(null);
        // With the reward recorded, the same click now applies theme 5.
        activity.findViewById(R.id.pick_button_bg_6).performClick();
        assertEquals(5, CustomActivity.currentTheme);

        // A new screen shows that the unlock is kept: only bg_6_video is hidden, and the
        // Reward_ads preferences hold btn_6 as true.
        CustomActivity reopened = open();
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.pick_button_bg_6_video).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.pick_button_bg_5_video).getVisibility());
        assertTrue(reopened.getSharedPreferences("Reward_ads", 0).getBoolean("btn_6", false));
    }

    @Test
    public void fontColourPickerTintsTheLetters() throws Exception {
        CustomActivity activity = open();
        // The dialog is only read after the looper has run, so the click's work has finished
        // first.
        activity.findViewById(R.id.font_color_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // The bottom of the saturation and value square is black.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, square.getHeight(), 0));
        // The positive button hands the chosen colour back to the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView letters = activity.findViewById(R.id.font_color_overlay);
        // The letters overlay is tinted with SRC_ATOP, so only its drawn pixels take the colour.
        // Done stores the colour as eight hex digits with alpha first, so black becomes #FF000000.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), letters.getDrawable().getColorFilter());
        pressDone(activity);
        assertEquals("#FF000000", PreferenceManager.getDefaultSharedPreferences(activity).getString("COLOR_PICKER_COLOR", null));
    }

    @Test
    public void galleryImageIsCroppedSavedAndShownAgain() throws Exception {
        CustomActivity activity = open();
        File picked = new File(activity.getCacheDir(), "picked.png");
        writeImage(picked, Bitmap.CompressFormat.PNG);

        // The test expects the picker itself to start from this click, with no permission step in
        // between.
        activity.findViewById(R.id.select_background_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the picked file as a file Uri in its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        View cropHolder = activity.findViewById(R.id.crop_holder_layout);
        // The crop holder turns visible only once the image has been loaded into the crop view, so
        // the test waits for it.
        idleUntil(() -> cropHolder.getVisibility() == View.VISIBLE);
        Bitmap loaded = cropViewBitmap(activity);

        // A quarter turn to the right swaps the loaded bitmap's width and height.
        activity.findViewById(R.id.rotate_right_btn).performClick();
        assertEquals(loaded.getWidth(), cropViewBitmap(activity).getHeight());
        assertEquals(loaded.getHeight(), cropViewBitmap(activity).getWidth());
        activity.findViewById(R.id.image_crop_done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing the crop hides the holder, shows a 720 by 485 preview and writes
        // keyboard_background.png into a folder named after the package under getFilesDir.
        assertEquals(View.GONE, cropHolder.getVisibility());
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.select_background_image)).getDrawable()).getBitmap();
        assertEquals(720, preview.getWidth());
        assertEquals(485, preview.getHeight());
        File saved = new File(activity.getFilesDir(), activity.getPackageName() + "/keyboard_background.png");
        assertTrue(saved.exists());

        // Done stores the saved file's absolute path under CUSTOM_IMAGE_LOCATION.
        pressDone(activity);
        assertEquals(saved.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("CUSTOM_IMAGE_LOCATION", null));
        // Clearing the statics again mimics a new process, so the reopened screen has to find the
        // image through the stored preference.
        clearStatics();
        CustomActivity reopened = open();
        Bitmap shown = ((BitmapDrawable) ((ImageView) reopened.findViewById(R.id.select_background_image)).getDrawable()).getBitmap();
        // The reopened preview keeps the saved width of 720, which shows the image survived the
        // restart.
        assertEquals(720, shown.getWidth());
    }

    @Test
    public void cameraPhotoIsDecodedUprightIntoTheCropView() throws Exception {
        // The host is made to report a camera before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CustomActivity activity = open();
        activity.findViewById(R.id.select_background_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo goes to a content Uri under the package's .provider authority; the test
        // reaches the matching file through chosenImagePath.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());

        // The camera app writes the photo, taken sideways, where it was asked to.
        File photo = new File(activity.chosenImagePath);
        writeImage(photo, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The camera result carries no data, because the photo has already been written to the
        // output Uri.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_holder_layout).getVisibility());
        // The 400 by 300 JPEG tagged ORIENTATION_ROTATE_90 reaches the crop view as 300 by 400, so
        // the EXIF turn is applied when it is decoded.
        assertEquals(300, cropViewBitmap(activity).getWidth());
        assertEquals(400, cropViewBitmap(activity).getHeight());
    }

    @Test
    public void inSampleSizeKeepsTheDecodeAtLeastTheRequestedSize() {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        CustomActivity activity = open();
        // For 4000 by 3000 against 1080 by 1080, a factor of 2 decodes 2000 by 1500, which is
        // still at least 1080 on both sides. A factor of 4 would give 1000 by 750, which is too
        // small, so 2 is expected.
        assertEquals(2, activity.calculateInSampleSize(options, 1080, 1080));
        options.outWidth = 1000;
        options.outHeight = 800;
        // At 1000 by 800 the image is already below 1080, so the factor stays 1.
        assertEquals(1, activity.calculateInSampleSize(options, 1080, 1080));
    }

    @Test
    public void storagePermissionBelowApi33IsAskedBeforeThePickerOpens() {
        // Faking SDK_INT as 32 puts the screen on its path for versions below 33, where read and
        // write storage are requested together.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        CustomActivity activity = open();

        activity.findViewById(R.id.select_background_gallery).performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // A denial brings up a dialog whose negative button opens the application details
        // settings.
        activity.onRequestPermissionsResult(0, storage, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // After a grant, the gallery picker starts.
        activity.onRequestPermissionsResult(0, storage, granted);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionRationaleComesBeforeTheRequest() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        CustomActivity activity = open();
        // With a rationale due for write storage, the camera click requests nothing yet and first
        // shows the rationale dialog titled permission_have_to.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.select_background_camera).performClick();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_have_to), shadowOf(rationale).getTitle().toString());
        // The rationale dialog's positive button then sends the two-permission request.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }
}

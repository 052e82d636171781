/*
 * Exercises the controls of the camera screen's settings menu and side buttons by clicking them.
 * After each click a test checks some of three things: the Camera.Parameters the shadow camera now
 * holds, the preference stored under the control's key, and the icon resource the view was given.
 * icon and named compare drawables by resource id. named looks ids up by name, so a theme colour's
 * icons can be addressed by their suffix. The last group of tests sets up failures through
 * ShadowPictureCamera's static fields or removed parameter lists, then checks the refusals, the
 * toasts and that the preview keeps running.
 */
package com.renravan.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.renravan.mycamera.util.OrientationDetailType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings menu, its panels and the camera controls, each from the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static int icon(ImageView view) {
        // The resource id the drawable was loaded from, so icons compare as plain ints.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int named(MainActivity activity, String name) {
        // The lookup happens at run time. A missing name gives 0, which no loaded icon matches, so
        // a misspelt name fails the assert instead of passing.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void theSettingsButtonOpensAndClosesTheMenuWithItsPanelsLoaded() throws Exception {
        MainActivity activity = Device.start().get();
        // Every panel is inflated during start, before any of them is opened.
        assertTrue(activity.languagePanelLoaded && activity.photoSizePanelLoaded && activity.scenePanelLoaded
                && activity.whiteBalancePanelLoaded && activity.sharePanelLoaded);

        activity.settingButtonFrame.performClick();
        Device.settle();
        assertEquals(View.VISIBLE, activity.settingsPanel.getVisibility());
        // The zoom bar is disabled while the menu is open and enabled again when the menu closes.
        assertFalse(activity.zoomSeekBar.isEnabled());

        activity.settingButtonFrame.performClick();
        Device.settle();
        assertEquals(View.GONE, activity.settingsPanel.getVisibility());
        assertTrue(activity.zoomSeekBar.isEnabled());
    }

    @Test
    public void flashCyclesAutoOffOnAndHdrTurnsOnAndOff() throws Exception {
        MainActivity activity = Device.start().get();

        String[] modes = {"off", "on", "auto"};
        // The _1 suffix is theme colour 1. The theme colour test shows the _2 set once the colour
        // becomes 2.
        String[] icons = {"flash_off_1", "flash_on_1", "flash_auto_1"};
        for (int i = 0; i < 3; i++) {
            activity.flashButton.performClick();
            assertEquals(modes[i], activity.camera.getParameters().getFlashMode());
            assertEquals(named(activity, icons[i]), icon(activity.flashButton));
        }
        // The cycle starts on auto, so three clicks give off, on and auto and come back to the
        // start, stored as 1.
        assertEquals(1, Device.prefs().getInt("flash_mode", 0));

        activity.hdrButton.performClick();
        assertTrue(Device.prefs().getBoolean("hdr", false));
        // HDR is applied as the scene mode, so turning it off puts the scene back to auto.
        assertEquals("hdr", activity.camera.getParameters().getSceneMode());
        assertEquals(named(activity, "hdr_on_1"), icon(activity.hdrButton));
        activity.hdrButton.performClick();
        assertEquals("auto", activity.camera.getParameters().getSceneMode());
    }

    @Test
    public void theScenePanelOpensAndAPickSetsTheSceneMode() throws Exception {
        MainActivity activity = Device.start().get();

        activity.sceneButton.performClick();
        Device.settle();
        assertEquals(View.VISIBLE, activity.sceneScrollView.getVisibility());

        activity.sceneNightRow.performClick();
        Device.settle();
        // A scene pick stores its index, 4 for night. It also sets the mode, changes the scene
        // button's icon and closes the panel.
        assertEquals(4, Device.prefs().getInt("scene", 0));
        assertEquals("night", activity.camera.getParameters().getSceneMode());
        assertEquals(named(activity, "scene_night_1"), icon(activity.sceneButton));
        assertEquals(View.GONE, activity.sceneScrollView.getVisibility());
    }

    @Test
    public void whiteBalanceCyclesOnItsRowAndIsPickedOnItsPanel() throws Exception {
        MainActivity activity = Device.start().get();

        activity.settingButtonFrame.performClick();
        // A plain click on the row steps white balance from auto to cloudy-daylight. A long click
        // opens the panel instead.
        activity.findViewById(R.id.ll_set_white_balance).performClick();
        assertEquals("cloudy-daylight", activity.camera.getParameters().getWhiteBalance());
        assertEquals(R.drawable.set_wb_cloudy, icon(activity.whiteBalanceIcon));

        activity.findViewById(R.id.ll_set_white_balance).performLongClick();
        Device.settle();
        assertEquals(View.VISIBLE, activity.whiteBalancePanel.getVisibility());
        assertTrue(activity.whiteBalancePanelOpen);
        // While the panel is open the flash button is disabled and an overlay covers the screen. A
        // pick undoes both.
        assertFalse(activity.flashButton.isEnabled());
        assertEquals(View.VISIBLE, activity.panelOverlay.getVisibility());
        activity.wbIncandescentRow.performClick();
        Device.settle();
        // Incandescent is stored as 5.
        assertEquals(5, Device.prefs().getInt("white_balance", 0));
        assertEquals("incandescent", activity.camera.getParameters().getWhiteBalance());
        assertEquals(R.drawable.radio_on, icon(activity.wbIncandescentRadio));
        assertEquals(R.drawable.set_wb_incandescent, icon(activity.whiteBalanceIcon));
        assertEquals(activity.getString(R.string.string_set_white_balance_incandescent), activity.whiteBalanceText.getText().toString());
        assertEquals(View.GONE, activity.whiteBalancePanel.getVisibility());
        assertFalse(activity.whiteBalancePanelOpen);
        assertTrue(activity.flashButton.isEnabled());
        activity.findViewById(R.id.ll_set_white_balance).performClick();
        // One row click after incandescent wraps to auto, so incandescent ends the row's cycle.
        assertEquals("auto", activity.camera.getParameters().getWhiteBalance());
    }

    @Test
    public void isoStepsThroughTheCamerasValuesAndMeteringCyclesMatrixCenterSpot() throws Exception {
        MainActivity activity = Device.start().get();
        // ISO starts on auto, and the first click moves it to 100.
        assertEquals("auto", Device.prefs().getString("iso", null));

        activity.findViewById(R.id.ll_set_iso).performClick();
        // ISO and metering are read back with raw parameter keys through get, not typed getters.
        assertEquals("100", activity.camera.getParameters().get("iso"));
        assertEquals("100", activity.isoText.getText().toString());
        assertEquals(named(activity, "set_iso_100"), icon(activity.isoIcon));

        // Metering starts on matrix, so three clicks go through center and spot and back to it.
        // set_metring_1 is the icon shown for matrix.
        String[] meterings = {"center", "spot", "matrix"};
        for (String metering : meterings) {
            activity.findViewById(R.id.ll_set_metering).performClick();
            assertEquals(metering, activity.camera.getParameters().get("metering"));
        }
        assertEquals(R.drawable.set_metring_1, icon(activity.meteringIcon));
    }

    @Test
    public void theGridRowShowsAndHidesTheGridLines() throws Exception {
        MainActivity activity = Device.start().get();

        activity.findViewById(R.id.ll_set_grid).performClick();
        assertEquals(View.VISIBLE, activity.gridHorizontal.getVisibility());
        assertEquals(View.VISIBLE, activity.gridVertical.getVisibility());
        assertEquals(R.drawable.set_on, icon(activity.gridSwitch));
        activity.findViewById(R.id.ll_set_grid).performClick();
        assertEquals(View.GONE, activity.gridVertical.getVisibility());
        // The assert's default is true, so it passes only if the second click actually stored
        // false.
        assertFalse(Device.prefs().getBoolean("grid_mode", true));
    }

    @Test
    public void theGyroRowShowsTheLevelAndTheSensorsTellHowThePhoneIsHeldUnlessItLiesFlat() throws Exception {
        MainActivity activity = Device.start().get();

        activity.findViewById(R.id.ll_set_gyro).performClick();
        assertEquals(View.VISIBLE, activity.gyroLevelView.getVisibility());
        assertEquals(View.VISIBLE, activity.gyroCircle.getVisibility());
        assertEquals(R.drawable.set_gyro_on, icon(activity.gyroIcon));
        assertTrue(Device.prefs().getBoolean("gyro_mode", false));

        // The level: the marker shows the horizon, 40 px from the circle's centre at most.
        Device.hold(new float[] {0f, 9.8f, 0f, 0f, 20f, -40f});
        assertEquals(0f, activity.gyroLineView.getRotation(), 0.5f);
        assertEquals(0f, activity.gyroIndicator.getTranslationY(), 0.5f);
        Device.hold(new float[] {3f, 9.3f, 0f, 20f, 0f, -40f});
        assertEquals(17.9f, activity.gyroLineView.getRotation(), 0.5f);
        assertEquals(0f, activity.gyroIndicator.getTranslationX(), 0.5f);
        Device.hold(Device.UPRIGHT);
        // Upright keeps the line level and moves the marker 15.9 px up. After the left side goes
        // down, the line turns 90 degrees and the same 15.9 moves to x.
        assertEquals(OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP, activity.orientationDetailType);
        assertEquals(0f, activity.gyroLineView.getRotation(), 0.5f);
        assertEquals(-15.9f, activity.gyroIndicator.getTranslationY(), 0.5f);
        Device.hold(Device.LEFT_SIDE_DOWN);
        assertEquals(OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP, activity.orientationDetailType);
        assertEquals(90f, activity.gyroLineView.getRotation(), 0.5f);
        assertEquals(15.9f, activity.gyroIndicator.getTranslationX(), 0.5f);
        assertEquals(0f, activity.gyroIndicator.getTranslationY(), 0.5f);
        Device.hold(Device.FLAT);
        // Lying flat sets steepTilt and keeps the last orientation, LAND_RIGHT_TOP, instead of
        // choosing a new one.
        assertTrue(activity.steepTilt);
        assertEquals(OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP, activity.orientationDetailType);
    }

    @Test
    public void theTimerCyclesAndTheShutterSettingsInstallTheirListeners() throws Exception {
        MainActivity activity = Device.start().get();

        // The timer goes 3, 5, 10 and back to 0, where it is off. The default of -1 shows the key
        // was written on every click.
        int[] seconds = {3, 5, 10, 0};
        for (int second : seconds) {
            activity.findViewById(R.id.ll_set_timer).performClick();
            assertEquals(second, Device.prefs().getInt("shoot_timer", -1));
        }
        assertFalse(activity.timerEnabled);

        activity.findViewById(R.id.ll_set_moving_shutter).performClick();
        // With the moving shutter on, the shutter has no click listener. Turning it off puts the
        // click listener back.
        assertTrue(activity.dragMode);
        assertFalse(activity.shutterButton.hasOnClickListeners());
        activity.findViewById(R.id.ll_set_moving_shutter).performClick();
        assertTrue(activity.shutterButton.hasOnClickListeners());

        activity.continuousShootLayout.performClick();
        // A burst of 2 gives the shutter a long-click listener. The wrap test shows the listener
        // gone at 0.
        assertEquals(2, Device.prefs().getInt("continuous_shoot", 0));
        assertNotNull(shadowOf(activity.shutterButton).getOnLongClickListener());

        activity.findViewById(R.id.ll_set_check_shoot).performClick();
        assertTrue(Device.prefs().getBoolean("check_shoot", false));
        assertEquals(R.drawable.set_check_shoot_on, icon(activity.checkShootIcon));
    }

    @Test
    public void aPhotoSizeFromThePanelIsGivenToTheCamera() throws Exception {
        MainActivity activity = Device.start().get();

        activity.findViewById(R.id.ll_set_photo_size).performClick();
        Device.settle();
        assertEquals(View.VISIBLE, activity.photoSizePanel.getVisibility());
        assertEquals("1536 x 2048", activity.sizeTitle1.getText().toString());

        activity.sizeRow2.performClick();
        Device.settle();
        assertEquals(1280, Device.prefs().getInt("picture_size_w", 0));
        // Row 2 stores width 1280 and gives it to the camera, and the preview is running
        // afterwards.
        assertEquals(1280, activity.camera.getParameters().getPictureSize().width);
        assertEquals("1280 x 960", activity.pictureSizeText.getText().toString());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        // A second start reads the stored size, so the choice lives in the preferences and not in
        // the activity.
        MainActivity restarted = Device.start().get();
        assertEquals("1280 x 960", restarted.pictureSizeText.getText().toString());
        assertEquals(R.drawable.set_photo_size_2, icon(restarted.pictureSizeIcon));

        activity.findViewById(R.id.ll_set_save_media).performClick();
        // One click on the save row stores 1 and sets its icon.
        assertEquals(1, Device.prefs().getInt("save", 0));
        assertEquals(R.drawable.set_save_media, icon(activity.saveMediaIcon));
    }

    @Test
    public void aLanguageFromThePanelRestartsTheScreenInThatLanguage() throws Exception {
        MainActivity activity = Device.start().get();
        // Korean is the label before any language is chosen.
        assertEquals("한국어", activity.languageText.getText().toString());

        activity.findViewById(R.id.ll_set_language).performClick();
        activity.englishRow.performClick();
        assertEquals("en", Device.prefs().getString("lang", null));
        assertTrue(activity.isFinishing());

        MainActivity restarted = Device.start().get();
        assertEquals("English", restarted.languageText.getText().toString());
        // The restarted screen's strings are English too, not only the language label.
        assertEquals(restarted.getString(R.string.string_set_white_balance), "White balance");
    }

    @Test
    public void theOrientationSettingRestartsTheScreenTurned() throws Exception {
        MainActivity activity = Device.start().get();

        activity.findViewById(R.id.ll_set_orientation).performClick();
        assertTrue(Device.prefs().getBoolean("landscape", false));
        assertTrue(activity.isFinishing());

        MainActivity restarted = Device.start().get();
        // The stored landscape flag makes the restarted screen request landscape.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, restarted.getRequestedOrientation());
        assertEquals(R.drawable.set_orientation_land, icon(restarted.orientationIcon));
    }

    @Test
    public void theThemeColourReskinsTheControls() throws Exception {
        MainActivity activity = Device.start().get();

        activity.findViewById(R.id.ll_set_theme_color).performClick();
        // From the start one click gives colour 2. Icons set later use the _2 set as well, like
        // flash off after the next flash click.
        assertEquals(2, activity.themeColor);
        assertEquals(named(activity, "main_shutter_2"), icon(activity.shutterImage));
        assertEquals(named(activity, "flash_auto_2"), icon(activity.flashButton));
        activity.flashButton.performClick();
        assertEquals(named(activity, "flash_off_2"), icon(activity.flashButton));
    }

    @Test
    public void theCameraSwitchesToTheFrontAndBackAndTheBeautyFilterTurnsOn() throws Exception {
        MainActivity activity = Device.start().get();

        activity.cameraSwitchButton.performClick();
        Device.settle();
        // Switching opens camera 1, the front one. It turns on the filter and shows burst as
        // disabled. Switching back turns the filter off with the preview running.
        assertFalse(activity.isBackFacing);
        assertEquals(1, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.filterEnabled);
        assertEquals(View.VISIBLE, activity.continuousShootDisabledLayout.getVisibility());

        activity.cameraSwitchButton.performClick();
        Device.settle();
        assertTrue(activity.isBackFacing);
        assertFalse(activity.filterEnabled);
        assertTrue(shadowOf(activity.camera).isPreviewing());

        // On the back camera the filter button picks beauty mode, stored as 2, and creates the GPU
        // filter.
        activity.filterButton.performClick();
        Device.settle();
        assertTrue(activity.isBeautyMode);
        assertNotNull(activity.gpuFilter);
        assertTrue(activity.filterEnabled);
        assertEquals(2, Device.prefs().getInt("filter", 0));
        assertEquals(named(activity, "filter_beauty_1"), icon(activity.filterButton));
    }

    @Test
    public void theZoomAndExposureBarsDriveTheCamera() throws Exception {
        MainActivity activity = Device.start().get();
        assertEquals(10, activity.zoomSeekBar.getMax());
        // Exposure progress is offset by 6 from the compensation, so progress 8 gives 2 and the 0
        // to 12 bar spans -6 to 6. Zoom progress is the zoom value itself.
        assertEquals(12, activity.exposureSeekBar.getMax());

        activity.zoomSeekBar.setProgress(4);
        assertEquals(4, activity.camera.getParameters().getZoom());
        activity.exposureSeekBar.setProgress(8);
        assertEquals(2, activity.camera.getParameters().getExposureCompensation());
    }

    @Test
    public void theVideoButtonHandsOverToTheSystemsVideoCapture() throws Exception {
        MainActivity activity = Device.start().get();

        activity.videoModeButton.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.getAction());
        // The hand-off stamps video_change_time. The relaunch test shows it reset to 0 on the
        // following pause.
        assertTrue(Device.prefs().getLong("video_change_time", 0) > 0);
    }

    // Rules the jobs rest on.

    @Test
    public void settingsThatTheCameraLacksSayItIsNotSupported() throws Exception {
        MainActivity activity = Device.start().get();
        // The flash, ISO and burst checks below run on the front camera.
        activity.cameraSwitchButton.performClick();
        Device.settle();

        activity.flashButton.performClick();
        assertEquals(activity.getString(R.string.string_set_iso_not_supported), ShadowToast.getTextOfLatestToast());
        // The refusal leaves flash_mode at 1, the stored auto.
        assertEquals(1, Device.prefs().getInt("flash_mode", 1));

        Camera.Parameters parameters = activity.camera.getParameters();
        parameters.remove("iso-values");
        activity.camera.setParameters(parameters);
        // The activity keeps its own copy of the parameters, so the test refreshes
        // cameraParameters after removing iso-values.
        activity.cameraParameters = activity.camera.getParameters();
        activity.findViewById(R.id.ll_set_iso).performClick();
        assertEquals(activity.getString(R.string.string_set_iso_not_compatible), ShadowToast.getTextOfLatestToast());

        activity.continuousShootLayout.performClick();
        // Burst is refused on the front camera.
        assertEquals(activity.getString(R.string.string_set_only_back_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBurstCountWrapsAroundAndTurnsTheMovingShutterOff() throws Exception {
        // The moving shutter is on at the start so the test can see the burst cycle turn it off.
        Device.prefs().edit().putBoolean("shutter_moving", true).commit();
        MainActivity activity = Device.start().get();

        // Counts go 2, 4, 6, 10, 20 and wrap to 0. By the end the moving shutter is off and the
        // long-click listener is gone.
        int[] counts = {2, 4, 6, 10, 20, 0};
        for (int count : counts) {
            activity.continuousShootLayout.performClick();
            assertEquals(count, Device.prefs().getInt("continuous_shoot", -1));
        }
        assertFalse(activity.dragMode);
        assertFalse(Device.prefs().getBoolean("shutter_moving", true));
        assertEquals(null, shadowOf(activity.shutterButton).getOnLongClickListener());
    }

    @Test
    public void settingsAreRefusedWhileAShotIsBeingSaved() throws Exception {
        // ShadowPictureCamera is given a 64 x 48 JPEG as the shot.
        ShadowPictureCamera.picture = Device.jpeg(64, 48);
        ActivityController<MainActivity> controller = Device.start();
        MainActivity activity = controller.get();
        activity.shutterButton.performClick();
        // A successful focus lets the shot go on, and the save is still running at the next click.
        Device.focus(activity, true);

        activity.flashButton.performClick();
        assertEquals(activity.getString(R.string.string_msg_not_change_while_saving), ShadowToast.getTextOfLatestToast());
        // flash_mode is still 1. After settle the save is done, and the same click moves flash to
        // 2.
        assertEquals(1, Device.prefs().getInt("flash_mode", 1));
        Device.settle();
        activity.flashButton.performClick();
        assertEquals(2, Device.prefs().getInt("flash_mode", 1));
    }

    @Test
    public void aCameraWithoutFlashOrScenesKeepsFlashAndHdrOffAndItsPreviewRunning() throws Exception {
        MainActivity activity = Device.start().get();
        Camera.Parameters parameters = activity.camera.getParameters();
        // With both value lists removed, flash is refused with a toast and HDR stays off. The
        // preview survives both clicks.
        parameters.remove("flash-mode-values");
        parameters.remove("scene-mode-values");
        activity.camera.setParameters(parameters);

        activity.flashButton.performClick();
        assertEquals(activity.getString(R.string.string_set_iso_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Device.prefs().getInt("flash_mode", 1));
        activity.hdrButton.performClick();
        assertFalse(Device.prefs().getBoolean("hdr", false));
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void aSettingTheCameraFailsToTakeLeavesThePreviewRunning() throws Exception {
        MainActivity activity = Device.start().get();

        // Flash, HDR on and off, a scene, white balance on its row and on its panel, metering.
        View[] controls = {activity.flashButton, activity.hdrButton, activity.hdrButton, activity.sceneNightRow,
                activity.findViewById(R.id.ll_set_white_balance), activity.wbSunRow, activity.findViewById(R.id.ll_set_metering)};
        for (View control : controls) {
            // Set before every click, so each control meets a camera that fails.
            ShadowPictureCamera.fails = true;
            control.performClick();
            Device.settle();
            assertTrue(shadowOf(activity.camera).isPreviewing());
        }
    }

    @Test
    public void aFrontCameraThatCannotBeOpenedSaysSoAndClosesTheScreen() throws Exception {
        MainActivity activity = Device.start().get();
        // Another app holds the front camera.
        ShadowPictureCamera.held = 1;

        // The front camera cannot be opened, so the screen shows the toast and finishes instead of
        // running with no camera.
        activity.cameraSwitchButton.performClick();
        assertEquals(activity.getString(R.string.string_msg_not_open_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

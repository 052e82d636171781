package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Each click cycles the stored flash mode 1 (auto) → 2 (off) → 3 (on) → 1, updating the icon, the
 * preference and the camera.
 */
public class FlashModeClickListener implements View.OnClickListener {

    final MainActivity activity;

    public FlashModeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnimationSet scaleSet = new AnimationSet(true);
        scaleSet.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, (activity.flashButton.getWidth() / 2), (activity.flashButton.getHeight() / 2)));
        scaleSet.setDuration(100);
        activity.flashButton.startAnimation(scaleSet);

        // An open menu is closed instead of changing the mode. Saving, or any capture in progress,
        // blocks the change.
        if (activity.sceneScrollView.getVisibility() == ImageView.VISIBLE) {
            activity.hideScenePanel();
        } else if (!activity.allSavesFinished()) { // Not allowed while pictures are being saved
            activity.message = activity.resources.getString(R.string.string_msg_not_change_while_saving);
            Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
        } else if ((activity.takingPicture == false) && (activity.timerRunning == false) && (activity.burstRunning == false) && (activity.processing == false) && (activity.capturePending == false)) {
            try {
                activity.cameraParameters = activity.camera.getParameters();

                // Devices that list no flash modes, or not FLASH_MODE_ON, get a toast and no
                // change. If the supported-mode lookup throws, the exception is swallowed and the
                // cycle below still runs.
                try {
                    // Check if flash mode is supported
                    if (activity.cameraParameters.getSupportedFlashModes() == null || activity.cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON) == false) { // Flash mode not supported
                        activity.message = activity.resources.getString(R.string.string_set_iso_not_supported);
                        Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) { // Flash mode not supported
                    e.getStackTrace();
                }
            } catch (Exception e) { // Camera not available
                activity.handleCameraError();
            }

            // The preference defaults to 1, so the first click from a fresh state selects off. A
            // value outside 1–3 matches no branch.
            if (activity.preferences.getInt("flash_mode", 1) == 1) {
                activity.resetControls();

                // Set current flash mode
                activity.flashButton.setImageResource(activity.getResources().getIdentifier("@drawable/flash_off_" + activity.themeColor, "drawable", activity.getPackageName()));

                // Set selected flash mode to shared preferences
                SharedPreferences.Editor editor = activity.preferences.edit();
                // The new value is stored before the camera is touched, so it advances even when
                // applying it to the camera fails.
                editor.putInt("flash_mode", 2);
                editor.apply();

                // Each branch stops the preview, re-reads the parameters and applies the mode only
                // if it is listed as supported. It then restarts the preview, either directly or
                // through the GL renderer in beauty mode.
                try {
                    // Stop preview
                    activity.camera.stopPreview();

                    try {
                        activity.cameraParameters = activity.camera.getParameters();
                    } catch (Exception e) { // Camera not available
                        activity.handleCameraError();
                    }

                    // Check if flash mode is supported
                    if (activity.cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        activity.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        activity.camera.setParameters(activity.cameraParameters);
                    }

                    // Beauty mode renders through the GL surface. The camera is handed to the
                    // renderer with continuous rendering rather than started with startPreview.
                    if (activity.isBeautyMode == false) {
                        // Start preview
                        activity.camera.startPreview();
                    } else {
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        activity.gpuImage.setUpCamera(activity.camera);
                    }
                } catch (Exception e) { // Flash mode not supported
                    // Any failure after stopPreview lands here, and the preference has already
                    // advanced. The camera is opened again, so its preview runs.
                    activity.handleCameraError();
                }
            } else if (activity.preferences.getInt("flash_mode", 1) == 2) {
                activity.resetControls();

                // Set current flash mode
                activity.flashButton.setImageResource(activity.getResources().getIdentifier("@drawable/flash_on_" + activity.themeColor, "drawable", activity.getPackageName()));

                // Set selected flash mode to shared preferences
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putInt("flash_mode", 3);
                editor.apply();

                try {
                    // Stop preview
                    activity.camera.stopPreview();

                    try {
                        activity.cameraParameters = activity.camera.getParameters();
                    } catch (Exception e) { // Camera not available
                        activity.handleCameraError();
                    }

                    // Check if flash mode is supported
                    if (activity.cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {
                        activity.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        activity.camera.setParameters(activity.cameraParameters);
                    }

                    if (activity.isBeautyMode == false) {
                        // Start preview
                        activity.camera.startPreview();
                    } else {
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        activity.gpuImage.setUpCamera(activity.camera);
                    }
                } catch (Exception e) { // Flash mode not supported
                    activity.handleCameraError();
                }
            } else if (activity.preferences.getInt("flash_mode", 1) == 3) {
                activity.resetControls();

                // Set current flash mode
                activity.flashButton.setImageResource(activity.getResources().getIdentifier("@drawable/flash_auto_" + activity.themeColor, "drawable", activity.getPackageName()));

                // Set selected flash mode to shared preferences
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putInt("flash_mode", 1);
                editor.apply();

                try {
                    // Stop preview
                    activity.camera.stopPreview();

                    try {
                        activity.cameraParameters = activity.camera.getParameters();
                    } catch (Exception e) { // Camera not available
                        activity.handleCameraError();
                    }

                    // Check if flash mode is supported
                    if (activity.cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        activity.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        activity.camera.setParameters(activity.cameraParameters);
                    }

                    if (activity.isBeautyMode == false) {
                        // Start preview
                        activity.camera.startPreview();
                    } else {
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        activity.gpuImage.setUpCamera(activity.camera);
                    }
                } catch (Exception e) { // Flash mode not supported
                    activity.handleCameraError();
                }
            }

            // Runs after whichever branch was taken, but not after the early return for missing
            // flash support.
            activity.updateCameraState();
        }
    }
}

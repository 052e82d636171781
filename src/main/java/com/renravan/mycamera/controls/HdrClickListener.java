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
 * Toggles the "hdr" preference and switches the camera scene mode between HDR and auto.
 */
public class HdrClickListener implements View.OnClickListener {

    final MainActivity activity;

    public HdrClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnimationSet scaleSet = new AnimationSet(true);
        scaleSet.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, (activity.hdrButton.getWidth() / 2), (activity.hdrButton.getHeight() / 2)));
        scaleSet.setDuration(100);
        activity.hdrButton.startAnimation(scaleSet);

        if (activity.sceneScrollView.getVisibility() == ImageView.VISIBLE) {
            activity.hideScenePanel();
        } else if (!activity.allSavesFinished()) { // Not allowed while pictures are being saved
            activity.message = activity.resources.getString(R.string.string_msg_not_change_while_saving);
            Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
        } else if ((activity.takingPicture == false) && (activity.timerRunning == false) && (activity.burstRunning == false) && (activity.processing == false) && (activity.capturePending == false)) {
            // Outer catch: parameters could not be read, so a camera error is reported and the
            // toggle still goes ahead.
            try {
                activity.cameraParameters = activity.camera.getParameters();

                // Without a list, or without SCENE_MODE_HDR in it, the click returns silently. A
                // failing lookup is swallowed and the toggle still proceeds.
                try {
                    // Check if scene mode HDR is supported
                    if (activity.cameraParameters.getSupportedSceneModes() == null || activity.cameraParameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_HDR) == false) { // Scene mode HDR not supported
                        return;
                    }
                } catch (Exception e) { // Hdr not supported
                    e.getStackTrace();
                }
            } catch (Exception e) { // Camera not available
                activity.handleCameraError();
            }

            // Create shared preference
            SharedPreferences.Editor editor = activity.preferences.edit();

            // Select HDR mode ON
            if (activity.preferences.getBoolean("hdr", false) == false) { // Auto mode
                // Set current HDR mode ON
                activity.hdrButton.setImageResource(activity.getResources().getIdentifier("@drawable/hdr_on_" + activity.themeColor, "drawable", activity.getPackageName()));

                // Set selected HDR mode to shared preferences
                editor.putBoolean("hdr", true);
                editor.apply();

                // The preference and icon are updated before the camera, so they flip even if the
                // scene mode cannot be applied.
                try {
                    // Stop preview
                    activity.camera.stopPreview();

                    try {
                        activity.cameraParameters = activity.camera.getParameters();
                    } catch (Exception e) { // Camera not available
                        activity.handleCameraError();
                    }

                    // Check if scene mode HDR is supported
                    if (activity.cameraParameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_HDR)) {
                        activity.cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_HDR);
                        activity.camera.setParameters(activity.cameraParameters);
                    }

                    // Beauty mode renders through the GL surface. The camera goes to the renderer
                    // with continuous rendering instead of startPreview.
                    if (activity.isBeautyMode == false) {
                        // Start preview
                        activity.camera.startPreview();
                    } else {
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        activity.gpuImage.setUpCamera(activity.camera);
                    }
                } catch (Exception e) { // Scene mode HDR not supported
                    // The camera is opened again, so its preview runs.
                    activity.handleCameraError();
                }
            } else if (activity.preferences.getBoolean("hdr", false) == true) { // HDR mode ON

                // Set current HDR mode OFF
                activity.hdrButton.setImageResource(activity.getResources().getIdentifier("@drawable/hdr_off_" + activity.themeColor, "drawable", activity.getPackageName()));

                // Set selected HDR mode to shared preferences
                editor.putBoolean("hdr", false);
                editor.apply();

                try {
                    // Stop preview
                    activity.camera.stopPreview();

                    try {
                        activity.cameraParameters = activity.camera.getParameters();
                    } catch (Exception e) { // Camera not available
                        activity.handleCameraError();
                    }

                    // Check if scene mode AUTO is supported
                    if (activity.cameraParameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                        // Turning HDR off always sets AUTO, not a scene chosen elsewhere. This
                        // step is skipped when AUTO is not listed.
                        activity.cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                        activity.camera.setParameters(activity.cameraParameters);
                    }

                    if (activity.isBeautyMode == false) {
                        // Start preview
                        activity.camera.startPreview();
                    } else {
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        activity.gpuImage.setUpCamera(activity.camera);
                    }
                } catch (Exception e) { // Scene mode AUTO not supported
                    activity.handleCameraError();
                }
            }
        }
    }
}

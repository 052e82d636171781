/*
 * Drives exposure compensation from the exposure seek bar and keeps the bar visible while it is in
 * use, reaching the activity through the ZoomExposureInitializer it is given. Any progress change
 * or touch cancels the pending exposureHideRunnable and pins the bar at full opacity. Lifting the
 * finger restores focus, fades the bar over 300 ms and posts the hide runnable for when the fade
 * ends.
 */
package com.renravan.mycamera.controls;

import android.hardware.Camera;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;

import com.renravan.mycamera.callback2.ZoomExposureInitializer;

public class ExposureSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ZoomExposureInitializer controller;

    public ExposureSeekListener(ZoomExposureInitializer controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // fromUser is not checked, so progress set from code also writes the camera's exposure and
        // shows the bar.
        try {
            controller.activity.cameraParameters = controller.activity.camera.getParameters();

            try { // Set exposure value
                // Progress is offset by the maximum compensation: with a maximum of 12, progress 0
                // gives -12, 12 gives 0 and 15 gives +3.
                controller.activity.cameraParameters.setExposureCompensation(progress - controller.activity.cameraParameters.getMaxExposureCompensation());
                controller.activity.camera.setParameters(controller.activity.cameraParameters);
            } catch (Exception e) { // Exposure not supported
                // A failed exposure set is swallowed here; only a failure to read the parameters
                // reaches handleCameraError.
                e.getStackTrace();
            }

        } catch (Exception e) { // Camera not available
            controller.activity.handleCameraError();
        }

        controller.activity.handler.removeCallbacks(controller.activity.exposureHideRunnable);

        // A zero-length alpha animation from 1 to 1 with fillAfter holds the bar fully opaque and
        // replaces any fade already running on it.
        controller.activity.alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        controller.activity.alphaAnimation.setDuration(0);
        controller.activity.alphaAnimation.setFillAfter(true);
        controller.activity.exposureSeekBar.startAnimation(controller.activity.alphaAnimation);
        controller.activity.isExposureMoving = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.activity.handler.removeCallbacks(controller.activity.exposureHideRunnable);

        controller.activity.alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        controller.activity.alphaAnimation.setDuration(0);
        controller.activity.alphaAnimation.setFillAfter(true);
        controller.activity.exposureSeekBar.startAnimation(controller.activity.alphaAnimation);
        controller.activity.isExposureMoving = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.activity.touchFocusActive = false;
        controller.activity.focusIndicator.setImageDrawable(null);
        controller.activity.touchFocusActive = false;

        try {
            controller.activity.cameraParameters = controller.activity.camera.getParameters();

            try {
                // Check if continuous picture mode is supported
                if (controller.activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    controller.activity.touchFocusActive = false;
                    controller.activity.focusInProgress = false;
                    controller.activity.camera.cancelAutoFocus();
                    controller.activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    controller.activity.camera.setParameters(controller.activity.cameraParameters);
                } else { // Continuous picture mode is not supported - use autofocus instead
                    controller.activity.camera.cancelAutoFocus();
                    controller.activity.camera.autoFocus(controller.activity.autoFocusCallback);
                }
            } catch (Exception e) { // Any kind of focus not supported
                e.getStackTrace();
            }

        } catch (Exception e) { // Camera not available
            controller.activity.handleCameraError();
        }


        try {
            controller.activity.alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            controller.activity.alphaAnimation.setDuration(300);
            controller.activity.alphaAnimation.setFillAfter(true);
            controller.activity.exposureSeekBar.startAnimation(controller.activity.alphaAnimation);
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The 300 ms delay matches the fade duration, so the hide runs once the bar has faded out.
        // A new touch before then removes it again.
        controller.activity.handler.postDelayed(controller.activity.exposureHideRunnable, 300);
    }

}

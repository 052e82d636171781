/*
 * Timer task that counts ticks and, once more than four have passed and continuous shooting has
 * stopped, cancels its own timer and restores the flash mode stored under flash_mode on the
 * back-facing camera: 3 sets the flash on and 1, also the default when unset, sets it to auto.
 * Every run, whether it restores or not, resets the focus area and adds one tick.
 */
package com.renravan.mycamera.photo;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.renravan.mycamera.MainActivity;

import java.util.TimerTask;

public class FlashToggleTask extends TimerTask {
    private final MainActivity activity;

    public FlashToggleTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // After a few ticks, stop the timer and restore the configured flash mode
        if (activity.flashTimerTicks > 4 && !activity.continuousShooting) {
            // Restores only once flashTimerTicks exceeds 4, which takes at least five increments
            // since it was last set, and only once continuous shooting has ended.
            try {
                if (activity.flashTimer != null) {
                    // Timer.cancel lets this run finish but stops later ones, so the tick below
                    // still increments once more.
                    activity.flashTimer.cancel();
                    activity.flashTimer = null;
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

            // Only the back-facing camera is changed, and flash_mode values other than 1 and 3
            // leave the flash as it is.
            if (activity.isBackFacing) {
                if (activity.preferences.getInt("flash_mode", 1) == 3) {
                    try {
                        // The preview is stopped before the parameters are re-read and changed,
                        // then restarted below.
                        activity.camera.stopPreview();
                        try {
                            activity.cameraParameters = activity.camera.getParameters();
                        } catch (Exception e) {
                            // If reading fails, handleCameraError is called and the previously
                            // held cameraParameters are used for the change.
                            activity.handleCameraError();
                        }

                        // The mode is applied only when the camera lists it; a null list means the
                        // flash cannot be set and nothing changes.
                        if (activity.cameraParameters.getSupportedFlashModes() != null && activity.cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {
                            activity.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            activity.camera.setParameters(activity.cameraParameters);
                        }

                        // With a filter, continuous rendering resumes and gpuImage is reattached
                        // to the camera instead of starting the plain preview.
                        if (!activity.filterEnabled) {
                            activity.camera.startPreview();
                        }
                        else {
                            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                            activity.gpuImage.setUpCamera(activity.camera);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
                else if (activity.preferences.getInt("flash_mode", 1) == 1) {
                    try {
                        activity.camera.stopPreview();
                        try {
                            activity.cameraParameters = activity.camera.getParameters();
                        } catch (Exception e) {
                            activity.handleCameraError();
                        }

                        if (activity.cameraParameters.getSupportedFlashModes() != null && activity.cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                            activity.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            activity.camera.setParameters(activity.cameraParameters);
                        }

                        if (!activity.filterEnabled) {
                            activity.camera.startPreview();
                        }
                        else {
                            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                            activity.gpuImage.setUpCamera(activity.camera);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
        }

        // Runs on the Timer's thread on every tick, whether or not the restore happened.
        activity.resetFocusArea();

        activity.flashTimerTicks += 1;
    }
}

/*
 * Ends a touch focus: it hides and disables focusIndicator, clears the focus flags and re-reads
 * the camera parameters. Where the camera supports continuous picture focus, it switches back to
 * that mode. onFocusReset is then called even if restoring the mode failed.
 */
package com.renravan.mycamera;

import android.hardware.Camera;
import android.view.View;

class ResetCameraFocusRunnable implements Runnable {
    final MainActivity activity;

    ResetCameraFocusRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hide the focus button
        activity.focusIndicator.setTranslationX(activity.previewWidth * -1);
        // Together with the line above, this moves the indicator left by previewWidth, off the
        // preview.
        activity.focusIndicator.setTranslationY(0);
        activity.focusIndicator.setClickable(false);
        activity.focusIndicator.setEnabled(false);
        activity.focusIndicator.setImageDrawable(null);
        // With the image and listener cleared, the hidden indicator has no picture and no click
        // action.
        activity.focusIndicator.setOnClickListener(null);
        activity.focusIndicator.setVisibility(View.GONE);

        // Restore continuous picture focus mode
        activity.touchFocusActive = false;
        activity.focusInProgress = false;
        activity.keepFocusIndicator = false;

        // If getParameters fails, handleCameraError runs and cameraParameters keeps its earlier
        // value, which the check below then reads.
        try {
            activity.cameraParameters = activity.camera.getParameters();
        } catch (Exception e) {
            activity.handleCameraError();
        }

        if (activity.cameraParameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            try {
                activity.touchFocusActive = false;
                activity.focusInProgress = false;
                // cancelAutoFocus comes first, so any running autofocus is stopped before the
                // focus mode is changed.
                activity.camera.cancelAutoFocus();
                activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                activity.camera.setParameters(activity.cameraParameters);
            } catch (Exception e) {
                // A failure here leaves the current focus mode in place, and onFocusReset still
                // runs below.
                e.getStackTrace();
            }
        }

        activity.onFocusReset();
    }
}

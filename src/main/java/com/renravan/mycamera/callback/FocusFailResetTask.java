/*
 * Undoes a failed autofocus. FocusResultCallback posts this task 700 ms after onAutoFocus reports
 * failure. It hides the focus indicator, clears three focus flags on the shared MainActivity,
 * returns the camera to continuous-picture focus when the device lists that mode, and ends by
 * calling onFocusReset.
 */
package com.renravan.mycamera.callback;

import android.view.View;

class FocusFailResetTask implements Runnable {
    final FocusResultCallback focusCallback;

    FocusFailResetTask(FocusResultCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    @Override
    public void run() {
        // Shifting by minus previewWidth puts the indicator a full preview width left of its
        // layout spot: with previewWidth 1080, translationX becomes -1080.
        focusCallback.activity.focusIndicator.setTranslationX(focusCallback.activity.previewWidth * -1);
        focusCallback.activity.focusIndicator.setTranslationY(0.0F);
        focusCallback.activity.focusIndicator.setClickable(false);
        focusCallback.activity.focusIndicator.setEnabled(false);
        focusCallback.activity.focusIndicator.setImageDrawable(null);
        focusCallback.activity.focusIndicator.setOnClickListener(null);
        focusCallback.activity.focusIndicator.setVisibility(View.GONE);

        // FocusResultCallback also writes focusInProgress and reads keepFocusIndicator, so all
        // three start clear for the next focus run.
        focusCallback.activity.touchFocusActive = false;
        focusCallback.activity.focusInProgress = false;
        focusCallback.activity.keepFocusIndicator = false;

        try {
            // Parameters are fetched fresh so the mode change applies to the camera's current
            // settings. On failure handleCameraError runs, and the check below reads the
            // cameraParameters left from before.
            focusCallback.activity.cameraParameters = focusCallback.activity.camera.getParameters();
        } catch (Exception e) {
            focusCallback.activity.handleCameraError();
        }

        if (focusCallback.activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")) {
            try {
                focusCallback.activity.touchFocusActive = false;
                focusCallback.activity.focusInProgress = false;
                // Any running autofocus is cancelled before the mode switch. A failure in this
                // block also goes to handleCameraError.
                focusCallback.activity.camera.cancelAutoFocus();
                focusCallback.activity.cameraParameters.setFocusMode("continuous-picture");
                focusCallback.activity.camera.setParameters(focusCallback.activity.cameraParameters);
            } catch (Exception e) {
                focusCallback.activity.handleCameraError();
            }
        }

        // Runs last, whether or not the mode switch happened.
        focusCallback.activity.onFocusReset();
    }
}

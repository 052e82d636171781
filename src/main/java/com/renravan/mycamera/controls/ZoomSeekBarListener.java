package com.renravan.mycamera.controls;

import android.hardware.Camera;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;

import com.renravan.mycamera.callback2.ZoomExposureInitializer;

/**
 * The seek bar drives camera zoom and keeps the zoom badge opaque while dragging. On release it
 * refocuses and fades the badge out.
 */
public class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ZoomExposureInitializer owner;
    public ZoomSeekBarListener(ZoomExposureInitializer owner)
    {
        this.owner = owner;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // If the camera parameters cannot be read, reset the camera.
        try {
            // Get the camera parameters.
            owner.activity.cameraParameters = owner.activity.camera.getParameters();
            // Set the zoom value according to the progress.
            try {
                // Progress is used directly as the zoom index, so the seek bar range must stay
                // within 0 to getMaxZoom(). A rejected value only hits the inner catch and does
                // not reset the camera.
                owner.activity.cameraParameters.setZoom(progress);
                // Set zoom factor to camera parameters.
                owner.activity.camera.setParameters(owner.activity.cameraParameters);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } catch (Exception e) {
            // The camera is reset only when its parameters cannot be read.
            owner.activity.handleCameraError();
        }

        // Keep the zoom badge visible.
        owner.activity.handler.removeCallbacks(owner.activity.hideZoomRunnable);
        // Removing the pending hide and pinning alpha at 1 with fillAfter overrides a fade-out
        // still running from the last release.
        owner.activity.fadeAnimation = new AlphaAnimation(1.0f, 1.0f);
        owner.activity.fadeAnimation.setDuration(0);
        owner.activity.fadeAnimation.setFillAfter(true);
        owner.activity.zoomSeekBar.startAnimation(owner.activity.fadeAnimation);
        // Tracking processing
        owner.activity.zoomTracking = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keep the zoom badge visible.
        owner.activity.handler.removeCallbacks(owner.activity.hideZoomRunnable);
        owner.activity.fadeAnimation = new AlphaAnimation(1.0f, 1.0f);
        owner.activity.fadeAnimation.setDuration(0);
        owner.activity.fadeAnimation.setFillAfter(true);
        owner.activity.zoomSeekBar.startAnimation(owner.activity.fadeAnimation);
        // Start tracking touch.
        owner.activity.zoomTracking = true;

    }

    /**
     * Clearing touchFocusActive makes the next shutter press start autofocus before it shoots.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clear the focus frame.
        owner.activity.touchFocusActive = false;
        owner.activity.focusIndicator.setImageDrawable(null);
        owner.activity.touchFocusActive = false;
        // If the camera parameters cannot be read, reset the camera.
        try {
            owner.activity.cameraParameters = owner.activity.camera.getParameters();
            // Restart focusing after zoom.
            try {
                // If camera parameters contains FOCUS_MODE_CONTINUOUS_PICTURE,
                if (owner.activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    // With continuous-picture support, any autofocus is cancelled and continuous
                    // mode is restored. Otherwise one autofocus runs with autoFocusCallback.
                    owner.activity.touchFocusActive = false;
                    owner.activity.focusInProgress = false;
                    owner.activity.camera.cancelAutoFocus();
                    owner.activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    // Set to current camera parameter.
                    owner.activity.camera.setParameters(owner.activity.cameraParameters);
                } else {
                    owner.activity.camera.cancelAutoFocus();
                    owner.activity.camera.autoFocus(owner.activity.autoFocusCallback);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        } catch (Exception e) {
            owner.activity.handleCameraError();
        }
        // Fade out the zoom badge.
        try {
            // The 300 ms fade matches the 300 ms delay before the hide runnable runs.
            owner.activity.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            owner.activity.fadeAnimation.setDuration(300);
            owner.activity.fadeAnimation.setFillAfter(true);
            owner.activity.zoomSeekBar.startAnimation(owner.activity.fadeAnimation);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Delay zoom badge hiding for 0.3 seconds.
        owner.activity.handler.postDelayed(owner.activity.hideZoomRunnable, 300);
    }
}

/*
 * Prepares the zoom and exposure seek bars from the activity's camera parameters. run calls
 * setPreviewSize, makes both bars fully transparent, sets the zoom bar from the current
 * cameraParameters, reloads cameraParameters from the camera and sets the exposure bar, then
 * repeats the transparency when hideSeekBarsAtStart is set. Failures inside zoom or exposure setup
 * are caught and dropped, while a failure of getParameters itself goes to handleCameraError.
 */
package com.renravan.mycamera.callback2;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.controls.ExposureSeekListener;
import com.renravan.mycamera.controls.ZoomSeekBarListener;

/**
 * Initializes zoom seekbar and exposure seekbar for camera controls.
 * Configures min/max values, listeners, and visibility based on camera capabilities.
 */
public class ZoomExposureInitializer implements Runnable {

    /**
     * The seek bar listeners are built with this initializer rather than the activity; this public
     * field is the activity reference reachable through it.
     */
    public final MainActivity activity;

    public ZoomExposureInitializer(MainActivity main) {
        activity = main;
    }

    @Override
    public void run() {
        /*****************************************************************************
         * Zoom
         ****************************************************************************/
        activity.setPreviewSize();

        // An alpha from 0 to 0 with zero duration and fillAfter makes the bar fully transparent at
        // once and keeps it so; as a view animation it leaves the bar in layout and still
        // touchable.
        activity.alphaAnimation =  new AlphaAnimation(0.0F, 0.0F);
        activity.alphaAnimation.setDuration(0);
        activity.alphaAnimation.setFillAfter(true);
        activity.exposureSeekBar.startAnimation(activity.alphaAnimation);

        activity.alphaAnimation =  new AlphaAnimation(0.0F, 0.0F);
        activity.alphaAnimation.setDuration(0);
        activity.alphaAnimation.setFillAfter(true);
        activity.zoomSeekBar.startAnimation(activity.alphaAnimation);

        try {
            // Uses the cameraParameters already on the activity; they are refreshed from the
            // camera only in the exposure step below.
            activity.zoomLevel = activity.cameraParameters.getZoom();
            activity.zoomSeekBar.setProgress(activity.zoomLevel);
            activity.zoomSeekBar.setMax(activity.cameraParameters.getMaxZoom());
            activity.zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
        } catch( Exception exception ) {
            exception.getStackTrace();
        }

        /*****************************************************************************
         * Exposure
         ****************************************************************************/
        try {
            activity.cameraParameters = activity.camera.getParameters();
            try {
                // Zero max compensation means no exposure support. Otherwise the bar spans 0 to
                // twice the max with progress at the max, so it starts centred: a max of 2 gives a
                // range of 0 to 4 starting at 2, whatever exposureValue holds.
                if ( activity.cameraParameters.getMaxExposureCompensation() != 0 ) {
                    activity.exposureValue = activity.cameraParameters.getExposureCompensation();
                    activity.exposureSeekBar.setProgress(activity.cameraParameters.getMaxExposureCompensation());
                    activity.exposureSeekBar.setMax(activity.cameraParameters.getMaxExposureCompensation()*2);
                    activity.exposureSeekBar.setOnSeekBarChangeListener(new ExposureSeekListener(this));
                } else {
                    // no exposure compensation support: hide the exposure bar
                    activity.exposureBarLayout.setVisibility(View.GONE);
                }
            } catch( Exception exception ) {
                exception.getStackTrace();
            }
        } catch( Exception exception ) {
            // Reached only when getParameters throws; exposure failures after it are caught by the
            // inner block instead.
            activity.handleCameraError();
        }

        /*****************************************************************************
         * Animation
         ****************************************************************************/
        if ( activity.hideSeekBarsAtStart ) {
            // Reapplies transparency after setup when hideSeekBarsAtStart is set; the first pair
            // at the top runs regardless.
            activity.alphaAnimation =  new AlphaAnimation(0.0F, 0.0F);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);
            activity.zoomSeekBar.startAnimation(activity.alphaAnimation);

            activity.alphaAnimation =  new AlphaAnimation(0.0F, 0.0F);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);
            activity.exposureSeekBar.startAnimation(activity.alphaAnimation);
        }
    }
}

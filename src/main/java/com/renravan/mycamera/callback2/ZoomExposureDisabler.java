/*
 * Turns off input on both the exposure and zoom seek bars of the shared activity and clears its
 * isEdit flag.
 */
package com.renravan.mycamera.callback2;

import com.renravan.mycamera.MainActivity;

/**
 * Disables zoom and exposure controls.
 */
public class ZoomExposureDisabler implements Runnable {

    final MainActivity activity;
    public ZoomExposureDisabler(MainActivity main) {
        activity = main;
    }

    @Override
    public void run() {
        activity.exposureSeekBar.setEnabled(false);
        activity.zoomSeekBar.setEnabled(false);

        activity.isEdit = false;
    }
}

/*
 * Disables the exposure and zoom seek bars of the activity and clears controlsEnabled, so the flag
 * matches the widgets' disabled state.
 */
package com.renravan.mycamera.callback2;

import com.renravan.mycamera.MainActivity;

public class ControlDisabler implements Runnable {
    final MainActivity activity;

    public ControlDisabler(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.exposureSeekBar.setEnabled(false);
        activity.zoomSeekBar.setEnabled(false);
        activity.controlsEnabled = false;
    }
}

/*
 * Makes topBar fully opaque and turns the activity's controls and buttons back on through
 * setControlsEnabled and setButtonsEnabled.
 */
package com.renravan.mycamera;

class RestoreViewsRunnable implements Runnable {
    final MainActivity activity;

    RestoreViewsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.topBar.setAlpha(1.0f);

        activity.setControlsEnabled(true);
        activity.setButtonsEnabled(true);
    }
}

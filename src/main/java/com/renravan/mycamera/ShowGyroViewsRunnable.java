/*
 * Shows the four gyro views when the gyro_mode preference is true. A missing preference counts as
 * false, and then nothing changes; this code never hides the views.
 */
package com.renravan.mycamera;

import android.view.View;

class ShowGyroViewsRunnable implements Runnable {
    final MainActivity activity;

    ShowGyroViewsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.preferences.getBoolean("gyro_mode", false)) {
            activity.gyroLevelView.setVisibility(View.VISIBLE);
            activity.gyroLineView.setVisibility(View.VISIBLE);
            activity.gyroCircle.setVisibility(View.VISIBLE);
            activity.gyroIndicator.setVisibility(View.VISIBLE);
        }
    }
}

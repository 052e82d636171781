/*
 * Sets the review layout back to full opacity, but leaves its alpha unchanged while the activity's
 * overlayLocked flag is set.
 */
package com.renravan.mycamera.callback2;

import com.renravan.mycamera.MainActivity;

public class ShowOverlayTask implements Runnable {
    final MainActivity activity;

    public ShowOverlayTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        if (!activity.overlayLocked) {
            activity.reviewLayout.setAlpha(1.0f);
        }
    }
}

/*
 * If sharePanelOpen is set, moves sharePanel left by its full width, zeroes its vertical offset
 * and sets it GONE. The open flag itself is not cleared.
 */
package com.renravan.mycamera;

import android.view.View;

class HideFourthSidePanelRunnable implements Runnable {
    final MainActivity activity;

    HideFourthSidePanelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.sharePanelOpen) {
            activity.sharePanel.setTranslationX(activity.sharePanel.getWidth() * -1);
            activity.sharePanel.setTranslationY(0.0f);
            activity.sharePanel.setVisibility(View.GONE);
        }
    }
}

/*
 * If whiteBalancePanelOpen is set, moves whiteBalancePanel left by its full width, zeroes its
 * vertical offset and sets it GONE. Otherwise nothing changes, and the flag stays as it is.
 */
package com.renravan.mycamera;

import android.view.View;

class HideFirstSidePanelRunnable implements Runnable {
    final MainActivity activity;

    HideFirstSidePanelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.whiteBalancePanelOpen) {
            activity.whiteBalancePanel.setTranslationX(activity.whiteBalancePanel.getWidth() * -1);
            activity.whiteBalancePanel.setTranslationY(0.0f);
            activity.whiteBalancePanel.setVisibility(View.GONE);
        }
    }
}

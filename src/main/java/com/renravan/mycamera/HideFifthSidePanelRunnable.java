/*
 * If scenePanelOpen is set, moves scenePanel left by its full width, zeroes its vertical offset
 * and sets it GONE. The flag itself is not cleared.
 */
package com.renravan.mycamera;

import android.view.View;

class HideFifthSidePanelRunnable implements Runnable {
    final MainActivity activity;

    HideFifthSidePanelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.scenePanelOpen) {
            activity.scenePanel.setTranslationX(activity.scenePanel.getWidth() * -1);
            activity.scenePanel.setTranslationY(0.0f);
            activity.scenePanel.setVisibility(View.GONE);
        }
    }
}

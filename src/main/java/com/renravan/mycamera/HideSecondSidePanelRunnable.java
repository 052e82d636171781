/*
 * Moves secondSidePanel left by its full width, zeroes its vertical offset and sets it GONE. It
 * checks only that the view is not null; no open flag is tested.
 */
package com.renravan.mycamera;

import android.view.View;

class HideSecondSidePanelRunnable implements Runnable {
    final MainActivity activity;

    HideSecondSidePanelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.secondSidePanel != null) {
            activity.secondSidePanel.setTranslationX(activity.secondSidePanel.getWidth() * -1);
            activity.secondSidePanel.setTranslationY(0.0f);
            activity.secondSidePanel.setVisibility(View.GONE);
        }
    }
}

package com.renravan.mycamera;

import android.view.View;

class HideFourthSidePanelRunnable implements Runnable {
    final MainActivity activity;

    HideFourthSidePanelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Acts only when flagged open: moves the panel one full width left and hides it. The open
        // flag stays set.
        if (activity.fourthSidePanelOpen) {
            activity.fourthSidePanel.setTranslationX(activity.fourthSidePanel.getWidth() * -1);
            activity.fourthSidePanel.setTranslationY(0.0f);
            activity.fourthSidePanel.setVisibility(View.GONE);
        }
    }
}

package com.renravan.mycamera;

import android.view.View;

class HideAllPanelsRunnable implements Runnable {
    final MainActivity activity;

    HideAllPanelsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hides the background and overlay, then moves back only the panels flagged open.
        activity.panelBackground.setVisibility(View.GONE);

        activity.panelOverlay.setVisibility(View.GONE);
        // Unlike the single-panel runnables, each open panel is moved one width left, but its
        // visibility and open flag are left untouched.
        if (activity.firstSidePanelOpen) {
            activity.whiteBalancePanel.setTranslationX(activity.whiteBalancePanel.getWidth() * -1);
            activity.whiteBalancePanel.setTranslationY(0.0f);
        }
        if (activity.secondSidePanelOpen) {
            activity.secondSidePanel.setTranslationX(activity.secondSidePanel.getWidth() * -1);
            activity.secondSidePanel.setTranslationY(0.0f);
        }
        if (activity.thirdSidePanelOpen) {
            activity.thirdSidePanel.setTranslationX(activity.thirdSidePanel.getWidth() * -1);
            activity.thirdSidePanel.setTranslationY(0.0f);
        }
        if (activity.fourthSidePanelOpen) {
            activity.sharePanel.setTranslationX(activity.sharePanel.getWidth() * -1);
            activity.sharePanel.setTranslationY(0.0f);
        }
        if (activity.fifthSidePanelOpen) {
            activity.scenePanel.setTranslationX(activity.scenePanel.getWidth() * -1);
            activity.scenePanel.setTranslationY(0.0f);
        }
    }
}

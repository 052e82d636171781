/*
 * Hides the panel background and the overlay, then moves each side panel whose open flag is set
 * off to the left by its own width and resets its vertical offset. The open flags and the side
 * panels' visibility are left unchanged.
 */
package com.renravan.mycamera;

import android.view.View;

class HideAllPanelsRunnable implements Runnable {
    final MainActivity activity;

    HideAllPanelsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.panelBackground.setVisibility(View.GONE);

        activity.panelOverlay.setVisibility(View.GONE);
        if (activity.whiteBalancePanelOpen) {
            // getWidth() * -1 is, for example, -300 for a panel 300 pixels wide, which places it
            // just past the left edge. A panel that has not been laid out has width 0 and stays
            // where it is.
            activity.whiteBalancePanel.setTranslationX(activity.whiteBalancePanel.getWidth() * -1);
            activity.whiteBalancePanel.setTranslationY(0.0f);
        }
        // photoSizePanelOpen guards secondSidePanel here, and languagePanelOpen guards
        // thirdSidePanel below.
        if (activity.photoSizePanelOpen) {
            activity.secondSidePanel.setTranslationX(activity.secondSidePanel.getWidth() * -1);
            activity.secondSidePanel.setTranslationY(0.0f);
        }
        if (activity.languagePanelOpen) {
            activity.thirdSidePanel.setTranslationX(activity.thirdSidePanel.getWidth() * -1);
            activity.thirdSidePanel.setTranslationY(0.0f);
        }
        if (activity.sharePanelOpen) {
            activity.sharePanel.setTranslationX(activity.sharePanel.getWidth() * -1);
            activity.sharePanel.setTranslationY(0.0f);
        }
        if (activity.scenePanelOpen) {
            activity.scenePanel.setTranslationX(activity.scenePanel.getWidth() * -1);
            activity.scenePanel.setTranslationY(0.0f);
        }
    }
}

/*
 * If languagePanelOpen is set, hides thirdSidePanel. The panel is moved off by its own size along
 * one axis, the other offset is zeroed, and the panel is set GONE.
 */
package com.renravan.mycamera;

import android.view.View;

class HideLandscapePanelRunnable implements Runnable {
    final MainActivity activity;

    HideLandscapePanelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.languagePanelOpen) {
            // Slides up in landscape, to the left otherwise
            if (activity.preferences.getBoolean("landscape", false)) {
                // In landscape the Y offset is minus the height, for example -400 for a panel 400
                // pixels tall. The preference defaults to false, which gives the leftward slide.
                activity.thirdSidePanel.setTranslationY(activity.thirdSidePanel.getHeight() * -1.0f);
                activity.thirdSidePanel.setTranslationX(0);
                activity.thirdSidePanel.setVisibility(View.GONE);
            } else {
                activity.thirdSidePanel.setTranslationX(activity.thirdSidePanel.getWidth() * -1);
                activity.thirdSidePanel.setTranslationY(0);
                activity.thirdSidePanel.setVisibility(View.GONE);
            }
        }
    }
}

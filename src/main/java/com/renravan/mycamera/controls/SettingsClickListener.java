/*
 * Click handler that, unless a pending dismiss consumes the click, hides the panel through
 * setPanelVisible(false), clears the selection and recounts review shots.
 */
package com.renravan.mycamera.controls;

import android.view.View;

import com.renravan.mycamera.MainActivity;

public class SettingsClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.dismissPending) {
            activity.dismissPending = false;
            activity.dismissPendingState();
            return;
        }
        // Any animating panel, open gallery, settings or photo-size panel, or mode-switch lock
        // makes the click do nothing.
        if (!activity.panelAnimating && !activity.galleryOpen && !activity.settingsOpen && !activity.photoSizePanelOpen && !activity.modeSwitchLocked) {

            activity.setPanelVisible(false);
            activity.clearSelection();
            activity.countReviewShots();
        }
    }
}

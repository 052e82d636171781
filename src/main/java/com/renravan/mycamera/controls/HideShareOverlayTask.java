package com.renravan.mycamera.controls;

import android.view.View;

/**
 * Task that hides the settings panel after the share view has slid in.
 */
class HideShareOverlayTask implements Runnable {
    
    final ShareButtonListener owner;

    
    HideShareOverlayTask(ShareButtonListener owner) {
        this.owner = owner;
    }

    
    /**
     * Scheduled 400 ms after a share click, matching the slide duration. It sets the settings
     * panel GONE.
     */
    @Override
    public void run() {
        owner.activity.settingsPanel.setVisibility(View.GONE);
    }
    
}

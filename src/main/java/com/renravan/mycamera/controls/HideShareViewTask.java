package com.renravan.mycamera.controls;

import android.view.View;

/**
 * Task that hides share view after delay.
 */
class HideShareViewTask implements Runnable {
    
    final ShareButtonListener owner;


    HideShareViewTask(ShareButtonListener owner) {
        this.owner = owner;
    }


    /**
     * Scheduled 1000 ms after the share panel is first inflated. It sets the panel GONE with no
     * animation, unless the panel is open by then.
     */
    @Override
    public void run() {
        // A panel that the same first click opened stays open.
        if (owner.activity.sharePanelOpen) {
            return;
        }
        owner.activity.shareLayout.setVisibility(View.GONE);
    }

}

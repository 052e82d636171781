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
     * animation.
     */
    @Override
    public void run() {
        owner.activity.shareLayout.setVisibility(View.GONE);
    }

}

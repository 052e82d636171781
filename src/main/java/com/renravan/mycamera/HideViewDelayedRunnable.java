/*
 * Sets the tutorial layout GONE, reaching the activity through the TutorialDismissListener that
 * posts this runnable.
 */
package com.renravan.mycamera;

import android.view.View;

class HideViewDelayedRunnable implements Runnable {
    final TutorialDismissListener owner;

    HideViewDelayedRunnable(TutorialDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.tutorialLayout.setVisibility(View.GONE);
    }
}

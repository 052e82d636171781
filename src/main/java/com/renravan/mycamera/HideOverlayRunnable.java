/*
 * Sets panelOverlay GONE when run. The panel background and the side panels are left alone.
 */
package com.renravan.mycamera;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final MainActivity activity;

    HideOverlayRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.panelOverlay.setVisibility(View.GONE);
    }
}

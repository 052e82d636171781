/*
 * Sets focusIndicator GONE and not clickable; clicks stay off until other code turns them back on.
 */
package com.renravan.mycamera;

import android.view.View;

class HideFocusButtonRunnable implements Runnable {
    final MainActivity activity;

    HideFocusButtonRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.focusIndicator.setVisibility(View.GONE);
        activity.focusIndicator.setClickable(false);
    }
}

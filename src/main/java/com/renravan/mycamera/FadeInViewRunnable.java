package com.renravan.mycamera;

import android.view.animation.AlphaAnimation;

class FadeInViewRunnable implements Runnable {
    final MainActivity activity;

    FadeInViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
        activity.alphaAnimation.setDuration(0);
        activity.alphaAnimation.setFillAfter(true);
        // A zero-length fade with fill-after keeps zoomSeekBar at alpha 0 after it ends.
        activity.zoomSeekBar.startAnimation(activity.alphaAnimation);
    }
}

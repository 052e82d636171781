package com.renravan.mycamera;

import android.view.animation.AlphaAnimation;

/**
 * When fadeEnabled is set, pins exposureSeekBar at alpha 0 right away: zero duration with fill-after
 * keeps the end state.
 */
class FadeAnimationStarter implements Runnable {
    final MainActivity activity;

    FadeAnimationStarter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.fadeEnabled) {
            activity.alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);

            activity.alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);

            activity.exposureSeekBar.startAnimation(activity.alphaAnimation);
        }
    }
}

/*
 * When fadeEnabled is set, pins primaryFadeView and then secondaryFadeView at alpha 0 at once.
 * Each view gets a zero-duration AlphaAnimation with fill-after, so the end state stays in place.
 */
package com.renravan.mycamera;

import android.view.animation.AlphaAnimation;

class FadeInPairRunnable implements Runnable {
    final MainActivity activity;

    FadeInPairRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.fadeEnabled) {
            activity.alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);
            activity.primaryFadeView.startAnimation(activity.alphaAnimation);

            // A new animation is built for the second view, so alphaAnimation ends up holding this
            // last one.
            activity.alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);
            activity.secondaryFadeView.startAnimation(activity.alphaAnimation);
        }
    }
}

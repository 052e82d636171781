/*
 * When fadeEnabled is set, holds primaryFadeView and secondaryFadeView at alpha 0 at once. Each
 * view gets a zero-duration AlphaAnimation with fill-after, so the end state stays in place.
 */
package com.renravan.mycamera;

import android.view.animation.AlphaAnimation;

class FadePairRunnable implements Runnable {
    final MainActivity activity;

    FadePairRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With fadeEnabled false nothing runs, and both views keep whatever alpha they already
        // have.
        if (activity.fadeEnabled) {
            activity.alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);
            activity.primaryFadeView.startAnimation(activity.alphaAnimation);

            activity.alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);
            activity.secondaryFadeView.startAnimation(activity.alphaAnimation);
        }
    }
}

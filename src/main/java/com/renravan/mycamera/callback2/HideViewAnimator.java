/*
 * Hides the activity's fade view at once with a zero-duration alpha animation from 0 to 0,
 * replacing the shared fadeAnimation field.
 */
package com.renravan.mycamera.callback2;

import android.view.animation.AlphaAnimation;

import com.renravan.mycamera.MainActivity;

public class HideViewAnimator implements Runnable {
    final MainActivity activity;

    public HideViewAnimator(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.fadeAnimation = new AlphaAnimation(0.0f, 0.0f);
        activity.fadeAnimation.setDuration(0L);
        // fillAfter keeps the zero alpha after the animation ends.
        activity.fadeAnimation.setFillAfter(true);
        activity.fadeView.startAnimation(activity.fadeAnimation);
    }
}

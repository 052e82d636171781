package com.renravan.mycamera;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    ProgressUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce floats. The boxed Float is unboxed and passed straight to
        // timerProgress.
        float progress = (float) animation.getAnimatedValue();
        activity.timerProgress.setProgress(progress);
    }
}

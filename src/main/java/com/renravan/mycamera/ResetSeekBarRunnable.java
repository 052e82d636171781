package com.renravan.mycamera;

class ResetSeekBarRunnable implements Runnable {
    final MainActivity activity;

    ResetSeekBarRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Same reset as ResetProgressRunnable: timerProgress goes back to zero.
        activity.timerProgress.setProgress(0.0f);
    }
}

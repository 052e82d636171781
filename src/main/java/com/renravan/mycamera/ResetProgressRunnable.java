package com.renravan.mycamera;

/**
 * Runnable that puts timerProgress back to zero progress.
 */
class ResetProgressRunnable implements Runnable {
    final MainActivity activity;

    ResetProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timerProgress.setProgress(0.0f);
    }
}

package com.renravan.mycamera;

class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wraps applySettings so it can be posted or run later as a Runnable.
        activity.applySettings();
    }
}

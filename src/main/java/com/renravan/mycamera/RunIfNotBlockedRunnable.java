package com.renravan.mycamera;

class RunIfNotBlockedRunnable implements Runnable {
    final MainActivity activity;

    RunIfNotBlockedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // showSettings runs only while the second side panel is not flagged open.
        if (!activity.photoSizePanelOpen) {
            activity.showSettings();
        }
    }
}

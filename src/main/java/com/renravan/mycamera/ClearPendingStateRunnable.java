/*
 * Ends a pending capture when run by clearing capturePending and setting captureReady on the
 * activity.
 */
package com.renravan.mycamera;

class ClearPendingStateRunnable implements Runnable {
    final MainActivity activity;

    ClearPendingStateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.capturePending = false;
        activity.captureReady = true;
    }
}

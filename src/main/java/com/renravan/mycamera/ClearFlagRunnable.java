/*
 * Clears the activity's actionLocked flag when run; it only ever sets the flag to false.
 */
package com.renravan.mycamera;

class ClearFlagRunnable implements Runnable {
    final MainActivity activity;

    ClearFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.actionLocked = false;
    }
}

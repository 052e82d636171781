/*
 * Sets steepTilt when the second orientation value, converted by toDegrees, lies strictly between
 * 60 and 90 or strictly between -90 and -60. For example, 75 or -70 sets it, while 60, 90 or 45
 * clears it.
 */
package com.renravan.mycamera;

class UpdateTiltFlagRunnable implements Runnable {
    final MainActivity activity;

    UpdateTiltFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Set when the angle lies between 60 and 90 in either direction
        if ((activity.toDegrees(activity.orientationValues[1]) > 60
                && activity.toDegrees(activity.orientationValues[1]) < 90)
                || (activity.toDegrees(activity.orientationValues[1]) < -60
                && activity.toDegrees(activity.orientationValues[1]) > -90)) {
            activity.steepTilt = true;
        } else {
            activity.steepTilt = false;
        }
    }
}

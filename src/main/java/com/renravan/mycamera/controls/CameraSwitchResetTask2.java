/*
 * Runs once after the filter-switch delay, clears the activity's isCameraSwitching flag and logs
 * the new value at error level.
 */
package com.renravan.mycamera.controls;

import android.util.Log;

class CameraSwitchResetTask2 implements Runnable {
    final CameraSwitchClickListener owner;

    CameraSwitchResetTask2(CameraSwitchClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.isCameraSwitching = false;
        Log.e("CameraSwitch", "2, mActivity.mIsCameraSwitching : " + owner.activity.isCameraSwitching);
    }
}

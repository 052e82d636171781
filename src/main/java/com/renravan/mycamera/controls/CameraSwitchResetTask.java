/*
 * Runnable that, when run, clears isCameraSwitching on the activity reached through the given
 * CameraSwitchListener and logs the new value at error level.
 */
package com.renravan.mycamera.controls;

import android.util.Log;

class CameraSwitchResetTask implements Runnable {
    final CameraSwitchListener switcher;
    CameraSwitchResetTask(CameraSwitchListener switcher)
    {
        this.switcher = switcher;
    }
    @Override
    public void run() {
        switcher.activity.isCameraSwitching = false;
        Log.e("CameraSwitch", "1, mActivity.mIsCameraSwitching : "+switcher.activity.isCameraSwitching);
    }
}

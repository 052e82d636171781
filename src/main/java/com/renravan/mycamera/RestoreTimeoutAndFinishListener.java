/*
 * On click, reads the system screen-off timeout into screenOffTimeout and then finishes the
 * activity. A failed read is ignored and the previous value is kept, so finish is reached in every
 * case.
 */
package com.renravan.mycamera;

import android.provider.Settings;
import android.view.View;

class RestoreTimeoutAndFinishListener implements View.OnClickListener {
    final MainActivity activity;

    RestoreTimeoutAndFinishListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.screenOffTimeout = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception ignored) {
        }

        activity.finish();
    }
}

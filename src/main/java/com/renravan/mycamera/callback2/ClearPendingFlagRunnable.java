/*
 * Sets an activity's paused flag back to false when run, for whichever of three activity types it
 * was built with. A context of any other type is left unchanged.
 */
package com.renravan.mycamera.callback2;

import android.content.Context;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.gallery.GalleryDetailPagerActivity;

/**
 * Runnable that clears the paused flag on the given activity
 */
public class ClearPendingFlagRunnable implements Runnable {
    private final Context context;

    public ClearPendingFlagRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Only the first matching type is written, and GalleryDetailPagerActivity is checked
        // before GalleryActivity.
        if (context instanceof MainActivity) {
            ((MainActivity) context).sensorPaused = false;
        } else if (context instanceof GalleryDetailPagerActivity) {
            ((GalleryDetailPagerActivity) context).paused = false;
        } else if (context instanceof GalleryActivity) {
            ((GalleryActivity) context).isPaused = false;
        }
    }
}

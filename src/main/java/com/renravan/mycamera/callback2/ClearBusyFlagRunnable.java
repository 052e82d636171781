/*
 * Clears an activity's orientation-change flag when run, for whichever of three activity types it
 * was built with. A context of any other type is left untouched.
 */
package com.renravan.mycamera.callback2;

import android.content.Context;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.gallery.GalleryDetailPagerActivity;

/**
 * Runnable that clears the pending flag on the given activity
 */
public class ClearBusyFlagRunnable implements Runnable {
    private final Context context;

    public ClearBusyFlagRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Only the first matching type is written, and GalleryDetailPagerActivity is tested before
        // GalleryActivity. Each activity keeps its flag under a different field name.
        if (context instanceof MainActivity) {
            ((MainActivity) context).orientationChangePending = false;
        } else if (context instanceof GalleryDetailPagerActivity) {
            ((GalleryDetailPagerActivity) context).rotationPending = false;
        } else if (context instanceof GalleryActivity) {
            ((GalleryActivity) context).orientationChangePending = false;
        }
    }
}

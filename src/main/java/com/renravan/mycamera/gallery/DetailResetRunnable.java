/*
 * Marks the detail activity as no longer paused and flags an initial orientation as pending.
 */
package com.renravan.mycamera.gallery;

class DetailResetRunnable implements Runnable {

    final GalleryDetailPagerActivity activity;

    DetailResetRunnable(GalleryDetailPagerActivity galleryDetailPagerActivity) {
        activity = galleryDetailPagerActivity;
    }

    @Override
    public void run() {
        activity.paused = false;
        activity.initialOrientationPending = true;
    }
}

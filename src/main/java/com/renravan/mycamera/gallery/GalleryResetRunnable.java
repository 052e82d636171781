/*
 * Marks the gallery activity as no longer paused and sets orientationResetRequested; it does the
 * same job for the grid screen as DetailResetRunnable does for the detail screen.
 */
package com.renravan.mycamera.gallery;

class GalleryResetRunnable implements Runnable {

    final GalleryActivity activity;

    GalleryResetRunnable(GalleryActivity galleryActivity) {
        activity = galleryActivity;
    }

    @Override
    public void run() {
        activity.isPaused = false;
        activity.orientationResetRequested = true;
    }
}

/*
 * Ends the detail activity's share mode on any touch, refreshes its share panel and empties
 * selectedPhotos. The touch is not consumed.
 */
package com.renravan.mycamera.gallery;

import android.view.MotionEvent;
import android.view.View;

class DetailTouchResetListener implements View.OnTouchListener {

    final GalleryDetailPagerActivity activity;

    DetailTouchResetListener(GalleryDetailPagerActivity galleryDetailPagerActivity) {
        activity = galleryDetailPagerActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.shareMode) {
            activity.shareMode = false;
            activity.updateSharePanel();
            // Skipped when selectedPhotos is null.
            if (activity.selectedPhotos != null) {
                activity.selectedPhotos.clear();
            }
        }
        return false;
    }
}

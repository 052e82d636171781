/*
 * On any touch while the detail activity's share mode is on, turns share mode off and clears the
 * selected photos. It returns false so the touch still reaches the view's own handling.
 */
package com.renravan.mycamera.gallery;

import android.view.MotionEvent;
import android.view.View;

class DetailTouchListener implements View.OnTouchListener {

    final GalleryDetailPagerActivity activity;

    DetailTouchListener(GalleryDetailPagerActivity galleryDetailPagerActivity) {
        activity = galleryDetailPagerActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.shareMode) {
            activity.shareMode = false;
            activity.updateSharePanel();
            // selectedPhotos may be null, in which case clearing is skipped.
            if (activity.selectedPhotos != null) {
                activity.selectedPhotos.clear();
            }
        }
        return false;
    }
}

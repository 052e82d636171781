/*
 * On any touch while the share panel is open, closes it and resets selectedIndex to 0 and
 * selectedItems to null. It returns false so the touch is not consumed.
 */
package com.renravan.mycamera.gallery;

import android.view.MotionEvent;
import android.view.View;

class TouchResetListener implements View.OnTouchListener {

    final GalleryActivity activity;

    TouchResetListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.shareModeActive) {
            activity.shareModeActive = false;
            activity.updateSharePanel();
            // The share choice is reset only when the panel was open; ResetSelectionListener
            // resets it on every click.
            activity.selectedIndex = 0;
            activity.selectedItems = null;
        }

        return false;
    }
}

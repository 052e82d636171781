/*
 * On click, closes the share panel if it is open, then resets selectedIndex to 0 and selectedItems
 * to null on every click, including when the panel was already closed.
 */
package com.renravan.mycamera.gallery;

import android.view.View;

class ResetSelectionListener implements View.OnClickListener {

    final GalleryActivity activity;

    ResetSelectionListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.shareModeActive) {
            activity.shareModeActive = false;
            activity.updateSharePanel();
        }

        activity.selectedIndex = 0;
        activity.selectedItems = null;
    }
}

/*
 * Cancels the delete panel: it hides the panel if it is shown and leaves the selection as it was.
 */
package com.renravan.mycamera.gallery;

import android.view.View;

class PanelHideListener implements View.OnClickListener {

    final GalleryActivity activity;

    PanelHideListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.deleteModeActive) {
            activity.deleteModeActive = false;
            activity.updateDeletePanel();
        }
    }
}

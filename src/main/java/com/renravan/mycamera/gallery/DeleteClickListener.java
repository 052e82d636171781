/*
 * Confirms deletion from the delete panel: it hides the panel if it is open, then starts a
 * DeleteImagesTask over the adapter's current selection.
 */
package com.renravan.mycamera.gallery;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final GalleryActivity activity;

    DeleteClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.deleteModeActive) {
            activity.deleteModeActive = false;
            activity.updateDeletePanel();
        }

        // A new task is built on every click, because an AsyncTask instance can be executed only
        // once.
        new DeleteImagesTask(activity).execute();
    }
}

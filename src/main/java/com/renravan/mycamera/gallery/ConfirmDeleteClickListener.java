/*
 * Confirms a deletion: closes the delete panel if it is open, then starts a background task that
 * removes the photo currently shown.
 */
package com.renravan.mycamera.gallery;

import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {
	
	final GalleryDetailPagerActivity activity;
	
	ConfirmDeleteClickListener(GalleryDetailPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.deleteMode) {
			activity.deleteMode = false;
			activity.updateDeletePanel();
		}
		new DeletePhotoTask(activity).execute();
	}
}

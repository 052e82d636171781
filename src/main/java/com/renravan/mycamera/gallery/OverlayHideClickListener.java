package com.renravan.mycamera.gallery;

import android.view.View;

/**
 * Closes the delete confirmation panel when delete mode is on; otherwise the tap has no effect.
 */
class OverlayHideClickListener implements View.OnClickListener {
	
	final GalleryDetailPagerActivity activity;

	OverlayHideClickListener(GalleryDetailPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.deleteMode) {
			activity.deleteMode = false;
			activity.updateDeletePanel();
		}
	}

}

/*
 * Routes taps from the detail screen's paired buttons, where each id has a "1" and "2" copy
 * sharing one case, and toggles the share and delete panels through flags on the activity. An open
 * share panel takes priority: any of these buttons first just closes it, so camera, back and trash
 * act only when sharing is off. The camera button sets a static flag on MainActivity before going
 * back, while back only goes back. Trash relabels and rewires the confirmation panel before
 * toggling delete mode, and share toggles share mode.
 */
package com.renravan.mycamera.gallery;

import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

class DetailButtonClickListener implements View.OnClickListener {
	
	final GalleryDetailPagerActivity activity;

	DetailButtonClickListener(
			GalleryDetailPagerActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gallery_detail_camera1:
		case R.id.iv_gallery_detail_camera2:
			// Jump to 'Camera' activity
			if (activity.shareMode) {
				activity.shareMode = false;
				activity.updateSharePanel();
			} else {
				// The flag is set before onBackPressed, so it is already true when this activity
				// is left.
				MainActivity.returnToCamera = true;
				activity.onBackPressed();
			}
			break;
		case R.id.iv_gallery_detail_back1:
		case R.id.iv_gallery_detail_back2:
			if (activity.shareMode) {
				activity.shareMode = false;
				activity.updateSharePanel();	
			} else {
				activity.onBackPressed();
			}
			break;
		case R.id.iv_gallery_detail_trash1:
		case R.id.iv_gallery_detail_trash2:
			if (activity.shareMode) {
				activity.shareMode = false;
				activity.updateSharePanel();
			} else {
				// Both panel copies are rewired on every tap. The right button then deletes and
				// the left runs overlayHideClickListener, whichever copy is visible.
				activity.title1.setText(activity.getResources().getString(R.string.string_gallery_delete_detail_dialog_title));
				activity.leftButton1.setOnClickListener(activity.overlayHideClickListener);
				activity.rightButton1.setOnClickListener(activity.deleteClickListener);
				activity.title2.setText(activity.getResources().getString(R.string.string_gallery_delete_detail_dialog_title));
				activity.leftButton2.setOnClickListener(activity.overlayHideClickListener);
				activity.rightButton2.setOnClickListener(activity.deleteClickListener);
				// A second trash tap closes the panel the first one opened.
				if (activity.deleteMode) {
					activity.deleteMode = false;
					activity.updateDeletePanel();
				} else {
					activity.deleteMode = true;
					activity.updateDeletePanel();
				}
			}
			break;
		case R.id.iv_gallery_detail_share1:
		case R.id.iv_gallery_detail_share2:
			if (activity.shareMode) {
				activity.shareMode = false;
				activity.updateSharePanel();
			} else {
				activity.shareMode = true;
				activity.updateSharePanel();
			}
			break;
		}
	}
}

package com.renravan.mycamera.gallery;

import android.content.Intent;
import android.view.View;

import com.renravan.mycamera.share.ShareItem;

class ShareClickListener implements View.OnClickListener {

    final GalleryActivity activity;

    ShareClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.shareModeActive) {
            activity.shareModeActive = false;
            activity.updateSharePanel();
        }

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the target activity in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // shareItems must hold an entry at selectedIndex. selectedItems is sent as several image
        // streams in one intent.
        intent.setComponent(((ShareItem) activity.shareItems.get(activity.selectedIndex)).getComponent());
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, activity.selectedItems);
        activity.startActivity(intent);
    }
}

/*
 * Passes the tapped grid position to the activity's openDetail. ToolbarClickListener and
 * DeleteImagesTask install this listener whenever select mode ends.
 */
package com.renravan.mycamera.gallery;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final GalleryActivity activity;

    ItemClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.openDetail(position);
    }
}

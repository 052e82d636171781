/*
 * Toggles a grid cell's selection while select mode is on. It flips the adapter's flag for the
 * tapped position and shows or hides that cell's check mark at once, without waiting for getView
 * to redraw the cell.
 */
package com.renravan.mycamera.gallery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.renravan.mycamera.R;

class CheckToggleListener implements AdapterView.OnItemClickListener {

    final GalleryActivity activity;

    CheckToggleListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageView imageView = (ImageView) view.findViewById(R.id.gallery_thum_image_checked);

        // The adapter's flag, not the check mark's visibility, decides which way the toggle goes.
        if (activity.galleryAdapter.isSelected(position)) {
            imageView.setVisibility(View.GONE);
            activity.galleryAdapter.setSelected(position, false);
        } else {
            imageView.setVisibility(View.VISIBLE);
            activity.galleryAdapter.setSelected(position, true);
        }
    }
}

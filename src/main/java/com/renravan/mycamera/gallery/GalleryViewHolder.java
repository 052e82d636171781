package com.renravan.mycamera.gallery;

import android.widget.ImageView;

/**
 * View Holder for GalleryImageAdapter getView() implementation
 */
public class GalleryViewHolder {
    /**
     * Stored as the row view's tag and filled once, when the row is inflated.
     */
    public ImageView thumbImage;
    public ImageView checkedImage;
}

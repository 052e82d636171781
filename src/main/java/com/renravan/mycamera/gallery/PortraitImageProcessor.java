/*
 * Rotates each bitmap the image loader hands over a quarter turn clockwise and returns the rotated
 * copy.
 */
package com.renravan.mycamera.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Turns a photo a quarter turn clockwise for the vertical pager of the portrait screen, which
 * shows while the phone is held sideways.
 */
class PortraitImageProcessor implements BitmapProcessor {

    final GalleryPagerAdapter adapter;

    PortraitImageProcessor(GalleryPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Filtering is on, and the matrix swaps the sides, so a 640 by 480 bitmap comes back 480
        // by 640.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

/*
 * A Universal Image Loader BitmapProcessor that hands back a rotated bitmap for each decoded
 * photo.
 */
package com.renravan.mycamera.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Turns a photo a quarter turn counterclockwise for the vertical pager of the landscape screen,
 * which shows while the phone is held upright.
 */
class LandscapeImageProcessor implements BitmapProcessor {

    final GalleryPagerAdapter adapter;

    LandscapeImageProcessor(GalleryPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        // Using the full source rectangle swaps the sides, so a 4000x3000 photo comes back
        // 3000x4000, and filter true smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

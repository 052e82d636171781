/*
 * Resolves a file path to its MediaStore image row by matching the _data column, the column
 * SaveImageMetadataTask fills with the image path, and deletes the first matching row by id.
 * Nothing is queried unless the path names a file that exists on disk.
 */
package com.renravan.mycamera.callback2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renravan.mycamera.MainActivity;

import java.io.File;

/**
 * Removes the image at activity.deletePath19 from the MediaStore. When reviewShown19 is set, it also
 * drops the cached quinary photo and its three bitmaps.
 */
public class QuinaryPhotoDeleter implements Runnable {
    final MainActivity activity;

    public QuinaryPhotoDeleter(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A null deletePath19 makes the run a no-op.
        if (activity.deletePath19 != null) {
            // Declared outside the try so the catch block can close a cursor opened before a later
            // step failed.
            Cursor cursor = null;
            try {
                // Also overwrites the activity's shared currentFile field, even when the file
                // turns out not to exist.
                activity.currentFile = new File(activity.deletePath19);
                if (activity.currentFile.exists()) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{activity.deletePath19}, null);
                    // Zero rows means the path is not indexed; the run then deletes nothing and
                    // leaves the cached bitmaps alone.
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        // moveToFirst moves onto the first row; _id is the only projected column,
                        // so an id of 42 gives the external images URI with /42 appended.
                        contentResolver.delete(ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), cursor.getLong(cursor.getColumnIndex("_id"))).build(), null, null);
                        if (activity.reviewShown19) {
                            MainActivity.currentPhoto19 = null;
                            // Each bitmap is recycled in its own try so one failure does not stop
                            // the others; if recycle throws, the field keeps its reference.
                            if (activity.photoBitmap19 != null) {
                                try {
                                    activity.photoBitmap19.recycle();
                                    activity.photoBitmap19 = null;
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                            if (activity.thumbnailBitmap19 != null) {
                                try {
                                    activity.thumbnailBitmap19.recycle();
                                    activity.thumbnailBitmap19 = null;
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                            if (activity.previewBitmap19 != null) {
                                try {
                                    activity.previewBitmap19.recycle();
                                    activity.previewBitmap19 = null;
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                            // Both flags are cleared only after the row delete returns while the
                            // review was shown.
                            activity.reviewShown19 = false;
                            activity.previewShown19 = false;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                e.getStackTrace();
            }
        }
    }
}

/*
 * Deletes the MediaStore image row whose DATA path equals the activity's deletePath7, but only if
 * that file exists. If reviewShown7 is set, it then recycles photoBitmap7, thumbnailBitmap7 and
 * previewBitmap7, clears the static currentPhoto7 and resets both shown flags. All state lives on
 * the shared MainActivity, so deletePath7 must be set before run is called.
 */
package com.renravan.mycamera.callback2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renravan.mycamera.MainActivity;

import java.io.File;

public class DeletePhotoTask7 implements Runnable {
    final MainActivity activity;
    public DeletePhotoTask7(final MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        String path = activity.deletePath7;
        Cursor cursor = null;
        try {
            if (path != null) {
                // Overwrites the activity's shared photoFile field, even when nothing ends up
                // deleted.
                activity.photoFile = new File(activity.deletePath7);
                // A missing file ends the run here: no query, no row delete and no bitmap release.
                if (activity.photoFile.exists()) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    // Remove the photo's MediaStore entry, then free the bitmaps cached for it
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{activity.deletePath7}, null);
                    // Zero rows means no MediaStore entry has this exact DATA path, so the delete
                    // and the cleanup are both skipped.
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        // Only the first match is used. Its _ID, say 42, is appended to the
                        // collection URI so that just that one row is deleted.
                        contentResolver.delete(ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))).build(), null, null);
                        // Bitmaps and flags change only while reviewShown7 is true; otherwise only
                        // the MediaStore row is removed.
                        if (activity.reviewShown7) {
                            MainActivity.currentPhoto7 = null;
                            if (activity.photoBitmap7 != null) {
                                try {
                                    // Each recycle has its own try, so one failure still lets the
                                    // other two run, and a failed one keeps its field set.
                                    activity.photoBitmap7.recycle();
                                    activity.photoBitmap7 = null;
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                            if (activity.thumbnailBitmap7 != null) {
                                try {
                                    activity.thumbnailBitmap7.recycle();
                                    activity.thumbnailBitmap7 = null;
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                            if (activity.previewBitmap7 != null) {
                                try {
                                    activity.previewBitmap7.recycle();
                                    activity.previewBitmap7 = null;
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                            activity.reviewShown7 = false;
                            activity.previewShown7 = false;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e2) {
            // Closes the cursor if the failure came after the query returned one; the exception is
            // not rethrown, so run returns normally.
            if (cursor != null) {
                cursor.close();
            }
            e2.getStackTrace();
        }
    }
}

/*
 * Removes the image at activity.deletePath14 from the external MediaStore images table and, when
 * the recent photo is under review, releases its three cached bitmaps and clears the review and
 * preview flags. run looks up the row whose DATA column equals the path, takes the _ID of the
 * first match, builds the single-item URI from it and deletes through the activity's
 * ContentResolver. All state lives on the shared MainActivity: deletePath14 is read, photoFile is
 * overwritten, and the static currentPhoto14 and the bitmap fields are cleared.
 */
package com.renravan.mycamera.callback2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renravan.mycamera.MainActivity;

import java.io.File;

/**
 * Same flow as DeleteLastPhoto, driven by deletePath14 and the recent-photo fields.
 */
public class DeleteRecentImage implements Runnable {

    final MainActivity activity;
    public DeleteRecentImage(MainActivity main) {
        activity = main;
    }

    @Override
    public void run() {

        // Has no effect when deletePath14 is null or its file is gone. Overwrites
        // activity.photoFile with that path.
        String path = activity.deletePath14;

        // Declared outside the try so the catch block can close a cursor that was opened before a
        // later step threw.
        Cursor cursor = null;
        try {
            if ( path != null ) {
                activity.photoFile = new File( activity.deletePath14 );

                if ( activity.photoFile.exists() == true ) {
                    ContentResolver cr = activity.getContentResolver();
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    String selection = MediaStore.Images.Media.DATA + "=?";
                    // Only the _ID column is requested, and the path is passed as the argument for
                    // the ? placeholder rather than joined into the selection string.
                    cursor = cr.query(
                            uri,
                            new String[] { MediaStore.Images.Media._ID },
                            selection, new String[] { activity.deletePath14 }, null);

                    // A count of zero means the file is on disk but has no MediaStore row, so
                    // nothing is deleted and the bitmaps and flags are kept.
                    if ( cursor.getCount() != 0 ) {
                        cursor.moveToFirst();

                        // If several rows share the path, only the first row's id is used, so at
                        // most one row is deleted per run.
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // Example: id 42 yields the external images URI with /42 appended, the URI
                        // of that one item that delete then acts on.
                        Uri itemUri = ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), id).build();
                        cr.delete(itemUri, null, null);

                        // Bitmaps are cleared only after a delete and only while reviewShown14 is
                        // true. Each has its own try, so a failure recycling one still lets the
                        // others be released.
                        if ( activity.reviewShown14 == true ) {    
                            // currentPhoto14 is static on MainActivity, so it is cleared for the
                            // class as a whole, not only for this activity instance.
                            MainActivity.currentPhoto14 = null;

                            if ( activity.photoBitmap14 != null ) {
                                try {
                                    activity.photoBitmap14.recycle();
                                    activity.photoBitmap14 = null;
                                } catch( Exception exception ) {
                                    exception.getStackTrace();
                                }
                            }

                            if ( activity.previewBitmap14 != null ) {
                                try {
                                    activity.previewBitmap14.recycle();
                                    activity.previewBitmap14 = null;
                                } catch( Exception exception ) {
                                    exception.getStackTrace();
                                }
                            }

                            if ( activity.thumbnailBitmap14 != null ) {
                                try {
                                    activity.thumbnailBitmap14.recycle();
                                    activity.thumbnailBitmap14 = null;
                                } catch( Exception exception ) {
                                    exception.getStackTrace();
                                }
                            }    

                            // Reached even when a recycle above threw, since each recycle catches
                            // its own exception.
                            activity.reviewShown14 = false;
                            activity.previewShown14 = false;
                        }
                    }

                    // Closes the cursor on the normal path; the outer catch closes it when a step
                    // after the query throws.
                    if ( cursor != null ) {
                        cursor.close();
                    }
                }
            }
        } catch( Exception exception ) {
            if ( cursor != null ) {
                cursor.close();
            }
            exception.getStackTrace();
        }

    }


}

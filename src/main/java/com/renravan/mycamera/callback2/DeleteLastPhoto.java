package com.renravan.mycamera.callback2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renravan.mycamera.MainActivity;

import java.io.File;

/**
 * Deletes the photo at the last photo path from the MediaStore and
 * releases its cached bitmaps.
 */
public class DeleteLastPhoto implements Runnable {

    final MainActivity activity;
    public DeleteLastPhoto(MainActivity main) {
        activity = main;
    }

    @Override
    public void run() {
        // Does nothing when deletePath13 is null or its file is missing. Overwrites
        // activity.photoFile with that path. Any exception is swallowed.
        String path = activity.deletePath13;

        Cursor cursor = null;
        try {
            if ( path != null ) {
                activity.photoFile = new File( activity.deletePath13 );

                if ( activity.photoFile.exists() == true ) {
                    ContentResolver cr = activity.getContentResolver();
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    // Matches the MediaStore row whose DATA column equals the path exactly. Only
                    // the first match is deleted, by its _ID.
                    String selection = MediaStore.Images.Media.DATA + "=?";
                    cursor = cr.query(
                            uri,
                            new String[] { MediaStore.Images.Media._ID },
                            selection, new String[] { activity.deletePath13 }, null);

                    if ( cursor.getCount() != 0 ) {
                        cursor.moveToFirst();

                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Uri itemUri = ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), id).build();
                        cr.delete(itemUri, null, null);

                        // Cached bitmaps are released only after a row was deleted and while
                        // reviewShown13 is true. Each is recycled and then nulled so nothing draws
                        // a recycled bitmap. One try covers all three, so a throw skips the ones
                        // after it.
                        if ( activity.reviewShown13 == true ) {    
                            MainActivity.currentPhoto13 = null;

                            try {
                                if ( activity.photoBitmap13 != null ) {
                                    activity.photoBitmap13.recycle();
                                    activity.photoBitmap13 = null;
                                }

                                if ( activity.previewBitmap13 != null ) {
                                    activity.previewBitmap13.recycle();
                                    activity.previewBitmap13 = null;
                                }

                                if ( activity.thumbnailBitmap13 != null ) {
                                    activity.thumbnailBitmap13.recycle();
                                    activity.thumbnailBitmap13 = null;
                                }
                            } catch( Exception exception ) {
                                exception.getStackTrace();
                            }

                            activity.reviewShown13 = false;
                            activity.previewShown13 = false;
                        }                            

                    }

                    if ( cursor != null ) {
                        cursor.close();
                    }
                }
            }
        } catch ( Exception exception ) {
            if ( cursor != null ) {
                cursor.close();
            }
            exception.getStackTrace();
        }
    }


}

/*
 * Finishes a captured JPEG in three independent steps, each in its own try so a failure in one
 * does not skip the next: it writes EXIF date, device and optional GPS tags into the file, inserts
 * a MediaStore image row for it, and then re-applies the review path of every shown review slot
 * whose file still exists. GPS data is added only when the gps preference is on, preferring the
 * activity's lastLocation and otherwise the last known fix from the gps provider, then the passive
 * one.
 */
package com.renravan.mycamera.callback2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;

import com.renravan.mycamera.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;

public class SaveImageMetadataTask implements Runnable {
    /**
     * Fallback fix found during the EXIF step and read again by the MediaStore step; it is an
     * instance field, so a task object that runs twice keeps the previous value until the fallback
     * branch reassigns it.
     */
    Location location;
    final MainActivity activity;

    public SaveImageMetadataTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    // Formats a coordinate as EXIF rational degrees/minutes/seconds
    public static final String formatGpsCoordinate(double value) {
        StringBuilder sb = new StringBuilder();
        // The sign is dropped; the caller writes N/S or E/W separately.
        double abs = Math.abs(value);
        int degrees = (int) abs;
        // Fractional minutes: for 12.5, abs*60 - 12*60 = 750 - 720 = 30.0, so minutes is 30.
        double minutesTotal = abs * 60.0d - degrees * 60.0d;
        int minutes = (int) minutesTotal;
        sb.setLength(0);
        // Seconds are scaled by 1000 and truncated, so 12.5 becomes 12/1,30/1,0/1000 and -12.5
        // gives the same text.
        return sb.append(degrees).append("/1,").append(minutes).append("/1,").append((int) ((minutesTotal * 60.0d - minutes * 60.0d) * 1000.0d)).append("/1000").toString();
    }

    @Override // java.lang.Runnable
    public void run() {
        // Recorded before any step that can throw, so it is set even if every later step fails.
        activity.savedImagePath = activity.imagePath;
        try {
            // If opening or tagging fails, saveAttributes is skipped and no tag reaches the file,
            // but the MediaStore insert still runs.
            ExifInterface exifInterface = new ExifInterface(activity.imagePath);
            // SimpleDateFormat.format accepts a Long as epoch milliseconds; the quoted colons give
            // the colon-separated date layout EXIF uses for DateTime.
            exifInterface.setAttribute("DateTime", new SimpleDateFormat("yyyy':'MM':'dd HH':'mm':'ss").format(Long.valueOf(activity.photoTime)).toString());
            exifInterface.setAttribute("Model", Build.MODEL);
            exifInterface.setAttribute("Make", Build.MANUFACTURER);
            if (activity.preferences.getBoolean("gps", false) && activity.lastLocation != null) {
                exifInterface.setAttribute("GPSLatitude", formatGpsCoordinate(activity.lastLocation.getLatitude()));
                // The rational text is unsigned, so the reference tag carries the hemisphere: a
                // latitude below 0 gives S, and 0 itself gives N.
                exifInterface.setAttribute("GPSLatitudeRef", activity.lastLocation.getLatitude() < 0.0d ? "S" : "N");
                exifInterface.setAttribute("GPSLongitude", formatGpsCoordinate(activity.lastLocation.getLongitude()));
                exifInterface.setAttribute("GPSLongitudeRef", activity.lastLocation.getLongitude() < 0.0d ? "W" : "E");
            } else if (activity.preferences.getBoolean("gps", false)) {
                // Only reached when gps is on but lastLocation is null; the passive provider is
                // asked only if the gps provider has no fix.
                String provider = "gps";
                location = activity.locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    location = activity.locationManager.getLastKnownLocation("passive");
                }
                if (location != null) {
                    String latitude = formatGpsCoordinate(location.getLatitude());
                    String longitude = formatGpsCoordinate(location.getLongitude());
                    exifInterface.setAttribute("GPSLatitude", latitude);
                    exifInterface.setAttribute("GPSLatitudeRef", location.getLatitude() < 0.0d ? "S" : "N");
                    exifInterface.setAttribute("GPSLongitude", longitude);
                    exifInterface.setAttribute("GPSLongitudeRef", location.getLongitude() < 0.0d ? "W" : "E");
                }
            }
            // ExifInterface keeps setAttribute changes in memory; this call writes them back into
            // the JPEG.
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = activity.getContentResolver();
            contentValues.put("mime_type", "image/jpeg");
            // Same precedence as the EXIF step, but the fallback relies on the location field that
            // step set; when lastLocation is present, that field is not refreshed.
            if (activity.preferences.getBoolean("gps", false) && activity.lastLocation != null) {
                contentValues.put("latitude", activity.lastLocation.getLatitude());
                contentValues.put("longitude", activity.lastLocation.getLongitude());
            } else if (activity.preferences.getBoolean("gps", false) && this.location != null) {
                contentValues.put("latitude", this.location.getLatitude());
                contentValues.put("longitude", this.location.getLongitude());
            }
            // File.length returns 0 for a missing file rather than throwing.
            contentValues.put("_size", new File(activity.imagePath).length());
            // The photo deleters find rows by this _data value.
            contentValues.put("_data", activity.imagePath);
            contentValues.put("datetaken", Long.valueOf(activity.photoTime));
            contentValues.put("date_modified", Long.valueOf(activity.photoTime / 1000));
            // date_added and date_modified get whole seconds while datetaken gets photoTime
            // unchanged. For example, 1234567890123 becomes 1234567890.
            contentValues.put("date_added", Integer.valueOf((int) (activity.photoTime / 1000)));
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // Slots 1 to 20 are checked in order; a shown slot whose file exists gets its stored
            // path passed back to setReviewPath with its slot number.
            if (activity.reviewShown1 && new File(activity.reviewPath1).exists()) {
                activity.setReviewPath(1, activity.reviewPath1);
            }
            if (activity.reviewShown2 && new File(activity.reviewPath2).exists()) {
                activity.setReviewPath(2, activity.reviewPath2);
            }
            if (activity.reviewShown3 && new File(activity.reviewPath3).exists()) {
                activity.setReviewPath(3, activity.reviewPath3);
            }
            if (activity.reviewShown4 && new File(activity.reviewPath4).exists()) {
                activity.setReviewPath(4, activity.reviewPath4);
            }
            if (activity.reviewShown5 && new File(activity.reviewPath5).exists()) {
                activity.setReviewPath(5, activity.reviewPath5);
            }
            if (activity.reviewShown6 && new File(activity.reviewPath6).exists()) {
                activity.setReviewPath(6, activity.reviewPath6);
            }
            if (activity.reviewShown7 && new File(activity.reviewPath7).exists()) {
                activity.setReviewPath(7, activity.reviewPath7);
            }
            if (activity.reviewShown8 && new File(activity.reviewPath8).exists()) {
                activity.setReviewPath(8, activity.reviewPath8);
            }
            if (activity.reviewShown9 && new File(activity.reviewPath9).exists()) {
                activity.setReviewPath(9, activity.reviewPath9);
            }
            if (activity.reviewShown10 && new File(activity.reviewPath10).exists()) {
                activity.setReviewPath(10, activity.reviewPath10);
            }
            if (activity.reviewShown11 && new File(activity.reviewPath11).exists()) {
                activity.setReviewPath(11, activity.reviewPath11);
            }
            if (activity.reviewShown12 && new File(activity.reviewPath12).exists()) {
                activity.setReviewPath(12, activity.reviewPath12);
            }
            if (activity.reviewShown13 && new File(activity.reviewPath13).exists()) {
                activity.setReviewPath(13, activity.reviewPath13);
            }
            if (activity.reviewShown14 && new File(activity.reviewPath14).exists()) {
                activity.setReviewPath(14, activity.reviewPath14);
            }
            if (activity.reviewShown15 && new File(activity.reviewPath15).exists()) {
                activity.setReviewPath(15, activity.reviewPath15);
            }
            if (activity.reviewShown16 && new File(activity.reviewPath16).exists()) {
                activity.setReviewPath(16, activity.reviewPath16);
            }
            if (activity.reviewShown17 && new File(activity.reviewPath17).exists()) {
                activity.setReviewPath(17, activity.reviewPath17);
            }
            if (activity.reviewShown18 && new File(activity.reviewPath18).exists()) {
                activity.setReviewPath(18, activity.reviewPath18);
            }
            if (activity.reviewShown19 && new File(activity.reviewPath19).exists()) {
                activity.setReviewPath(19, activity.reviewPath19);
            }
            // As in every slot, a null reviewPath with the shown flag set throws in the File
            // constructor, and the shared catch then skips any later slot.
            if (activity.reviewShown20 && new File(activity.reviewPath20).exists()) {
                activity.setReviewPath(20, activity.reviewPath20);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}

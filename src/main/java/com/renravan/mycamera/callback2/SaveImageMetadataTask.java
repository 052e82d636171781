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
import java.util.Date;

/**
 * Writes EXIF tags into the captured JPEG, registers it in the MediaStore, then passes each
 * enabled photo slot's path to its handler. The three stages sit in separate try blocks, so a
 * failure in one does not stop the next.
 */
public class SaveImageMetadataTask implements Runnable {
    Location location;
    final MainActivity activity;

    public SaveImageMetadataTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    // Formats a coordinate as EXIF rational degrees/minutes/seconds
    public static final String formatGpsCoordinate(double value) {
        StringBuilder sb = new StringBuilder();
        // The sign is dropped here; callers write it as the N/S or E/W ref tag. For example,
        // -33.8688 gives 33/1,52/1,7680/1000. Seconds are in thousandths and truncated, not
        // rounded, so float error can lower the last digit.
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutesTotal = abs * 60.0d - degrees * 60.0d;
        int minutes = (int) minutesTotal;
        sb.setLength(0);
        return sb.append(degrees).append("/1,").append(minutes).append("/1,").append((int) ((minutesTotal * 60.0d - minutes * 60.0d) * 1000.0d)).append("/1000").toString();
    }

    @Override // java.lang.Runnable
    public void run() {
        // savedImagePath is set before any step that can fail, so it holds the path even if the
        // EXIF or MediaStore writes fail.
        activity.savedImagePath = activity.imagePath;
        try {
            ExifInterface exifInterface = new ExifInterface(activity.imagePath);
            new Date();
            // EXIF DateTime uses colons between date parts; the quoted colons make
            // SimpleDateFormat emit them literally. photoTime is in milliseconds and is formatted
            // in the default time zone.
            exifInterface.setAttribute("DateTime", new SimpleDateFormat("yyyy':'MM':'dd HH':'mm':'ss").format(Long.valueOf(activity.photoTime)).toString());
            exifInterface.setAttribute("Model", Build.MODEL);
            exifInterface.setAttribute("Make", Build.MANUFACTURER);
            // lastLocation takes precedence. Only when it is null is the last known GPS fix tried,
            // then the passive provider.
            if (activity.preferences.getBoolean("gps", false) && activity.lastLocation != null) {
                exifInterface.setAttribute("GPSLatitude", formatGpsCoordinate(activity.lastLocation.getLatitude()));
                exifInterface.setAttribute("GPSLatitudeRef", activity.lastLocation.getLatitude() < 0.0d ? "S" : "N");
                exifInterface.setAttribute("GPSLongitude", formatGpsCoordinate(activity.lastLocation.getLongitude()));
                exifInterface.setAttribute("GPSLongitudeRef", activity.lastLocation.getLongitude() < 0.0d ? "W" : "E");
            } else if (activity.preferences.getBoolean("gps", false)) {
                String provider = "gps";
                // The fallback fix is stored in the location field so the MediaStore block below
                // can reuse it.
                location = activity.locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    location = activity.locationManager.getLastKnownLocation("passive");
                }
                if (location != null) {
                    String formatGpsCoordinate = formatGpsCoordinate(location.getLatitude());
                    String formatGpsCoordinate2 = formatGpsCoordinate(location.getLongitude());
                    exifInterface.setAttribute("GPSLatitude", formatGpsCoordinate);
                    exifInterface.setAttribute("GPSLatitudeRef", location.getLatitude() < 0.0d ? "S" : "N");
                    exifInterface.setAttribute("GPSLongitude", formatGpsCoordinate2);
                    exifInterface.setAttribute("GPSLongitudeRef", location.getLongitude() < 0.0d ? "W" : "E");
                }
            }
            // Nothing reaches the file until saveAttributes, so an exception earlier leaves the
            // JPEG as it was.
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = activity.getContentResolver();
            contentValues.put("mime_type", "image/jpeg");
            // Uses the same precedence as the EXIF block. With GPS off, or no fix from either
            // source, no coordinates are stored.
            if (activity.preferences.getBoolean("gps", false) && activity.lastLocation != null) {
                contentValues.put("latitude", activity.lastLocation.getLatitude());
                contentValues.put("longitude", activity.lastLocation.getLongitude());
            } else if (activity.preferences.getBoolean("gps", false) && this.location != null) {
                contentValues.put("latitude", this.location.getLatitude());
                contentValues.put("longitude", this.location.getLongitude());
            }
            // The size is read after the EXIF save, so it includes the rewritten tags.
            contentValues.put("_size", new File(activity.imagePath).length());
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
            // A slot is handled only when its flag is set and its file exists, in order from 1 to
            // 20. An exception in one handler skips every later slot.
            if (activity.photo1Flag && new File(activity.path1).exists()) {
                activity.handlePhoto(1, activity.path1);
            }
            if (activity.photo2Flag && new File(activity.path2).exists()) {
                activity.handlePhoto(2, activity.path2);
            }
            if (activity.photo3Flag && new File(activity.path3).exists()) {
                activity.handlePhoto(3, activity.path3);
            }
            if (activity.photo4Flag && new File(activity.path4).exists()) {
                activity.handlePhoto(4, activity.path4);
            }
            if (activity.photo5Flag && new File(activity.path5).exists()) {
                activity.handlePhoto(5, activity.path5);
            }
            if (activity.photo6Flag && new File(activity.path6).exists()) {
                activity.handlePhoto(6, activity.path6);
            }
            if (activity.photo7Flag && new File(activity.path7).exists()) {
                activity.handlePhoto(7, activity.path7);
            }
            if (activity.photo8Flag && new File(activity.path8).exists()) {
                activity.handlePhoto(8, activity.path8);
            }
            if (activity.photo9Flag && new File(activity.path9).exists()) {
                activity.handlePhoto(9, activity.path9);
            }
            if (activity.photo10Flag && new File(activity.path10).exists()) {
                activity.handlePhoto(10, activity.path10);
            }
            if (activity.photo11Flag && new File(activity.path11).exists()) {
                activity.handlePhoto(11, activity.path11);
            }
            if (activity.photo12Flag && new File(activity.path12).exists()) {
                activity.handlePhoto(12, activity.path12);
            }
            if (activity.photo13Flag && new File(activity.path13).exists()) {
                activity.handlePhoto(13, activity.path13);
            }
            if (activity.photo14Flag && new File(activity.path14).exists()) {
                activity.handlePhoto(14, activity.path14);
            }
            if (activity.photo15Flag && new File(activity.path15).exists()) {
                activity.handlePhoto(15, activity.path15);
            }
            if (activity.photo16Flag && new File(activity.path16).exists()) {
                activity.handlePhoto(16, activity.path16);
            }
            if (activity.photo17Flag && new File(activity.path17).exists()) {
                activity.handlePhoto(17, activity.path17);
            }
            if (activity.photo18Flag && new File(activity.path18).exists()) {
                activity.handlePhoto(18, activity.path18);
            }
            if (activity.photo19Flag && new File(activity.path19).exists()) {
                activity.handlePhoto(19, activity.path19);
            }
            if (activity.photo20Flag && new File(activity.path20).exists()) {
                activity.handlePhoto(20, activity.path20);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}

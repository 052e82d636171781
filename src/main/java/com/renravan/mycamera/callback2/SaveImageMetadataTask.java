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
            contentValues.put("date_modified", Long.valueOf(activity.photoTime));
            // date_added gets whole seconds while datetaken and date_modified get photoTime
            // unchanged. For example, 1234567890123 becomes 1234567890.
            contentValues.put("date_added", Integer.valueOf((int) (activity.photoTime / 1000)));
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // A slot is handled only when its flag is set and its file exists, in order from 1 to
            // 20. An exception in one handler skips every later slot.
            if (activity.photo1Flag && new File(activity.photo1Path).exists()) {
                activity.handlePhoto1(activity.photo1Path);
            }
            if (activity.photo2Flag && new File(activity.photo2Path).exists()) {
                activity.handlePhoto2(activity.photo2Path);
            }
            if (activity.photo3Flag && new File(activity.photo3Path).exists()) {
                activity.handlePhoto3(activity.photo3Path);
            }
            if (activity.photo4Flag && new File(activity.photo4Path).exists()) {
                activity.handlePhoto4(activity.photo4Path);
            }
            if (activity.photo5Flag && new File(activity.photo5Path).exists()) {
                activity.handlePhoto5(activity.photo5Path);
            }
            if (activity.photo6Flag && new File(activity.photo6Path).exists()) {
                activity.handlePhoto6(activity.photo6Path);
            }
            if (activity.photo7Flag && new File(activity.photo7Path).exists()) {
                activity.handlePhoto7(activity.photo7Path);
            }
            if (activity.photo8Flag && new File(activity.photo8Path).exists()) {
                activity.handlePhoto8(activity.photo8Path);
            }
            if (activity.photo9Flag && new File(activity.photo9Path).exists()) {
                activity.handlePhoto9(activity.photo9Path);
            }
            if (activity.photo10Flag && new File(activity.photo10Path).exists()) {
                activity.handlePhoto10(activity.photo10Path);
            }
            if (activity.photo11Flag && new File(activity.photo11Path).exists()) {
                activity.handlePhoto11(activity.photo11Path);
            }
            if (activity.photo12Flag && new File(activity.photo12Path).exists()) {
                activity.handlePhoto12(activity.photo12Path);
            }
            if (activity.photo13Flag && new File(activity.photo13Path).exists()) {
                activity.handlePhoto13(activity.photo13Path);
            }
            if (activity.photo14Flag && new File(activity.photo14Path).exists()) {
                activity.handlePhoto14(activity.photo14Path);
            }
            if (activity.photo15Flag && new File(activity.photo15Path).exists()) {
                activity.handlePhoto15(activity.photo15Path);
            }
            if (activity.photo16Flag && new File(activity.photo16Path).exists()) {
                activity.handlePhoto16(activity.photo16Path);
            }
            if (activity.photo17Flag && new File(activity.photo17Path).exists()) {
                activity.handlePhoto17(activity.photo17Path);
            }
            if (activity.photo18Flag && new File(activity.photo18Path).exists()) {
                activity.handlePhoto18(activity.photo18Path);
            }
            if (activity.photo19Flag && new File(activity.photo19Path).exists()) {
                activity.handlePhoto19(activity.photo19Path);
            }
            if (activity.photo20Flag && new File(activity.photo20Path).exists()) {
                activity.handlePhoto20(activity.photo20Path);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}

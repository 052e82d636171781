/*
 * Turns the activity's latest accelerometer and magnetometer readings into device orientation
 * angles when run. The work is done in place on arrays the activity owns. The rotation matrix is
 * built first, then remapped for a device held upright, and then reduced to azimuth, pitch and
 * roll in the activity's output array. The same three steps run for each of three activity types,
 * which name their arrays differently.
 */
package com.renravan.mycamera.callback2;

import android.content.Context;
import android.hardware.SensorManager;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.gallery.GalleryDetailPagerActivity;

/**
 * Runnable for updating orientation values
 */
public class OrientationUpdater implements Runnable {
    private final Context context;

    public OrientationUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            // The reading arrays are used as they stand at run time, so they must already hold
            // values from the sensor events.
            SensorManager.getRotationMatrix(activity.sensorRotationMatrix, activity.inclinationMatrix, activity.gravityValues, activity.geomagneticValues);
            // Remapping X to X and Y to Z gives angles for a device held upright with its back
            // facing forward, as when aiming a camera.
            SensorManager.remapCoordinateSystem(activity.sensorRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, activity.remappedMatrix);
            // Writes azimuth, pitch and roll, in radians and in that order, into
            // orientationValues.
            SensorManager.getOrientation(activity.remappedMatrix, activity.orientationValues);
        } else if (context instanceof GalleryDetailPagerActivity) {
            GalleryDetailPagerActivity activity = (GalleryDetailPagerActivity) context;
            // Same sequence as above, on this activity's own matrices and reading arrays.
            SensorManager.getRotationMatrix(activity.rotationMatrix, activity.inclinationMatrix,
                    activity.accelerometerValues, activity.magneticValues);
            SensorManager.remapCoordinateSystem(activity.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, activity.remappedMatrix);
            SensorManager.getOrientation(activity.remappedMatrix, activity.orientationAngles);
        } else if (context instanceof GalleryActivity) {
            GalleryActivity activity = (GalleryActivity) context;
            SensorManager.getRotationMatrix(activity.rotationMatrix, activity.inclinationMatrix,
                    activity.accelerometerReading, activity.magneticReading);
            SensorManager.remapCoordinateSystem(activity.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, activity.remappedMatrix);
            SensorManager.getOrientation(activity.remappedMatrix, activity.orientationAngles);
        }
    }
}

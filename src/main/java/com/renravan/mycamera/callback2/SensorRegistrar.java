/*
 * Subscribes an activity to magnetometer and accelerometer events when run. It walks the device's
 * full sensor list and registers the activity itself as listener for each sensor of those two
 * types, at the UI delivery rate. It also sets the activity's matching registered flag. The same
 * logic is repeated for three activity types, each with its own sensorManager and flags, and any
 * other context does nothing.
 */
package com.renravan.mycamera.callback2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.gallery.GalleryDetailPagerActivity;

/**
 * Runnable for registering sensors
 */
public class SensorRegistrar implements Runnable {
    private final Context context;

    public SensorRegistrar(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            // The code scans every sensor rather than asking for the default of each type. So if a
            // device reports two accelerometers, the activity is registered with both.
            for (Sensor sensor : activity.sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    // The activity is passed as the listener, so it must handle sensor events; one
                    // listener serves both sensor types.
                    activity.sensorManager.registerListener(activity, sensor, SensorManager.SENSOR_DELAY_UI);
                    // This is set only when a matching sensor is found. On a device without a
                    // magnetometer, the flag keeps whatever value it had before.
                    activity.magnetometerRegistered = true;
                }
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    activity.sensorManager.registerListener(activity, sensor, SensorManager.SENSOR_DELAY_UI);
                    activity.accelerometerRegistered = true;
                }
            }
        } else if (context instanceof GalleryDetailPagerActivity) {
            GalleryDetailPagerActivity activity = (GalleryDetailPagerActivity) context;
            // Same scan and registration for the detail pager, using its own sensorManager and
            // flags.
            for (Sensor sensor : activity.sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    activity.sensorManager.registerListener(activity, sensor, SensorManager.SENSOR_DELAY_UI);
                    activity.magnetometerRegistered = true;
                }
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    activity.sensorManager.registerListener(activity, sensor, SensorManager.SENSOR_DELAY_UI);
                    activity.accelerometerRegistered = true;
                }
            }
        } else if (context instanceof GalleryActivity) {
            GalleryActivity activity = (GalleryActivity) context;
            // Same scan and registration for the gallery grid, using its own sensorManager and
            // flags.
            for (Sensor sensor : activity.sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    activity.sensorManager.registerListener(activity, sensor, SensorManager.SENSOR_DELAY_UI);
                    activity.magnetometerRegistered = true;
                }
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    activity.sensorManager.registerListener(activity, sensor, SensorManager.SENSOR_DELAY_UI);
                    activity.accelerometerRegistered = true;
                }
            }
        }
    }
}

package com.renravan.mycamera.callback;

import android.hardware.Camera;

import com.renravan.mycamera.MainActivity;

/**
 * Takes the picture once focusing ends, whether or not focus succeeded. Repeat mode resets
 * shutterCount first and then takes it with the same pictureCallback. captureBlocked suppresses both.
 */
public class ShutterFocusCallback implements Camera.AutoFocusCallback {
    final MainActivity activity;

    public ShutterFocusCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (activity.cameraInitialized) {
            if (!activity.continuousShooting && !activity.captureBlocked) {
                try {
                    activity.camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else if (activity.continuousShooting && !activity.captureBlocked) {
                activity.shutterCount = 0;
                try {
                    activity.camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }
}

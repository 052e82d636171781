/*
 * Shapes what a Camera does under test through three static switches that a test sets before
 * acting: a picture to hand over, a camera id that cannot be opened, and a failure that hits one
 * call. setParameters, autoFocus and takePicture each check the failure switch first and otherwise
 * pass on to Robolectric's camera. takePicture keeps Robolectric's behaviour while picture is
 * null. Because the switches are static, every Camera object sees the same values.
 */
package com.renravan.mycamera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's part of a shot: where Robolectric's camera hands over an empty byte[], this one
 * stops the preview, as a device does, and hands over the JPEG its sensor "sees". Set for every
 * run in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

    /** What the sensor sees; null keeps Robolectric's empty picture. */
    static byte[] picture;

    /** The id of a camera another app holds, so it cannot be opened; -1 for none. */
    static int held = -1;

    /** The camera's next setParameters, autoFocus or takePicture fails, as in an error state. */
    static boolean fails;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        // Only the id in held throws; any other id goes on to Robolectric's open.
        if (cameraId == held) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }

    private static void failIfAsked() {
        if (fails) {
            // The switch is cleared before the throw, so setting it fails exactly one call. For
            // example, with fails true, setParameters throws and a following autoFocus goes
            // through.
            fails = false;
            throw new RuntimeException("camera error");
        }
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        failIfAsked();
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        failIfAsked();
        super.autoFocus(callback);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        failIfAsked();
        if (picture == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        // The preview is stopped before any callback runs, so a callback sees the camera as a
        // device leaves it after a shot, not previewing.
        camera.stopPreview();
        // Both callbacks may be null. The raw callback is never called on this path.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            // The same array is handed over on every shot.
            jpeg.onPictureTaken(picture, camera);
        }
    }
}

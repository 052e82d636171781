/*
 * Ties the camera to the preview surface's lifecycle on the shared MainActivity. surfaceCreated
 * attaches an already open camera to surfaceHolder and stores its supported preview sizes. The
 * first surfaceChanged records the surface size, opens camera 0 or 1 if none is open, records the
 * back and front camera ids, loads parameters and takes the preview size from selectedPreviewSize.
 * If the camera is not yet initialized, it also posts ZoomExposureInitializer after 10 ms.
 * surfaceDestroyed stops and releases the camera and clears the field.
 */
package com.renravan.mycamera.callback;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.callback2.ZoomExposureInitializer;

import java.util.ArrayList;

public class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    public final MainActivity activity;

    public PreviewSurfaceCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The previous size is saved on every call, before any one-time setup below can change
        // previewWidth and previewHeight.
        activity.previousPreviewWidth = activity.previewWidth;
        activity.previousPreviewHeight = activity.previewHeight;

        activity.surfaceWidth = width;
        activity.surfaceHeight = height;

        // Setup runs only on the first surfaceChanged; later calls only update the stored sizes.
        if (!activity.surfaceInitialized) {
            activity.surfaceInitialized = true;

            if (activity.camera == null) {
                // Ids 0 and 1 are opened directly, before backCameraId and frontCameraId are
                // looked up below. A failed open leaves camera null and skips the rest of the
                // setup.
                if (activity.isBackFacing) {
                    try {
                        activity.camera = Camera.open(0);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else {
                    try {
                        activity.camera = Camera.open(1);
                    } catch (Exception e2) {
                        e2.getStackTrace();
                    }
                }
            }

            if (activity.camera != null) {
                activity.cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                // If several cameras face the same way, the highest index wins: with back cameras
                // at 0 and 2, backCameraId ends as 2.
                for (int i = 0; i < activity.cameraCount; i++) {
                    Camera.getCameraInfo(i, cameraInfo);

                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        activity.backCameraId = i;
                    } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        activity.frontCameraId = i;
                    }
                }

                try {
                    activity.cameraParameters = activity.camera.getParameters();
                } catch (Exception e3) {
                    activity.handleCameraError();
                }

                // The preview size is copied from selectedPreviewSize only when sizes were loaded
                // and previewWidth is still 0.
                if (activity.supportedPreviewSizes != null && activity.previewWidth == 0) {
                    if (activity.preferences.getBoolean("landscape", false)) {
                    }

                    activity.previewWidth = activity.selectedPreviewSize.width;
                    activity.previewHeight = activity.selectedPreviewSize.height;
                }

                if (!activity.cameraInitialized) {
                    // Posted with a 10 ms delay instead of running inline.
                    new Handler().postDelayed(new ZoomExposureInitializer(activity), 10L);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (activity.camera != null) {
            try {
                // Uses activity.surfaceHolder rather than the holder argument.
                activity.camera.setPreviewDisplay(activity.surfaceHolder);
            } catch (Exception e) {
                e.getStackTrace();
            }

            try {
                // The cast sits inside the try, so any failure, including a failed cast, leaves
                // supportedPreviewSizes unchanged.
                activity.supportedPreviewSizes = (ArrayList) activity.camera.getParameters().getSupportedPreviewSizes();
            } catch (Exception e2) {
                e2.getStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // With camera null this call throws a NullPointerException, which the catch absorbs,
            // so the method then does nothing.
            activity.camera.setPreviewCallback(null);
            if (activity.camera != null) {
                activity.camera.stopPreview();
                activity.camera.release();
                // After this, a later camera == null check, as in surfaceChanged's setup, opens a
                // new camera.
                activity.camera = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}

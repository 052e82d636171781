/*
 * Checks the camera screen's preview lifecycle against Robolectric's camera shadow. One test
 * starts the screen with a stored picture size. The other pauses it, which releases the camera,
 * then resumes it and opens a new camera that previews again once the surface is reported ready.
 */
package com.renravan.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensTheBackCameraAndRunsThePreviewAtTheChosenPictureSize() throws Exception {
        // The screen reads the picture size from the camera prefs when it starts, so the size is
        // committed before the start.
        RuntimeEnvironment.getApplication().getSharedPreferences("camera", Context.MODE_PRIVATE).edit()
                .putInt("picture_size_w", 320).putInt("picture_size_h", 240).commit();

        MainActivity activity = Device.start().get();

        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertEquals(activity.surfaceHolder, shadowOf(activity.camera).getPreviewDisplay());
        Camera.Parameters parameters = activity.camera.getParameters();
        assertEquals(320, parameters.getPictureSize().width);
        assertEquals(240, parameters.getPictureSize().height);
        // The picture and preview sizes are set separately, 320 x 240 for the picture and 640 x
        // 480 for the preview. Both are 4:3.
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(480, parameters.getPreviewSize().height);
        // A 90 degree display orientation turns the sensor's landscape image for the portrait
        // screen.
        assertEquals(90, shadowOf(activity.camera).getDisplayOrientation());
        assertTrue(activity.cameraInitialized);
    }

    @Test
    public void pauseReleasesTheCameraAndResumeBringsThePreviewBack() throws Exception {
        ActivityController<MainActivity> controller = Device.start();
        // The first camera is kept so its release can be checked after the activity clears its
        // field.
        Camera first = controller.get().camera;

        controller.pause();
        assertNull(controller.get().camera);
        assertTrue(shadowOf(first).isReleased());

        controller.resume();
        // The resumed screen has a new camera that only previews once the surface is reported
        // ready again.
        Device.surfaceReady(controller.get());
        assertTrue(shadowOf(controller.get().camera).isPreviewing());
    }
}

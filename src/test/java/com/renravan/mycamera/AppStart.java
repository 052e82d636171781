/*
 * Builds the device with Device.start, then draws the activity's decor view into an ARGB bitmap
 * and writes it out as a PNG at full quality.
 */
package com.renravan.mycamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: launches the camera screen and saves a picture of its
 * window as target/camera-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Device.start().get();
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist,
        // or opening the file fails.
        try (FileOutputStream out = new FileOutputStream("target/camera-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The size printed comes from the activity's previewWidth and previewHeight fields.
        System.out.println("Started " + activity.getComponentName().flattenToShortString()
                + ", preview " + activity.previewWidth + "x" + activity.previewHeight
                + "; window saved as target/camera-screen.png");
    }
}

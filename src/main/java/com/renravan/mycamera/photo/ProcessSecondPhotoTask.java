package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

/**
 * Same steps as ProcessPhotoTask, but for the second capture, using secondPhotoData and
 * secondOrientationTracker. It fills the same two panes, so it replaces whatever the first capture
 * put there.
 */
public class ProcessSecondPhotoTask extends AsyncTask {

    final MainActivity activity;

    public ProcessSecondPhotoTask(MainActivity parent){
        this.activity = parent;
    }

    @Override
    protected Object doInBackground(Object[] arr) {
        // params[0] decides whether secondPhotoData is decoded.
        return processSecondPhoto((String) arr[0]);
    }

    protected String processSecondPhoto(String... params) {

        try {
            activity.rotationMatrix = new Matrix();
            // For other kinds nothing is decoded, and the bitmap already in secondBitmap is
            // rotated.
            if ((params[0].equals("normal")) || (params[0].equals("continuous"))) {
                activity.secondBitmap = BitmapFactory.decodeByteArray(MainActivity.reviewData2, 0, MainActivity.reviewData2.length, activity.decodeOptions);
            }
            // Example: back camera, portrait, offset 90, orientation 3 gives (90 - 90) + ((5 - 3)
            // % 4)*90 = 180 degrees.
            if (activity.frontCamera == true) {
                if (activity.preferences.getBoolean("landscape", false) == true) {
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + ((((activity.rotationState2.getQuarterTurns() % 4) * 90))));
                } else {
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 180) + ((((activity.rotationState2.getQuarterTurns() % 4) * 90))));
                }
            } else {
                if (activity.preferences.getBoolean("landscape", false) == true) {
                    activity.rotationMatrix.postRotate(activity.rotationOffset + ((((5 - (activity.rotationState2.getQuarterTurns())) % 4) * 90)));
                } else {
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + (((5 - activity.rotationState2.getQuarterTurns()) % 4) * 90));
                }
            }
            activity.secondBitmap = Bitmap.createBitmap(activity.secondBitmap, 0, 0, activity.secondBitmap.getWidth(), activity.secondBitmap.getHeight(), activity.rotationMatrix, true);

            // The filter runs before the rotated copy is made, so both panes show the filtered
            // image.
            if (activity.filterEnabled) {
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                activity.camera.stopPreview();

                activity.secondBitmap = activity.photoFilter.apply(activity.secondBitmap);
            }

            // This starts as the same object. The createBitmap below replaces only the
            // secondRotatedBitmap reference and leaves secondBitmap intact.
            activity.secondRotatedBitmap = activity.secondBitmap;

            if (activity.preferences.getBoolean("landscape", false) == true) {
                activity.rotationMatrix = new Matrix();
                activity.rotationMatrix.postRotate(270);
                activity.secondRotatedBitmap = Bitmap.createBitmap(activity.secondRotatedBitmap, 0, 0, activity.secondRotatedBitmap.getWidth(), activity.secondRotatedBitmap.getHeight(), activity.rotationMatrix, true);
            } else {
                activity.rotationMatrix = new Matrix();
                activity.rotationMatrix.postRotate(90);
                activity.secondRotatedBitmap = Bitmap.createBitmap(activity.secondRotatedBitmap, 0, 0, activity.secondRotatedBitmap.getWidth(), activity.secondRotatedBitmap.getHeight(), activity.rotationMatrix, true);
            }

            // The longer side becomes 1024 and the other is scaled to match, truncated. Example:
            // 2048x1536 gives 1024x768. The scaled field is only set when a side exceeds 1024, so
            // it can still hold an earlier capture's bitmap, which onProcessFinished then ignores.
            if ((activity.secondBitmap.getWidth() > 1024) || (activity.secondBitmap.getHeight() > 1024)) {
                int newWidth = 0;
                int newHeight = 0;

                if (activity.secondBitmap.getWidth() >= activity.secondBitmap.getHeight()) {
                    newWidth = 1024;
                    newHeight = (int)((double)activity.secondBitmap.getHeight() / ((double)activity.secondBitmap.getWidth() / (double)1024));
                } else if (activity.secondBitmap.getWidth() < activity.secondBitmap.getHeight()) {
                    newWidth = (int)((double)activity.secondBitmap.getWidth() / ((double)activity.secondBitmap.getHeight() / (double)1024));
                    newHeight = 1024;
                }
                activity.secondScaledBitmap = Bitmap.createScaledBitmap(activity.secondBitmap, newWidth, newHeight, false);
            }
            if ((activity.secondRotatedBitmap.getWidth() > 1024) || (activity.secondRotatedBitmap.getHeight() > 1024)) {
                int newWidth = 0;
                int newHeight = 0;

                if (activity.secondRotatedBitmap.getWidth() >= activity.secondRotatedBitmap.getHeight()) {
                    newWidth = 1024;
                    newHeight = (int)((double)activity.secondRotatedBitmap.getHeight() / ((double)activity.secondRotatedBitmap.getWidth() / (double)1024));
                } else if (activity.secondRotatedBitmap.getWidth() < activity.secondRotatedBitmap.getHeight()) {
                    newWidth = (int)((double)activity.secondRotatedBitmap.getWidth() / ((double)activity.secondRotatedBitmap.getHeight() / (double)1024));
                    newHeight = 1024;
                }
                activity.secondRotatedScaledBitmap = Bitmap.createScaledBitmap(activity.secondRotatedBitmap, newWidth, newHeight, false);
            }
            // Cleared only on success; after an OutOfMemoryError secondPhotoData stays set.
            MainActivity.reviewData2 = null;

            return "save_ok";

        } catch (OutOfMemoryError err) {
            return "outofmemory";
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        onProcessFinished((String) obj);
    }

    protected void onProcessFinished(String obj) {
        // Cleared first so it is false on every path, including failures.
        activity.processing = false;

        try {
            if ((obj != null) && (obj.equals("outofmemory"))) {
                activity.showOutOfMemoryError();
                return;
            }
        } catch(Exception ex) {
            ex.getStackTrace();
        }

        if (obj == null) {
            activity.showOutOfMemoryError();
        } else {

            //Preview
            activity.firstPaneOverlay.setAlpha(0.0f);
            activity.secondPaneOverlay.setAlpha(0.0f);
            activity.firstPaneOverlay.setVisibility(View.GONE);
            activity.secondPaneOverlay.setVisibility(View.GONE);

            // The first pane gets the second capture as taken, and the second pane gets its
            // rotated copy. Any exception hides both pane frames rather than propagating.
            try {
                if ((activity.secondBitmap.getWidth() <= 1024) && (activity.secondBitmap.getHeight() <= 1024)) {
                    activity.firstPaneImage.setImageBitmap(activity.secondBitmap);
                } else if ((activity.secondBitmap.getWidth() > 1024) || (activity.secondBitmap.getHeight() > 1024)) {
                    activity.firstPaneImage.setImageBitmap(activity.secondScaledBitmap);
                }

                activity.firstPaneFirstButton.setEnabled(true);
                activity.firstPaneSecondButton.setEnabled(true);
                activity.firstPaneThirdButton.setEnabled(true);
                activity.firstPaneFourthButton.setEnabled(true);

                if ((activity.secondRotatedBitmap.getWidth() <= 1024) && (activity.secondRotatedBitmap.getHeight() <= 1024)) {
                    activity.secondPaneImage.setImageBitmap(activity.secondRotatedBitmap);
                } else if ((activity.secondRotatedBitmap.getWidth() > 1024) || (activity.secondRotatedBitmap.getHeight() > 1024)) {
                    activity.secondPaneImage.setImageBitmap(activity.secondRotatedScaledBitmap);
                }

                activity.secondPaneFirstButton.setEnabled(true);
                activity.secondPaneSecondButton.setEnabled(true);
                activity.secondPaneThirdButton.setEnabled(true);
                activity.secondPaneFourthButton.setEnabled(true);
            } catch(Exception ex) {
                ex.getStackTrace();
                activity.firstPaneFrame.setVisibility(View.GONE);
                activity.secondPaneFrame.setVisibility(View.GONE);
            }

            activity.handler.postDelayed(activity.afterSaveRunnable, 0);
        }
    }

    @Override
    protected void onPreExecute() {

        //Preview
        activity.firstPaneOverlay.setAlpha(1.0f);
        activity.secondPaneOverlay.setAlpha(1.0f);
        activity.freeMemory();
        activity.firstPaneImage.setImageDrawable(null);
        activity.secondPaneImage.setImageDrawable(null);

        activity.processing = true;

        activity.updateShotCounter();

        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        activity.updateCaptureControls();

        //AF
        if (((!activity.touchFocusActive) && (!activity.continuousShooting))) {
            activity.resetFocusArea();
            try {
                if (activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    activity.touchFocusActive = false;
                    activity.focusInProgress = false;
                    activity.camera.cancelAutoFocus();
                    activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    activity.camera.setParameters(activity.cameraParameters);
                }
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }
    }
}

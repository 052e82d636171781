/*
 * Decodes the second capture's bytes from MainActivity.reviewData2, rotates them for the camera
 * and device orientation, and optionally applies the GPU filter. It keeps a further-turned copy
 * plus reduced copies capped at 1024 pixels for display. The UI-thread callbacks bracket this
 * work: onPreExecute blanks the panes and sets activity.processing, and onProcessFinished clears
 * it and either fills both panes or reports running out of memory. The task also overwrites the
 * activity's rotationMatrix field, which ProcessPhotoTask writes as well.
 */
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
 * Same steps as ProcessPhotoTask, but for the second capture, using reviewData2 and
 * rotationState2. It fills the same two panes, so it replaces whatever the first capture
 * put there.
 */
public class ProcessSecondPhotoTask extends AsyncTask {

    /**
     * Held for the task's lifetime; doInBackground uses its fields from a worker thread and the
     * other callbacks use them from the UI thread.
     */
    final MainActivity activity;

    public ProcessSecondPhotoTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] decides whether reviewData2 is decoded.
        return processSecondPhoto((String) params[0]);
    }

    /**
     * Returns "save_ok" or "outofmemory"; a throwable other than OutOfMemoryError is not caught
     * here.
     */
    protected String processSecondPhoto(String... params) {

        try {
            activity.rotationMatrix = new Matrix();
            // For other kinds nothing is decoded, and the bitmap already in reviewBitmap2 is
            // rotated.
            if ((params[0].equals("normal")) || (params[0].equals("continuous"))) {
                activity.reviewBitmap2 = BitmapFactory.decodeByteArray(MainActivity.reviewData2, 0, MainActivity.reviewData2.length, activity.decodeOptions);
            }
            // Example: with rotationOffset 90 and getQuarterTurns() 3 in landscape, the front
            // camera gets (90 - 90) + 3 * 90 = 270 degrees and the back camera gets 90 + ((5 - 3)
            // % 4) * 90 = 270.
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
            // The result replaces reviewBitmap2, and a quarter-turn swaps width and height, which
            // the size checks further down depend on.
            activity.reviewBitmap2 = Bitmap.createBitmap(activity.reviewBitmap2, 0, 0, activity.reviewBitmap2.getWidth(), activity.reviewBitmap2.getHeight(), activity.rotationMatrix, true);

            // With a filter on, the GL view is set to render on demand and the preview is stopped
            // before the still is filtered; this class neither restarts the preview nor switches
            // rendering back.
            if (activity.filterEnabled) {
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                activity.camera.stopPreview();

                activity.reviewBitmap2 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap2);
            }

            // This starts as the same object. The createBitmap below replaces only the
            // rotatedReviewBitmap2 reference and leaves reviewBitmap2 intact.
            activity.rotatedReviewBitmap2 = activity.reviewBitmap2;

            // The second pane shows the first pane's bitmap turned again, by 270 degrees in
            // landscape or 90 in portrait.
            if (activity.preferences.getBoolean("landscape", false) == true) {
                activity.rotationMatrix = new Matrix();
                activity.rotationMatrix.postRotate(270);
                activity.rotatedReviewBitmap2 = Bitmap.createBitmap(activity.rotatedReviewBitmap2, 0, 0, activity.rotatedReviewBitmap2.getWidth(), activity.rotatedReviewBitmap2.getHeight(), activity.rotationMatrix, true);
            } else {
                activity.rotationMatrix = new Matrix();
                activity.rotationMatrix.postRotate(90);
                activity.rotatedReviewBitmap2 = Bitmap.createBitmap(activity.rotatedReviewBitmap2, 0, 0, activity.rotatedReviewBitmap2.getWidth(), activity.rotatedReviewBitmap2.getHeight(), activity.rotationMatrix, true);
            }

            // A 2592x1944 bitmap becomes 1024 by 1944 / (2592 / 1024) = 768, with the cast
            // dropping any fraction. A bitmap within 1024 on both sides leaves scaledReviewBitmap2
            // untouched.
            if ((activity.reviewBitmap2.getWidth() > 1024) || (activity.reviewBitmap2.getHeight() > 1024)) {
                int newWidth = 0;
                int newHeight = 0;

                if (activity.reviewBitmap2.getWidth() >= activity.reviewBitmap2.getHeight()) {
                    newWidth = 1024;
                    newHeight = (int)((double)activity.reviewBitmap2.getHeight() / ((double)activity.reviewBitmap2.getWidth() / (double)1024));
                } else if (activity.reviewBitmap2.getWidth() < activity.reviewBitmap2.getHeight()) {
                    newWidth = (int)((double)activity.reviewBitmap2.getWidth() / ((double)activity.reviewBitmap2.getHeight() / (double)1024));
                    newHeight = 1024;
                }
                activity.scaledReviewBitmap2 = Bitmap.createScaledBitmap(activity.reviewBitmap2, newWidth, newHeight, false);
            }
            // After the extra quarter-turn the same source is 1944x2592 here, so the portrait
            // branch yields 768x1024.
            if ((activity.rotatedReviewBitmap2.getWidth() > 1024) || (activity.rotatedReviewBitmap2.getHeight() > 1024)) {
                int newWidth = 0;
                int newHeight = 0;

                if (activity.rotatedReviewBitmap2.getWidth() >= activity.rotatedReviewBitmap2.getHeight()) {
                    newWidth = 1024;
                    newHeight = (int)((double)activity.rotatedReviewBitmap2.getHeight() / ((double)activity.rotatedReviewBitmap2.getWidth() / (double)1024));
                } else if (activity.rotatedReviewBitmap2.getWidth() < activity.rotatedReviewBitmap2.getHeight()) {
                    newWidth = (int)((double)activity.rotatedReviewBitmap2.getWidth() / ((double)activity.rotatedReviewBitmap2.getHeight() / (double)1024));
                    newHeight = 1024;
                }
                activity.scaledRotatedReviewBitmap2 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap2, newWidth, newHeight, false);
            }
            // Cleared only on success; after an OutOfMemoryError reviewData2 stays set.
            MainActivity.reviewData2 = null;

            return "save_ok";

        } catch (OutOfMemoryError err) {
            return "outofmemory";
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onProcessFinished((String) result);
    }

    protected void onProcessFinished(String result) {
        // Reset first, so both the error paths and the success path leave processing false.
        activity.processing = false;

        try {
            if ((result != null) && (result.equals("outofmemory"))) {
                activity.showOutOfMemoryError();
                return;
            }
        } catch(Exception ex) {
            ex.getStackTrace();
        }

        if (result == null) {
            activity.showOutOfMemoryError();
        } else {

            //Preview
            activity.firstPaneOverlay.setAlpha(0.0f);
            activity.secondPaneOverlay.setAlpha(0.0f);
            // Alpha 0 and GONE together remove the overlays raised in onPreExecute from both view
            // and layout.
            activity.firstPaneOverlay.setVisibility(View.GONE);
            activity.secondPaneOverlay.setVisibility(View.GONE);

            try {
                // Uses the same over-1024 test as processSecondPhoto, so scaledReviewBitmap2 is
                // read only when it was built for this bitmap.
                if ((activity.reviewBitmap2.getWidth() <= 1024) && (activity.reviewBitmap2.getHeight() <= 1024)) {
                    activity.firstPaneImage.setImageBitmap(activity.reviewBitmap2);
                } else if ((activity.reviewBitmap2.getWidth() > 1024) || (activity.reviewBitmap2.getHeight() > 1024)) {
                    activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap2);
                }

                activity.firstPaneFirstButton.setEnabled(true);
                activity.firstPaneSecondButton.setEnabled(true);
                activity.firstPaneThirdButton.setEnabled(true);
                activity.firstPaneFourthButton.setEnabled(true);

                if ((activity.rotatedReviewBitmap2.getWidth() <= 1024) && (activity.rotatedReviewBitmap2.getHeight() <= 1024)) {
                    activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap2);
                } else if ((activity.rotatedReviewBitmap2.getWidth() > 1024) || (activity.rotatedReviewBitmap2.getHeight() > 1024)) {
                    activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap2);
                }

                activity.secondPaneFirstButton.setEnabled(true);
                activity.secondPaneSecondButton.setEnabled(true);
                activity.secondPaneThirdButton.setEnabled(true);
                activity.secondPaneFourthButton.setEnabled(true);
            } catch(Exception ex) {
                ex.getStackTrace();
                // Any exception while filling the panes hides both frames, and the buttons not yet
                // reached keep their state.
                activity.firstPaneFrame.setVisibility(View.GONE);
                activity.secondPaneFrame.setVisibility(View.GONE);
            }

            // Also reached after that catch; only an out-of-memory result skips afterSaveRunnable.
            activity.handler.postDelayed(activity.afterSaveRunnable, 0);
        }
    }

    @Override
    protected void onPreExecute() {

        //Preview
        activity.firstPaneOverlay.setAlpha(1.0f);
        activity.secondPaneOverlay.setAlpha(1.0f);
        // freeMemory runs and both images are cleared before the new bitmaps exist, so the panes
        // show nothing behind the full-alpha overlays while the task works.
        activity.freeMemory();
        activity.firstPaneImage.setImageDrawable(null);
        activity.secondPaneImage.setImageDrawable(null);

        // processing stays true from here until onProcessFinished, whatever the result.
        activity.processing = true;

        activity.updateShotCounter();

        // The shutter dims only at exactly 20; a count above 20 matches neither branch and leaves
        // its alpha alone.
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
                // Runs only when neither touch focus nor continuous shooting is active. If
                // continuous-picture focus is supported, the focus flags are cleared, autofocus is
                // cancelled and that mode is set; an exception at any step stops the rest and is
                // swallowed.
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

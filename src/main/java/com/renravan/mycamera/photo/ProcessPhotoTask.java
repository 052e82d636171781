/*
 * Turns the first capture's encoded bytes in MainActivity.reviewData1 into review bitmaps and
 * shows them in two preview panes. onPreExecute runs first on the UI thread: it raises both
 * overlays, clears the panes, sets activity.processing, refreshes the shot counter and shutter,
 * and may restore continuous focus. doInBackground decodes, rotates and optionally filters the
 * image. It then makes a copy turned by a further quarter-turn, and builds reduced copies whose
 * longer side is 1024. onProcessFinished clears processing and either fills both panes or reports
 * running out of memory, and every step reads and writes fields of the shared MainActivity.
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
 * Raw AsyncTask, so params and result are plain Objects: callers must pass a String kind as the
 * first parameter, and the result is cast back to String.
 */
public class ProcessPhotoTask extends AsyncTask {

    final MainActivity activity;

    public ProcessPhotoTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return processPhoto((String) params[0]);
    }

    protected String processPhoto(String... params) {

        try {
            activity.rotationMatrix = new Matrix();
            // For other kinds nothing is decoded, and the bitmap already in reviewBitmap1 is
            // rotated.
            if ((params[0].equals("normal")) || (params[0].equals("continuous"))) {
                activity.reviewBitmap1 = BitmapFactory.decodeByteArray(MainActivity.reviewData1, 0, MainActivity.reviewData1.length, activity.decodeOptions);
            }
            // Example: with rotationOffset 0 and getQuarterTurns() 1 in portrait, the front camera
            // gets -180 + 1 * 90 = -90 degrees and the back camera gets -90 + ((5 - 1) % 4) * 90 =
            // -90, so both end at the same angle.
            if (activity.frontCamera == true) {
                if (activity.preferences.getBoolean("landscape", false) == true) {
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + ((((activity.rotationState1.getQuarterTurns() % 4) * 90))));
                } else {
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 180) + ((((activity.rotationState1.getQuarterTurns() % 4) * 90))));
                }
            } else {
                if (activity.preferences.getBoolean("landscape", false) == true) {
                    activity.rotationMatrix.postRotate(activity.rotationOffset + ((((5 - (activity.rotationState1.getQuarterTurns())) % 4) * 90)));
                } else {
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + (((5 - activity.rotationState1.getQuarterTurns()) % 4) * 90));
                }
            }
            // createBitmap with a matrix returns a new bitmap sized to the rotated bounds, so a 90
            // or 270 degree turn swaps width and height before the size checks below.
            activity.reviewBitmap1 = Bitmap.createBitmap(activity.reviewBitmap1, 0, 0, activity.reviewBitmap1.getWidth(), activity.reviewBitmap1.getHeight(), activity.rotationMatrix, true);

            // The filter path switches the GL view to on-demand rendering and stops the preview
            // before filtering the still; nothing in this class restarts the preview or switches
            // rendering back.
            if (activity.filterEnabled) {
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                activity.camera.stopPreview();

                activity.reviewBitmap1 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap1);
            }

            // This starts as the same object. The createBitmap below replaces only the
            // rotatedReviewBitmap1 reference and leaves reviewBitmap1 intact.
            activity.rotatedReviewBitmap1 = activity.reviewBitmap1;

            // The second pane gets the first pane's bitmap turned again, by 270 degrees in
            // landscape or 90 in portrait, after any filtering.
            if (activity.preferences.getBoolean("landscape", false) == true) {
                activity.rotationMatrix = new Matrix();
                activity.rotationMatrix.postRotate(270);
                activity.rotatedReviewBitmap1 = Bitmap.createBitmap(activity.rotatedReviewBitmap1, 0, 0, activity.rotatedReviewBitmap1.getWidth(), activity.rotatedReviewBitmap1.getHeight(), activity.rotationMatrix, true);
            } else {
                activity.rotationMatrix = new Matrix();
                activity.rotationMatrix.postRotate(90);
                activity.rotatedReviewBitmap1 = Bitmap.createBitmap(activity.rotatedReviewBitmap1, 0, 0, activity.rotatedReviewBitmap1.getWidth(), activity.rotatedReviewBitmap1.getHeight(), activity.rotationMatrix, true);
            }

            // Only a bitmap over 1024 on either side gets a scaled copy: the longer side becomes
            // 1024 and the other keeps the ratio, truncated. A 4000x3000 bitmap gives 1024 and
            // 3000 / (4000 / 1024) = 768. Otherwise scaledReviewBitmap1 keeps its old value, which
            // onProcessFinished does not read in that case.
            if ((activity.reviewBitmap1.getWidth() > 1024) || (activity.reviewBitmap1.getHeight() > 1024)) {
                int newWidth = 0;
                int newHeight = 0;

                if (activity.reviewBitmap1.getWidth() >= activity.reviewBitmap1.getHeight()) {
                    newWidth = 1024;
                    newHeight = (int)((double)activity.reviewBitmap1.getHeight() / ((double)activity.reviewBitmap1.getWidth() / (double)1024));
                } else if (activity.reviewBitmap1.getWidth() < activity.reviewBitmap1.getHeight()) {
                    newWidth = (int)((double)activity.reviewBitmap1.getWidth() / ((double)activity.reviewBitmap1.getHeight() / (double)1024));
                    newHeight = 1024;
                }
                activity.scaledReviewBitmap1 = Bitmap.createScaledBitmap(activity.reviewBitmap1, newWidth, newHeight, false);
            }
            // The quarter-turned copy of that 4000x3000 bitmap is 3000x4000, so the portrait
            // branch here yields 768x1024.
            if ((activity.rotatedReviewBitmap1.getWidth() > 1024) || (activity.rotatedReviewBitmap1.getHeight() > 1024)) {
                int newWidth = 0;
                int newHeight = 0;

                if (activity.rotatedReviewBitmap1.getWidth() >= activity.rotatedReviewBitmap1.getHeight()) {
                    newWidth = 1024;
                    newHeight = (int)((double)activity.rotatedReviewBitmap1.getHeight() / ((double)activity.rotatedReviewBitmap1.getWidth() / (double)1024));
                } else if (activity.rotatedReviewBitmap1.getWidth() < activity.rotatedReviewBitmap1.getHeight()) {
                    newWidth = (int)((double)activity.rotatedReviewBitmap1.getWidth() / ((double)activity.rotatedReviewBitmap1.getHeight() / (double)1024));
                    newHeight = 1024;
                }
                activity.scaledRotatedReviewBitmap1 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap1, newWidth, newHeight, false);
            }
            // Cleared only on success; after an OutOfMemoryError reviewData1 stays set.
            MainActivity.reviewData1 = null;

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
        // Cleared before any branch, so processing goes back to false on the error paths as well.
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
            // Alpha 0 together with GONE takes the overlays that onPreExecute raised out of both
            // view and layout.
            activity.firstPaneOverlay.setVisibility(View.GONE);
            activity.secondPaneOverlay.setVisibility(View.GONE);

            try {
                // This test matches the one in processPhoto, so the scaled copy is shown exactly
                // when one was built for this bitmap.
                if ((activity.reviewBitmap1.getWidth() <= 1024) && (activity.reviewBitmap1.getHeight() <= 1024)) {
                    activity.firstPaneImage.setImageBitmap(activity.reviewBitmap1);
                } else if ((activity.reviewBitmap1.getWidth() > 1024) || (activity.reviewBitmap1.getHeight() > 1024)) {
                    activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap1);
                }

                activity.firstPaneFirstButton.setEnabled(true);
                activity.firstPaneSecondButton.setEnabled(true);
                activity.firstPaneThirdButton.setEnabled(true);
                activity.firstPaneFourthButton.setEnabled(true);

                if ((activity.rotatedReviewBitmap1.getWidth() <= 1024) && (activity.rotatedReviewBitmap1.getHeight() <= 1024)) {
                    activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap1);
                } else if ((activity.rotatedReviewBitmap1.getWidth() > 1024) || (activity.rotatedReviewBitmap1.getHeight() > 1024)) {
                    activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap1);
                }

                activity.secondPaneFirstButton.setEnabled(true);
                activity.secondPaneSecondButton.setEnabled(true);
                activity.secondPaneThirdButton.setEnabled(true);
                activity.secondPaneFourthButton.setEnabled(true);
            } catch(Exception ex) {
                ex.getStackTrace();
                // If setting an image throws, the buttons not yet reached keep their state and
                // both pane frames are hidden instead.
                activity.firstPaneFrame.setVisibility(View.GONE);
                activity.secondPaneFrame.setVisibility(View.GONE);
            }

            // Reached after that catch as well; only the out-of-memory branches return without
            // queuing afterSaveRunnable.
            activity.handler.postDelayed(activity.afterSaveRunnable, 0);
        }
    }

    @Override
    protected void onPreExecute() {

        //Preview
        activity.firstPaneOverlay.setAlpha(1.0f);
        activity.secondPaneOverlay.setAlpha(1.0f);
        activity.freeMemory();
        // The panes are emptied before any new bitmap exists, so they show nothing behind the
        // full-alpha overlays while the task works.
        activity.firstPaneImage.setImageDrawable(null);
        activity.secondPaneImage.setImageDrawable(null);

        // Set on the UI thread before doInBackground starts, and cleared in onProcessFinished.
        activity.processing = true;

        activity.updateShotCounter();

        // The shutter is dimmed only at exactly 20 shots; above 20 neither branch runs and its
        // alpha stays as it was.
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
                // Reached only outside touch focus and continuous shooting. If the camera lists
                // continuous-picture focus, the focus flags are cleared, autofocus is cancelled
                // and that mode is written back; an exception at any step skips the rest and is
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

/*
 * Prepares the review image for shot slot 19 as an AsyncTask. onPreExecute runs on the UI thread:
 * it frees the previous review bitmaps, marks the activity as processing, refreshes the shutter
 * and capture controls and returns the camera to continuous-picture focus. processImage then runs
 * in the background. It decodes reviewData19, rotates it for the camera facing and the
 * orientation, passes it through the gpuImage filter when one is on, and makes a copy no longer
 * than 1024 pixels on either side. showResult, back on the UI thread, either reports out of memory
 * or fills both panes, enables their buttons and posts afterSaveRunnable.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

public class FirstPhotoTask2 extends AsyncTask<String, Integer, String> {
    /**
     * The shared activity whose views, camera and bitmap fields every phase of the task reads and
     * replaces.
     */
    private final MainActivity activity;

    public FirstPhotoTask2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return processImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Covers the first pane while processing runs; showResult makes it transparent and hides
        // it again on success.
        activity.firstPaneOverlay.setAlpha(1.0f);
        activity.freeMemory();
        // Detaching the image first keeps the view from drawing reviewBitmap19 after it is
        // recycled below.
        activity.firstPaneImage.setImageDrawable(null);

        // Set here on the UI thread and cleared at the start of showResult, so it stays true for
        // the whole background phase.
        activity.processing = true;

        try {
            // Recycling gives back the previous shot's pixel memory before processImage attempts a
            // new full-size decode.
            if (activity.reviewBitmap19 != null) {
                activity.reviewBitmap19.recycle();
                activity.reviewBitmap19 = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            if (activity.scaledReviewBitmap19 != null) {
                activity.scaledReviewBitmap19.recycle();
                activity.scaledReviewBitmap19 = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        activity.updateShotCounter();
        // Exactly 20 shots dims the shutter and fewer restores it. A count above 20 leaves the
        // alpha as it was.
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        }
        else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        activity.updateCaptureControls();

        // Focus returns to continuous-picture only when no touch focus is held and no burst is
        // running. The running autofocus is cancelled before the mode is switched and pushed to
        // the camera, and any exception from these calls is caught so processing still goes ahead.
        if (!activity.touchFocusActive && !activity.continuousShooting) {
            activity.resetFocusArea();
            try {
                if (activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    activity.touchFocusActive = false;
                    activity.focusInProgress = false;
                    activity.camera.cancelAutoFocus();
                    activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    activity.camera.setParameters(activity.cameraParameters);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    protected String processImage(String... params) {
        // Starts as the failure value. Only reaching the end of the outer try replaces it, so an
        // OutOfMemoryError anywhere below makes the task return outofmemory.
        String result = "outofmemory";

        try {
            final int max = 1024;
            int width = 0, height = 0;
            activity.freeMemory();
            try {
                // A fresh matrix for each run, because postRotate composes onto what the matrix
                // already holds.
                activity.rotationMatrix = new Matrix();

                // Every mode decodes while reviewBitmap19 is null,
                // as onPreExecute left it.
                if (activity.reviewBitmap19 == null) {
                    activity.reviewBitmap19 = BitmapFactory.decodeByteArray(MainActivity.reviewData19, 0, MainActivity.reviewData19.length, activity.decodeOptions);
                }

                // Rotate the photo to match the device orientation
                if (activity.frontCamera) {
                    if (activity.preferences.getBoolean("landscape", false)) {
                        // The front camera adds (steps % 4) * 90. Example: rotationOffset 90 in
                        // landscape with steps 1 gives 90 - 90 + 90 = 90 degrees.
                        activity.rotationMatrix.postRotate(((float) activity.rotationOffset - 90f) + ((activity.rotationState19.getQuarterTurns() % 4) * 90));
                    }
                    else {
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 180) + ((activity.rotationState19.getQuarterTurns() % 4) * 90));
                    }
                }
                else if (!activity.frontCamera) {
                    if (activity.preferences.getBoolean("landscape", false)) {
                        // The back camera turns the other way with (5 - steps) % 4. Steps 1 gives
                        // 0, steps 2 gives 270, and steps 6 gives -90 because Java's % keeps the
                        // sign.
                        activity.rotationMatrix.postRotate(activity.rotationOffset + ((5 - activity.rotationState19.getQuarterTurns()) % 4) * 90);
                    }
                    else {
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + ((5 - activity.rotationState19.getQuarterTurns()) % 4) * 90);
                    }
                }

                // The rotated copy replaces the field, so the filter and the size checks below see
                // rotated dimensions: a 4000x3000 decode turned 90 degrees becomes 3000x4000.
                activity.reviewBitmap19 = Bitmap.createBitmap(activity.reviewBitmap19, 0, 0, activity.reviewBitmap19.getWidth(), activity.reviewBitmap19.getHeight(), activity.rotationMatrix, true);

                if (activity.filterEnabled) {
                    // Filtering happens before sizing, so the scaled copy also carries the filter.
                    activity.reviewBitmap19 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap19);
                }

                // The longer side becomes 1024 and the aspect ratio is kept. Example: 4000x3000
                // becomes 1024x768, and 3000x4000 becomes 768x1024. At or below 1024 no scaled
                // copy is made and scaledReviewBitmap19 stays null.
                if (activity.reviewBitmap19.getWidth() > max || activity.reviewBitmap19.getHeight() > max) {
                    // Equal sides take this branch, so 2000x2000 becomes 1024x1024.
                    if (activity.reviewBitmap19.getWidth() >= activity.reviewBitmap19.getHeight()) {
                        width = max;
                        height = (int) (activity.reviewBitmap19.getHeight() / ((double) activity.reviewBitmap19.getWidth() / max));
                    }
                    else if (activity.reviewBitmap19.getWidth() < activity.reviewBitmap19.getHeight()) {
                        height = max;
                        width = (int) (activity.reviewBitmap19.getWidth() / ((double) activity.reviewBitmap19.getHeight() / max));
                    }

                    // With filter false the scaled copy samples the nearest pixels instead of
                    // smoothing.
                    activity.scaledReviewBitmap19 = Bitmap.createScaledBitmap(activity.reviewBitmap19 , width, height, false);
                }
            } catch (Exception e) {
                // Any Exception other than OutOfMemoryError is only printed, and the task still
                // returns save_ok with whatever bitmaps were set by then.
                e.printStackTrace();
            }

            try {
                // The captured bytes are dropped once decoding has been tried, whether or not it
                // succeeded, unless an OutOfMemoryError skipped this step.
                MainActivity.reviewData19 = null;
            } catch (Exception e) {
                e.getStackTrace();
            }

            result = "save_ok";
        } catch (OutOfMemoryError e) {
        }

        return result;
    }

    protected void showResult(String result) {
        // Cleared before any branch, so the error path also ends the processing state.
        activity.processing = false;
        try {
            if (result != null) {
                if (result.equals("outofmemory")) {
                    activity.showOutOfMemoryError();
                    return;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        if (result == null) {
            activity.showOutOfMemoryError();
        }
        else {
            // Undoes the opaque overlay that onPreExecute put over the first pane.
            activity.firstPaneOverlay.setAlpha(0.0f);
            activity.firstPaneOverlay.setVisibility(View.GONE);

            try {
                // Uses the same 1024 limit as processImage, so the scaled copy is chosen exactly
                // when one was made.
                if (activity.reviewBitmap19.getWidth() <= 1024 && activity.reviewBitmap19.getHeight() <= 1024) {
                    activity.firstPaneImage.setImageBitmap(activity.reviewBitmap19);
                }
                else if (activity.reviewBitmap19.getWidth() > 1024 || activity.reviewBitmap19.getHeight() > 1024) {
                    activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap19);
                }

                activity.firstPaneFirstButton.setEnabled(true);
                activity.firstPaneSecondButton.setEnabled(true);
                activity.firstPaneThirdButton.setEnabled(true);
                activity.firstPaneFourthButton.setEnabled(true);

                // rotatedReviewBitmap19 and scaledRotatedReviewBitmap19 are not set by this task;
                // they are shown from the activity as they stand.
                if (activity.rotatedReviewBitmap19.getWidth() <= 1024 && activity.rotatedReviewBitmap19.getHeight() <= 1024) {
                    activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap19);
                }
                else if (activity.rotatedReviewBitmap19.getWidth() > 1024 || activity.rotatedReviewBitmap19.getHeight() > 1024) {
                    activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap19);
                }

                activity.secondPaneFirstButton.setEnabled(true);
                activity.secondPaneSecondButton.setEnabled(true);
                activity.secondPaneThirdButton.setEnabled(true);
                activity.secondPaneFourthButton.setEnabled(true);
            }
            catch(Exception e) {
                e.getStackTrace();
                // Any exception in the pane updates, such as a null bitmap, skips the remaining
                // button enables and hides the first pane frame instead.
                activity.firstPaneFrame.setVisibility(View.GONE);
            }

            // A delay of 0 queues afterSaveRunnable after the current UI message rather than running
            // it inline.
            activity.handler.postDelayed(activity.afterSaveRunnable, 0);
        }
    }
}

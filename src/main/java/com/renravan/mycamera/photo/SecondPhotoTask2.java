/*
 * Builds the review image for shot slot 20 in the background and shows it in the first and second
 * panes. Before the work starts, the UI-thread step frees the earlier slot 20 bitmaps, sets the
 * processing flag, refreshes the shutter and capture controls and restores continuous-picture
 * focus. processImage decodes reviewData20, rotates and optionally filters it, and makes a copy
 * capped at 1024 pixels per side. showResult then shows either the out-of-memory error or the
 * images, enabling both panes' buttons and posting afterSaveRunnable. All bitmaps and flags live
 * on the shared MainActivity.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

public class SecondPhotoTask2 extends AsyncTask<String, Integer, String> {
    private final MainActivity activity;

    public SecondPhotoTask2(MainActivity activity) {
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
        // The first pane's overlay and image are used here too, so the slot 20 review appears in
        // the same pane as slot 19's.
        activity.firstPaneOverlay.setAlpha(1.0f);
        activity.freeMemory();
        // Clearing the image first keeps the view from drawing reviewBitmap20 after it is
        // recycled.
        activity.firstPaneImage.setImageDrawable(null);

        // Stays true through processImage until showResult clears it.
        activity.processing = true;

        try {
            // Frees the previous slot 20 pixels before processImage allocates a full-size decode.
            if (activity.reviewBitmap20 != null) {
                activity.reviewBitmap20.recycle();
                activity.reviewBitmap20 = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // The scaled copy is recycled separately; processImage makes a new one only when the
            // new image exceeds 1024 on a side.
            if (activity.scaledReviewBitmap20 != null) {
                activity.scaledReviewBitmap20.recycle();
                activity.scaledReviewBitmap20 = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        activity.updateShotCounter();
        // Only exactly 20 dims the shutter; any lower count restores full alpha.
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        }
        else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        activity.updateCaptureControls();

        // Continuous-picture focus is restored only without touch focus or a running burst, after
        // cancelling any autofocus in progress. Camera exceptions are caught so the task still
        // proceeds.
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
        // Changes to save_ok only if the outer try completes; an OutOfMemoryError leaves
        // outofmemory.
        String result = "outofmemory";

        try {
            final int max = 1024;
            int width = 0, height = 0;
            activity.freeMemory();
            try {
                // A fresh matrix, so postRotate does not add to a previous shot's rotation.
                activity.rotationMatrix = new Matrix();

                // Every mode decodes new bytes, as onPreExecute has dropped the last bitmap.
                if (activity.reviewBitmap20 == null) {
                    activity.reviewBitmap20 = BitmapFactory.decodeByteArray(MainActivity.reviewData20, 0, MainActivity.reviewData20.length, activity.decodeOptions);
                }

                // Rotate the photo to match the device orientation
                if (activity.frontCamera) {
                    if (activity.preferences.getBoolean("landscape", false)) {
                        // Front camera: (steps % 4) * 90 added to the offset. Example: offset 90 in
                        // landscape with steps 3 gives 0 + 270 = 270 degrees.
                        activity.rotationMatrix.postRotate(((float) activity.rotationOffset - 90f) + ((activity.rotationState20.getQuarterTurns() % 4) * 90));
                    }
                    else {
                        // Portrait front uses offset - 180 plus (steps % 4) quarter turns; offset
                        // 180 with steps 1 gives 90 degrees.
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 180) + ((activity.rotationState20.getQuarterTurns() % 4) * 90));
                    }
                }
                else if (!activity.frontCamera) {
                    if (activity.preferences.getBoolean("landscape", false)) {
                        // Back camera: (5 - steps) % 4 turns the opposite way. Steps 1 gives 0
                        // and steps 3 gives 180.
                        activity.rotationMatrix.postRotate(activity.rotationOffset + ((5 - activity.rotationState20.getQuarterTurns()) % 4) * 90);
                    }
                    else {
                        // Portrait back uses offset - 90 plus (5 - steps) % 4 quarter turns;
                        // offset 90 with steps 2 gives 270 degrees.
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + ((5 - activity.rotationState20.getQuarterTurns()) % 4) * 90);
                    }
                }

                // The rotated copy replaces reviewBitmap20, so the later size checks use the rotated
                // width and height.
                activity.reviewBitmap20 = Bitmap.createBitmap(activity.reviewBitmap20, 0, 0, activity.reviewBitmap20.getWidth(), activity.reviewBitmap20.getHeight(), activity.rotationMatrix, true);

                if (activity.filterEnabled) {
                    // The filter is applied before sizing, so the scaled copy shows the filtered
                    // image.
                    activity.reviewBitmap20 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap20);
                }

                // The longer side becomes 1024 and the other keeps the ratio, truncated by the int
                // cast. Example: 1500x1000 gives 1024x682, since 1000 / 1.46484375 is 682.67.
                if (activity.reviewBitmap20.getWidth() > max || activity.reviewBitmap20.getHeight() > max) {
                    if (activity.reviewBitmap20.getWidth() >= activity.reviewBitmap20.getHeight()) {
                        width = max;
                        height = (int) (activity.reviewBitmap20.getHeight() / ((double) activity.reviewBitmap20.getWidth() / max));
                    }
                    else if (activity.reviewBitmap20.getWidth() < activity.reviewBitmap20.getHeight()) {
                        height = max;
                        width = (int) (activity.reviewBitmap20.getWidth() / ((double) activity.reviewBitmap20.getHeight() / max));
                    }

                    // With filter false, scaling takes the nearest pixels without smoothing.
                    activity.scaledReviewBitmap20 = Bitmap.createScaledBitmap(activity.reviewBitmap20 , width, height, false);
                }
            } catch (Exception e) {
                // Other exceptions are only printed, and the task still returns save_ok.
                e.printStackTrace();
            }

            try {
                // The captured bytes are dropped once this attempt is over, whether decoding
                // worked or not.
                MainActivity.reviewData20 = null;
            } catch (Exception e) {
                e.getStackTrace();
            }

            result = "save_ok";
        } catch (OutOfMemoryError e) {
        }

        return result;
    }

    protected void showResult(String result) {
        // Cleared first, so even the error branch ends the processing state.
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
            activity.firstPaneOverlay.setAlpha(0.0f);
            activity.firstPaneOverlay.setVisibility(View.GONE);

            try {
                // Same 1024 limit as processImage, so the scaled copy is used exactly when it was
                // created.
                if (activity.reviewBitmap20.getWidth() <= 1024 && activity.reviewBitmap20.getHeight() <= 1024) {
                    activity.firstPaneImage.setImageBitmap(activity.reviewBitmap20);
                }
                else if (activity.reviewBitmap20.getWidth() > 1024 || activity.reviewBitmap20.getHeight() > 1024) {
                    activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap20);
                }

                activity.firstPaneFirstButton.setEnabled(true);
                activity.firstPaneSecondButton.setEnabled(true);
                activity.firstPaneThirdButton.setEnabled(true);
                activity.firstPaneFourthButton.setEnabled(true);

                // The rotated slot 20 bitmaps are not produced by this task; they are read from
                // the activity as they are.
                if (activity.rotatedReviewBitmap20.getWidth() <= 1024 && activity.rotatedReviewBitmap20.getHeight() <= 1024) {
                    activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap20);
                }
                else if (activity.rotatedReviewBitmap20.getWidth() > 1024 || activity.rotatedReviewBitmap20.getHeight() > 1024) {
                    activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap20);
                }

                activity.secondPaneFirstButton.setEnabled(true);
                activity.secondPaneSecondButton.setEnabled(true);
                activity.secondPaneThirdButton.setEnabled(true);
                activity.secondPaneFourthButton.setEnabled(true);
            }
            catch(Exception e) {
                e.getStackTrace();
                // An exception here, such as from a null bitmap, skips the remaining enables and
                // hides the first pane frame.
                activity.firstPaneFrame.setVisibility(View.GONE);
            }

            // Posting with delay 0 runs afterSaveRunnable after this callback returns.
            activity.handler.postDelayed(activity.afterSaveRunnable, 0);
        }
    }
}

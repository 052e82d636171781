/*
 * Decodes, rotates, optionally filters and saves the picture for shot slot 10, then restores the
 * camera preview and updates the activity's UI. As an AsyncTask, onPreExecute runs on the UI
 * thread to refresh the shot counter and focus, doInBackground does the bitmap work off that
 * thread, and onPostExecute gets its result back on the UI thread. The first argument names the
 * capture mode. All state lives in fields of the given MainActivity, including the static
 * shotData10 and reviewData10 buffers. The result is "save_ok", "outofmemory" or null, and
 * onPostExecute branches on these three; this slot's save can also end a running burst.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.renravan.mycamera.MainActivity;

import java.io.File;

/** Task for saving pictures. */
public class CaptureSaveTask10 extends AsyncTask<String, Void, String> {

    /** Activity. */
    private final MainActivity activity;

    /** @param activity Activity */
    public CaptureSaveTask10(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * args[0] is read on every path, so at least one argument is required. Null comes back when
     * shotData10 is empty or skipSave is set. "outofmemory" comes back when decoding, rotating or
     * saving exhausts the heap.
     */
    @Override
    protected final String doInBackground(String... args) {
        String result = null;
        // With "check_shoot" on, every mode except "continuous" skips decoding. Only "normal"
        // takes the review bitmap; other modes keep whatever pictureBitmap10 already holds.
        if (activity.preferences.getBoolean("check_shoot", false)
                && !args[0].equals("continuous")) {
            if (activity.preferences.getBoolean("check_shoot", false)
                    && args[0].equals("normal")) {
                activity.pictureBitmap10 = activity.reviewBitmap10;
            }
        } else try {
            // Returning here skips saving entirely, so onPostExecute sees null.
            if (MainActivity.shotData10 == null) {
                return null;
            }
            // A new matrix is made each run because postRotate concatenates, and would otherwise
            // stack on the previous shot's rotation.
            activity.rotationMatrix = new Matrix();
            // Other modes rotate the bitmap already in pictureBitmap10 rather than decoding again.
            if (args[0].equals("normal") || args[0].equals("continuous")) {
                activity.pictureBitmap10 = BitmapFactory.decodeByteArray(
                        MainActivity.shotData10, 0, MainActivity.shotData10.length,
                        activity.decodeOptions);
            }
            // photo orientation
            if (activity.frontCamera) {
                // The front camera adds 90 degrees per quarter turn, less 90 in landscape or less
                // 180 otherwise. With rotationOffset 0 and 1 turn, landscape gives 0 degrees and
                // portrait gives -90.
                if (activity.preferences.getBoolean("landscape", false)) {
                    activity.rotationMatrix.postRotate(
                            activity.rotationOffset
                                    - 90
                                    + activity.rotationState10.getQuarterTurns() % 4 * 90);
                } else {
                    activity.rotationMatrix.postRotate(
                            activity.rotationOffset
                                    - 180
                                    + activity.rotationState10.getQuarterTurns() % 4 * 90);
                }
            } else {
                // The back camera counts turns the other way. With rotationOffset 0 and 2 turns,
                // (5 - 2) % 4 = 3, so landscape rotates 270 degrees and portrait 180. Java's %
                // keeps the sign, so 6 turns gives -90, the same orientation as 270.
                if (activity.preferences.getBoolean("landscape", false)) {
                    activity.rotationMatrix.postRotate(
                            activity.rotationOffset
                                    + (5 - activity.rotationState10.getQuarterTurns()) % 4 * 90);
                } else {
                    activity.rotationMatrix.postRotate(
                            activity.rotationOffset
                                    - 90
                                    + (5 - activity.rotationState10.getQuarterTurns()) % 4 * 90);
                }
            }
            activity.pictureBitmap10 = Bitmap.createBitmap(
                    activity.pictureBitmap10, 0, 0,
                    activity.pictureBitmap10.getWidth(), activity.pictureBitmap10.getHeight(),
                    activity.rotationMatrix, true);
        } catch (OutOfMemoryError ex) {
            return "outofmemory";
        }
        // Save
        if (!activity.skipSave) {
            try {
                // onPostExecute reads picturePath10 to find the written file.
                activity.picturePath10 = activity.createOutputPath();
                // Only a freshly decoded frame passes through gpuImage; the reused review
                // bitmap is saved as is. The render pause and stopped preview are undone in
                // onPostExecute.
                if (activity.filterEnabled
                        && (!activity.preferences.getBoolean("check_shoot", false)
                        || args[0].equals("continuous"))) {
                    activity.glSurfaceView.setRenderMode(
                            GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    activity.camera.stopPreview();
                    // The filtered copy replaces the bitmap, so both the saved file and the
                    // thumbnail carry the filter.
                    activity.pictureBitmap10 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap10);
                }
                activity.saveBitmap(activity.pictureBitmap10, activity.picturePath10,
                        args[0]);
                // The file is already written here, so an OutOfMemoryError while building the
                // thumbnail still reports "outofmemory" for a picture that was saved.
                activity.addToGallery(activity.picturePath10);
                // Thumbnail for ui
                int width = activity.pictureBitmap10.getWidth();
                int height = activity.pictureBitmap10.getHeight();
                // Scales the shorter side to 200 pixels: for 4000x3000, 200/4000 = 0.05 and
                // 200/3000 ≈ 0.0667, so 0.0667 wins.
                float scale = Math.max(
                        200.0f
                                / width,
                        200.0f
                                / height);
                // Takes a centred square of the shorter side: for 4000x3000, edge is 3000, x is
                // 500 and y is 0, which gives a 200x200 thumbnail after scaling.
                int edge = Math.min(width, height);
                int x = (width - edge) / 2;
                int y = (height - edge) / 2;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Made before the cleanup below may recycle pictureBitmap10, whose pixels it
                // reads.
                activity.thumbnail = Bitmap.createBitmap(
                        activity.pictureBitmap10, x, y, edge, edge, matrix, true);

                result = "save_ok";
                if (activity.preferences.getBoolean("check_shoot",
                        false)
                        && args[0].equals("normal")) {
                    // Here the review bitmap was the one saved, so it is not recycled; only the
                    // review bytes are dropped.
                    MainActivity.reviewData10 = null;
                } else if (!activity.preferences.getBoolean("check_shoot",
                        false)
                        || args[0].equals("continuous")) {
                    // Flush heap memory
                    if (activity.pictureBitmap10 != null) {
                        activity.pictureBitmap10.recycle();
                        activity.pictureBitmap10 = null;
                    }
                    // With check_shoot on and a mode other than normal or continuous, neither
                    // branch runs and both buffers are kept.
                    MainActivity.shotData10 = null;
                }
                // A continuous_shoot value of 10 makes this slot's save end the burst, which also
                // lets the filter path in onPostExecute reset focus.
                if (activity.preferences.getInt("continuous_shoot", 0) == 10) {
                    activity.continuousShooting = false;
                    activity.burstRunning = false;
                }
            } catch (OutOfMemoryError ex) {
                result = "outofmemory";
            }
        }
        return result;
    }

    /**
     * Runs on the UI thread with doInBackground's result. Preview and focus are restored first,
     * before any early return. The review path, afterSaveRunnable, the UI and the slot bookkeeping
     * follow after that.
     */
    @Override
    protected final void onPostExecute(String result) {
        if (activity.filterEnabled) {
            // Runs whenever filterEnabled is true, whether or not the filter branch ran. The focus
            // reset inside needs no touch focus and no running burst.
            activity.glSurfaceView.setRenderMode(
                    GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            activity.gpuImage.setUpCamera(activity.camera);
            // Reset focus on Continuous-picture after saving
            if (!activity.touchFocusActive
                    && !activity.continuousShooting) {
                activity.resetFocusArea();
                try {
                    if (activity.cameraParameters.getSupportedFocusModes().contains(
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        // disable autofocus flags
                        activity.touchFocusActive = false;
                        activity.focusInProgress = false;
                        // Autofocus is cancelled before the mode changes, and the new mode only
                        // reaches the camera through setParameters.
                        activity.camera.cancelAutoFocus();
                        activity.cameraParameters.setFocusMode(
                                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        activity.camera.setParameters(
                                activity.cameraParameters);
                    }
                } catch (Exception e) {
                    // Camera errors are swallowed, so the save bookkeeping below still runs.
                    e.getStackTrace();
                }
            }
        }
        try {
            // Early return, so shotSlot10Used, savingInProgress and skipSave are not reset on this
            // path.
            if (result != null && result.equals("outofmemory")) {
                activity.showOutOfMemoryError();
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (activity.reviewShown10) {
            try {
                File file = new File(activity.picturePath10);
                if (file.exists()) {
                    activity.setReviewPath(10, activity.picturePath10);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // Null means no save ran. Unless skipped, another active slot ends here; for slot 10 an
        // existing file is still processed.
        if (result == null) {
            if (activity.reviewSlotIndex != 10 && !activity.skipSave) {
                activity.showOutOfMemoryError();
                return;
            }
            // A null result that gets past the check above leads on to the normal cleanup, so slot
            // 10 is still freed.
            if (activity.reviewSlotIndex == 10) {
                File file = new File(activity.picturePath10);
                if (file.exists()) {
                    activity.setReviewPath(10, activity.picturePath10);
                }
            }
        }
        // A zero delay still queues afterSaveRunnable, so it runs later from the handler's queue
        // rather than inline.
        activity.handler.postDelayed(activity.afterSaveRunnable, 0);
        // Update view post saving
        if (activity.thumbnail != null) {
            // The colour is looked up by name from themeColor; an unmatched name yields id 0.
            int colorResource = activity.getResources().getIdentifier(
                    "@color/color_timer_progress_" + activity.themeColor, "color",
                    activity.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.timerProgress.setProgressColor(
                        activity.getResources().getColor(colorResource,
                                activity.getTheme()));
            } else {
                activity.timerProgress.setProgressColor(
                        activity.getResources().getColor(colorResource));
            }
            activity.timerProgress.setProgress(0.0f);
            activity.timerRunning = false;
            // thumbnail is set only by a completed save, so it can still hold an earlier shot's
            // image. With skipSave set, the gallery button keeps its old image.
            if (!activity.skipSave) {
                activity.galleryButton.setImageBitmap(activity.thumbnail);
            }
        }
        // Freed before allSavesFinished is asked, so this slot already counts as done when
        // deciding whether to hide the indicator.
        activity.shotSlot10Used = false;
        if (activity.allSavesFinished()) {
            activity.savingIndicator.setVisibility(View.GONE);
        }
        activity.updateShotCounter();
        // Alpha is 0.3 exactly at 20 shots and 1.0 below 20; above 20 it is left unchanged.
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }
        activity.savingInProgress = false;

        activity.skipSave = false;
    }

    /**
     * Runs on the UI thread before doInBackground. Focus is reset here only with filters off; with
     * filters on, the reset waits for onPostExecute, after gpuImage has the camera again.
     */
    @Override
    protected void onPreExecute() {
        activity.updateShotCounter();
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }
        // Reset focus on Continuous-picture before saving
        if (!activity.filterEnabled
                && !activity.touchFocusActive
                && !activity.continuousShooting) {
            activity.resetFocusArea();
            try {
                if (activity.cameraParameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    // disable autofocus flags
                    activity.touchFocusActive = false;
                    activity.focusInProgress = false;
                    activity.camera.cancelAutoFocus();
                    activity.cameraParameters
                            .setFocusMode(
                                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    activity.camera
                            .setParameters(activity.cameraParameters);
                }
            } catch (Exception e) {
                // Errors are swallowed, so the task still goes on to doInBackground.
                e.getStackTrace();
            }
        }


    }
}

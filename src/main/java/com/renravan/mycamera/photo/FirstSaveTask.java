/*
 * Saves the photo of shot slot 1 as an AsyncTask, then refreshes the camera UI. onPreExecute
 * updates the shutter and, when no filter is on, restores continuous-picture focus. saveImage runs
 * in the background. It either takes the already reviewed bitmap (check_shoot outside continuous
 * mode) or decodes and rotates shotData1. It applies the gpuImage filter when needed, writes the
 * file, adds it to the gallery, builds a 200 pixel square thumbnail and drops buffers it no longer
 * needs. finishSave, on the UI thread, resumes filtered preview and focus, handles the result, and
 * updates the review path, timer ring, gallery button and the slot and saving flags.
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

public class FirstSaveTask extends AsyncTask<String, Integer, String> {
    private final MainActivity activity;

    public FirstSaveTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return saveImage(params);
        } catch (OutOfMemoryError e) {
            return "outofmemory";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        finishSave(result);
    }

    @Override
    protected void onPreExecute() {
        activity.updateShotCounter();
        // The shutter is dimmed at exactly 20 shots and brightened below that; higher counts leave
        // it untouched.
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        }
        else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        // With a filter on, the focus reset waits for finishSave, which first switches rendering
        // back on and reattaches the camera to gpuImage.
        if (!activity.filterEnabled && !activity.touchFocusActive && !activity.continuousShooting) {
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

    protected String saveImage(String... params) {
        // In check-shoot mode, other than continuous, the already prepared reviewBitmap1 is
        // saved with no decode or rotation. For a mode other than "normal", pictureBitmap1 keeps
        // its previous value.
        if (activity.preferences.getBoolean("check_shoot", false) && !params[0].equals("continuous")) {
            if (activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
                activity.pictureBitmap1 = activity.reviewBitmap1;
            }
        }
        else {
            // Without captured bytes nothing is saved. finishSave treats null as a failure unless
            // reviewSlotIndex is 1.
            if (MainActivity.shotData1 == null) {
                return null;
            }

            // A fresh matrix, so this rotation is not stacked onto the previous shot's.
            activity.rotationMatrix = new Matrix();

            if (params[0].equals("normal") || params[0].equals("continuous")) {
                // For a mode other than normal or continuous nothing is decoded, and the rotation
                // below is applied to whatever pictureBitmap1 already holds.
                activity.pictureBitmap1 = BitmapFactory.decodeByteArray(MainActivity.shotData1, 0, MainActivity.shotData1.length, activity.decodeOptions);
            }

            // Rotate the photo to match the device orientation
            if (activity.frontCamera) {
                if (activity.preferences.getBoolean("landscape", false)) {
                    // Front camera in landscape adds (steps % 4) quarter turns to offset - 90.
                    // Example: offset 270 with steps 2 gives 180 + 180 = 360 degrees.
                    activity.rotationMatrix.postRotate(((float) activity.rotationOffset - 90f) + ((activity.rotationState1.getQuarterTurns() % 4) * 90));
                }
                else {
                    // Portrait front uses offset - 180 plus the same quarter turns, so offset 180
                    // with steps 0 gives no rotation.
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 180) + ((activity.rotationState1.getQuarterTurns() % 4) * 90));
                }
            }
            else if (activity.preferences.getBoolean("landscape", false)) {
                // Back camera: (5 - steps) % 4 quarter turns, the reverse of the front camera.
                // Example: steps 2 gives 270 added to the offset.
                activity.rotationMatrix.postRotate(activity.rotationOffset + ((5 - activity.rotationState1.getQuarterTurns()) % 4) * 90);
            }
            else {
                // Portrait back uses offset - 90 plus (5 - steps) % 4 quarter turns; offset 90
                // with steps 1 gives 0 degrees.
                activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + ((5 - activity.rotationState1.getQuarterTurns()) % 4) * 90);
            }

            // The rotated copy replaces pictureBitmap1, and the unrotated decode is no longer
            // referenced by the field.
            activity.pictureBitmap1 = Bitmap.createBitmap(activity.pictureBitmap1, 0, 0, activity.pictureBitmap1.getWidth(), activity.pictureBitmap1.getHeight(), activity.rotationMatrix, true);
        }

        if (!activity.skipSave) {
            // Each saved shot gets a new path, kept in picturePath1 for finishSave's review and
            // file-existence checks.
            activity.picturePath1 = activity.createOutputPath();

            // Only bitmaps decoded in this task are filtered here; the check-shoot normal path
            // saves reviewBitmap1 without this step.
            if (activity.filterEnabled && (!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
                // Rendering is paused and the preview stopped before filtering; finishSave
                // restores continuous rendering and calls setUpCamera again.
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                activity.camera.stopPreview();
                activity.pictureBitmap1 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap1);
            }

            // The mode in params[0] is passed to saveBitmap together with the bitmap and its path.
            activity.saveBitmap(activity.pictureBitmap1, activity.picturePath1, params[0]);
            activity.addToGallery(activity.picturePath1);

            // Calculate the size of the bitmap
            int width = activity.pictureBitmap1.getWidth();
            int height = activity.pictureBitmap1.getHeight();
            // The crop side is min(width, height), so the larger ratio is 200 / cropSize and the
            // thumbnail comes out 200x200. Example: 4000x3000 gives scale 0.0667 and a centred
            // 3000 square cropped from x 500, y 0.
            int newWidth = 200;
            int newHeight = 200;

            // Calculate the scale factor
            float scaleFactor = Math.max((float) newWidth / width, (float) newHeight / height);

            // Determine the size of the square to crop
            int cropSize = Math.min(width, height);

            // Create a matrix for the scaling
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);

            // Generate the square bitmap
            activity.thumbnailBitmap = Bitmap.createBitmap(activity.pictureBitmap1, (width - cropSize) / 2, (height - cropSize) / 2, cropSize, cropSize, matrix, true);

            try {
                // In check-shoot normal mode pictureBitmap1 is the same object as reviewBitmap1,
                // so only the review bytes are dropped and the bitmap stays usable.
                if (activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
                    MainActivity.reviewData1 = null;
                }
                else if (!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous")) {
                    // Recycled only after the file and the thumbnail have both been made from it.
                    if (activity.pictureBitmap1 != null) {
                        activity.pictureBitmap1.recycle();
                        activity.pictureBitmap1 = null;
                    }

                    MainActivity.shotData1 = null;
                }

                return "save_ok";
            } catch (OutOfMemoryError e) {
                return "outofmemory";
            }
        }

        // Reached only when skipSave is set: nothing is written.
        return null;
    }

    protected void finishSave(String result) {
        // Undoes the pause from saveImage and restarts the filtered preview. The focus reset here
        // replaces the one onPreExecute skips when a filter is on, and it runs whatever the
        // result.
        if (activity.filterEnabled) {
            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            activity.gpuImage.setUpCamera(activity.camera);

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

        try {
            // An out-of-memory result returns here, before afterSaveRunnable is posted and before
            // shotSlot1Used, savingInProgress and skipSave are reset.
            if (result != null) {
                if (result.equals("outofmemory")) {
                    activity.showOutOfMemoryError();
                    return;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // After a skipped save picturePath1 still holds the previous path. A null path makes the
        // File constructor throw NullPointerException, which the catch absorbs.
        if (activity.reviewShown1) {
            try {
                if (new File(activity.picturePath1).exists()) {
                    activity.setReviewPath(1, activity.picturePath1);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // A null result with reviewSlotIndex 1 is not an error: the existing file is shown and
        // cleanup continues. Any other index reports out of memory and returns before shotSlot1Used
        // and skipSave are reset, unless the shot was discarded.
        if (result == null) {
            if (activity.reviewSlotIndex != 1 && !activity.skipSave) {
                activity.showOutOfMemoryError();
                return;
            }

            if (activity.reviewSlotIndex == 1) {
                if (new File(activity.picturePath1).exists()) {
                    activity.setReviewPath(1, activity.picturePath1);
                }
            }
        }

        // Posted for every result that gets this far, a skipped save included.
        activity.handler.postDelayed(activity.afterSaveRunnable, 0);

        // thumbnailBitmap is also written by the slot 2 save, so after a skipped save it holds an
        // earlier thumbnail. The timer ring is reset either way, but the gallery button changes
        // only for a save that was written.
        if (activity.thumbnailBitmap != null) {
            // The colour resource is looked up by name from themeColor. A missing name yields id
            // 0, and getColor then throws Resources.NotFoundException.
            int colorResId = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());

            // The getColor overload taking a theme exists from API 23; earlier releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.timerProgress.setProgressColor(activity.getResources().getColor(colorResId, activity.getTheme()));
            }
            else {
                activity.timerProgress.setProgressColor(activity.getResources().getColor(colorResId));
            }

            activity.timerProgress.setProgress(0.0f);
            activity.timerRunning = false;

            if (!activity.skipSave) {
                activity.galleryButton.setImageBitmap(activity.thumbnailBitmap);
            }
        }

        // The slot is marked free before allSavesFinished is checked, so the saving indicator is
        // hidden only after this flag is down.
        activity.shotSlot1Used = false;

        if (activity.allSavesFinished()) {
            activity.savingIndicator.setVisibility(View.GONE);
        }

        activity.updateShotCounter();
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        }
        else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        // Reset last, so skipSave covers only the shot just handled.
        activity.savingInProgress = false;
        activity.skipSave = false;
    }
}

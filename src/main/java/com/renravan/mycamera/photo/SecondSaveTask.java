/*
 * Saves the photo of shot slot 2 as an AsyncTask, then refreshes the camera UI. In the background,
 * saveImage either reuses reviewBitmap2 (check_shoot outside continuous mode) or decodes and
 * rotates shotData2. It filters through gpuImage when needed, writes and registers the file, makes
 * a 200 pixel square thumbnail, frees buffers, and can end a continuous burst. Around it,
 * onPreExecute updates the shutter and focus, and finishSave resumes filtered preview, handles the
 * result, updates the review path, timer ring and gallery button, and clears the slot and saving
 * flags.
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

public class SecondSaveTask extends AsyncTask<String, Integer, String> {
    private final MainActivity activity;

    public SecondSaveTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // saveImage turns an OutOfMemoryError into outofmemory itself, so its result is passed
        // straight through.
        return saveImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        finishSave(result);
    }

    @Override
    protected void onPreExecute() {
        activity.updateShotCounter();
        // Dims the shutter at exactly 20 shots, restores it below 20, and leaves it alone above.
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        }
        else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        // Skipped when a filter is on; finishSave does the focus reset after reattaching the
        // camera to gpuImage.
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
        // The try spans decode, rotation, filtering, writing and cleanup, so an OutOfMemoryError
        // at any of them returns outofmemory.
        try {
            // Check-shoot mode outside continuous reuses reviewBitmap2 without decoding or
            // rotating. Modes other than "normal" keep the previous pictureBitmap2.
            if (activity.preferences.getBoolean("check_shoot", false) && !params[0].equals("continuous")) {
                if (activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
                    activity.pictureBitmap2 = activity.reviewBitmap2;
                }
            }
            else {
                // No bytes means no save. finishSave accepts null only when reviewSlotIndex is 2.
                if (MainActivity.shotData2 == null) {
                    return null;
                }

                // A new matrix each time, so rotations do not accumulate across shots.
                activity.rotationMatrix = new Matrix();

                if (params[0].equals("normal") || params[0].equals("continuous")) {
                    // In other modes nothing is decoded, and the rotation below applies to
                    // whatever pictureBitmap2 already holds.
                    activity.pictureBitmap2 = BitmapFactory.decodeByteArray(MainActivity.shotData2, 0, MainActivity.shotData2.length, activity.decodeOptions);
                }

                // Rotate the photo to match the device orientation
                if (activity.frontCamera) {
                    if (activity.preferences.getBoolean("landscape", false)) {
                        // Front landscape adds (steps % 4) quarter turns to offset - 90; offset 90
                        // with steps 2 gives 0 + 180 = 180 degrees.
                        activity.rotationMatrix.postRotate(((float) activity.rotationOffset - 90f) + ((activity.rotationState2.getQuarterTurns() % 4) * 90));
                    }
                    else {
                        // Portrait front subtracts 180 instead; offset 270 with steps 3 gives 90 +
                        // 270 = 360 degrees.
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 180) + ((activity.rotationState2.getQuarterTurns() % 4) * 90));
                    }
                }
                else if (activity.preferences.getBoolean("landscape", false)) {
                    // Back camera uses (5 - steps) % 4 quarter turns. Example: steps 4 gives 1, so 90
                    // degrees is added to the offset.
                    activity.rotationMatrix.postRotate(activity.rotationOffset + ((5 - activity.rotationState2.getQuarterTurns()) % 4) * 90);
                }
                else {
                    // Portrait back uses offset - 90; offset 90 with steps 5 gives 0, because (5 -
                    // 5) % 4 is 0.
                    activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + ((5 - activity.rotationState2.getQuarterTurns()) % 4) * 90);
                }

                // The rotated copy replaces pictureBitmap2, so the file and the thumbnail use the
                // rotated dimensions.
                activity.pictureBitmap2 = Bitmap.createBitmap(activity.pictureBitmap2, 0, 0, activity.pictureBitmap2.getWidth(), activity.pictureBitmap2.getHeight(), activity.rotationMatrix, true);
            }

            if (!activity.skipSave) {
                // A new output path per saved shot, kept for finishSave's review checks.
                activity.picturePath2 = activity.createOutputPath();

                // Filtered only when the bitmap was decoded here; check-shoot normal mode saves
                // reviewBitmap2 without this step.
                if (activity.filterEnabled && (!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
                    // Rendering pauses and the preview stops before filtering; finishSave resumes
                    // rendering and calls setUpCamera again.
                    activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    activity.camera.stopPreview();
                    activity.pictureBitmap2 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap2);
                }

                // The mode in params[0] goes to saveBitmap with the bitmap and its path.
                activity.saveBitmap(activity.pictureBitmap2, activity.picturePath2, params[0]);
                activity.addToGallery(activity.picturePath2);

                // Calculate the size of the bitmap
                int width = activity.pictureBitmap2.getWidth();
                int height = activity.pictureBitmap2.getHeight();
                // Since the crop is the shorter side, the scale works out to 200 / cropSize.
                // Example: 3000x4000 gives scale 0.0667 and a 3000 square cropped from x 0, y 500,
                // scaled to 200x200.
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
                activity.thumbnailBitmap = Bitmap.createBitmap(activity.pictureBitmap2, (width - cropSize) / 2, (height - cropSize) / 2, cropSize, cropSize, matrix, true);

                // Here pictureBitmap2 is reviewBitmap2 itself, so only the review bytes are
                // released and the bitmap is not recycled.
                if (activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
                    MainActivity.reviewData2 = null;
                }
                else if (!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous")) {
                    // Recycled only after the file and the thumbnail were produced from it.
                    if (activity.pictureBitmap2 != null) {
                        activity.pictureBitmap2.recycle();
                        activity.pictureBitmap2 = null;
                    }

                    MainActivity.shotData2 = null;
                }

                // With continuous_shoot set to 2, a completed save of this slot ends the burst by
                // clearing both flags.
                if (activity.preferences.getInt("continuous_shoot", 0) == 2) {
                    activity.continuousShooting = false;
                    activity.burstRunning = false;
                }

                return "save_ok";
            }
        } catch (OutOfMemoryError e) {
            return "outofmemory";
        }

        // Only reached when skipSave is set, so no file is written.
        return null;
    }

    protected void finishSave(String result) {
        // Runs for every result, out-of-memory included. It restores continuous rendering and the
        // camera link that saveImage paused, then does the focus reset onPreExecute skipped.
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
            // Returning here leaves afterSaveRunnable unposted and shotSlot2Used, savingInProgress
            // and skipSave unchanged.
            if (result != null) {
                if (result.equals("outofmemory")) {
                    activity.showOutOfMemoryError();
                    return;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // After a skipped save picturePath2 still holds the earlier path. A null path makes the
        // File constructor throw NullPointerException, which is caught.
        if (activity.reviewShown2) {
            try {
                if (new File(activity.picturePath2).exists()) {
                    activity.setReviewPath(2, activity.picturePath2);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        if (result == null) {
            // Null with reviewSlotIndex 2 shows the existing file and continues, and so does a
            // discarded shot. Any other index shows the error and returns before the resets below.
            if (activity.reviewSlotIndex != 2 && !activity.skipSave) {
                activity.showOutOfMemoryError();
                return;
            }

            if (activity.reviewSlotIndex == 2) {
                if (new File(activity.picturePath2).exists()) {
                    activity.setReviewPath(2, activity.picturePath2);
                }
            }
        }

        // Posted for every result that reaches this point, skipped saves included.
        activity.handler.postDelayed(activity.afterSaveRunnable, 0);

        // thumbnailBitmap is shared with the slot 1 save and may hold an older thumbnail. The
        // timer ring resets regardless, but the gallery button changes only when this save was
        // written.
        if (activity.thumbnailBitmap != null) {
            // Looks up the colour by name from themeColor. An unknown name gives id 0, which
            // getColor rejects with Resources.NotFoundException.
            int colorResId = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());

            // The theme-taking getColor exists from API 23; older releases use the one-argument
            // call.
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

        // Freed before allSavesFinished is checked, so the saving indicator is hidden only once
        // this flag is down.
        activity.shotSlot2Used = false;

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

        // skipSave is reset last so it applies only to the shot just finished.
        activity.savingInProgress = false;
        activity.skipSave = false;
    }
}

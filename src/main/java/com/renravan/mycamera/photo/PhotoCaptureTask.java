/*
 * Saves a captured photo through AsyncTask and then refreshes the camera screen. onPreExecute
 * updates the shot counter and focus, and doInBackground runs captureImage with the shot kind
 * string. onPostExecute hands the resulting string to finishCapture. All state lives in
 * MainActivity fields, such as pictureBitmap3, picturePath3, thumbnailBitmap and the static
 * shotData3, so the task reads and writes the activity directly. The three results are "save_ok",
 * "outofmemory", or null for a skipped or missing shot.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.renravan.mycamera.MainActivity;

import java.io.File;

/**
 * Decodes, rotates and saves a captured picture in the background, then updates the UI.
 */
public class PhotoCaptureTask extends AsyncTask {
    final MainActivity activity;

    public PhotoCaptureTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Returns "save_ok" after saving. It returns null when there is no shot data to decode or when
     * skipSave is set. photoInfo[0] is the shot kind and must not be null, since equals is called
     * on it.
     */
    protected String captureImage(String... photoInfo) {
        // With check_shoot on and a kind other than "continuous", nothing is decoded. "normal"
        // takes the prepared reviewBitmap3, and other kinds keep whatever pictureBitmap3
        // already holds.
        if (this.activity.preferences.getBoolean("check_shoot", false) && !photoInfo[0].equals("continuous")) {
            if (this.activity.preferences.getBoolean("check_shoot", false) && photoInfo[0].equals("normal")) {
                this.activity.pictureBitmap3 = this.activity.reviewBitmap3;
            }
        } else if (MainActivity.shotData3 == null) {
            return null;
        } else {
            // A new matrix is made for each shot, so a rotation from an earlier shot never adds to
            // this one.
            this.activity.pictureMatrix = new Matrix();
            // Only these two kinds decode shotData3. Any other kind rotates the pictureBitmap3
            // already held.
            if (photoInfo[0].equals("normal") || photoInfo[0].equals("continuous")) {
                // decodeOptions comes from the activity, so its sampling settings decide the
                // decoded size.
                this.activity.pictureBitmap3 = BitmapFactory.decodeByteArray(MainActivity.shotData3, 0, MainActivity.shotData3.length, this.activity.decodeOptions);
            }
            if (this.activity.frontCamera) {
                if (this.activity.preferences.getBoolean("landscape", false)) {
                    // The angle is rotationOffset plus quarter turns. For example, portrait,
                    // degrees 270 and 1 turn give 270 - 180 + 90 = 180.
                    this.activity.pictureMatrix.postRotate((this.activity.rotationOffset - 90.0f) + ((float) ((this.activity.rotationState3.getQuarterTurns() % 4) * 90)));
                } else {
                    this.activity.pictureMatrix.postRotate((float) ((this.activity.rotationOffset - 180) + ((this.activity.rotationState3.getQuarterTurns() % 4) * 90)));
                }
            } else if (this.activity.preferences.getBoolean("landscape", false)) {
                // For the back camera, (5 - turns) % 4 runs the quarter turns in reverse. For
                // example, rotationOffset 90 with 1 turn gives 90 + 0 = 90, and with 2 turns gives
                // 90 + 270 = 360.
                this.activity.pictureMatrix.postRotate(((float) this.activity.rotationOffset) + ((float) (((5 - this.activity.rotationState3.getQuarterTurns()) % 4) * 90)));
            } else {
                // Portrait back camera, for example rotationOffset 90 with 0 turns: (90 - 90) + (5
                // % 4) * 90 = 90.
                this.activity.pictureMatrix.postRotate((float) ((this.activity.rotationOffset - 90) + (((5 - this.activity.rotationState3.getQuarterTurns()) % 4) * 90)));
            }
            // Builds a new rotated bitmap, with filtering on for smoother edges. On the path for
            // other kinds, pictureBitmap3 must already be non-null here.
            this.activity.pictureBitmap3 = Bitmap.createBitmap(this.activity.pictureBitmap3, 0, 0, this.activity.pictureBitmap3.getWidth(), this.activity.pictureBitmap3.getHeight(), this.activity.pictureMatrix, true);
        }
        // A discarded shot returns before any path is created or file is written.
        if (this.activity.skipSave) {
            return null;
        }
        this.activity.picturePath3 = this.activity.createOutputPath();
        // The GPU filter applies only to freshly decoded shots, meaning no check_shoot, or a
        // continuous shot. Rendering turns on-demand and the camera preview stops first.
        // finishCapture restores both when filterEnabled is set.
        if (this.activity.filterEnabled && (!this.activity.preferences.getBoolean("check_shoot", false) || photoInfo[0].equals("continuous"))) {
            this.activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            this.activity.camera.stopPreview();
            this.activity.pictureBitmap3 = this.activity.gpuImage.getBitmapWithFilterApplied(this.activity.pictureBitmap3);
        }
        this.activity.saveBitmap(this.activity.pictureBitmap3, this.activity.picturePath3, photoInfo[0]);
        this.activity.addToGallery(this.activity.picturePath3);
        int width = this.activity.pictureBitmap3.getWidth();
        int height = this.activity.pictureBitmap3.getHeight();
        // The scale makes the shorter side 200 pixels. For example, 4000x3000 gives max(0.05,
        // 0.0667) = 0.0667 and min 3000. So the crop starts at x 500, y 0, and its 3000x3000
        // square becomes 200x200.
        float max = Math.max(200.0f / ((float) width), 200.0f / ((float) height));
        int min = Math.min(width, height);
        Matrix matrix = new Matrix();
        matrix.postScale(max, max);
        this.activity.thumbnailBitmap = Bitmap.createBitmap(this.activity.pictureBitmap3, (width - min) / 2, (height - min) / 2, min, min, matrix, true);
        try {
            // check_shoot "normal" keeps pictureBitmap3 for reuse. Without check_shoot, or for
            // "continuous", the bitmap is recycled and shotData3 dropped. Other kinds release
            // nothing.
            if (this.activity.preferences.getBoolean("check_shoot", false) && photoInfo[0].equals("normal")) {
                MainActivity.reviewData3 = null;
            } else if (!this.activity.preferences.getBoolean("check_shoot", false) || photoInfo[0].equals("continuous")) {
                if (this.activity.pictureBitmap3 != null) {
                    this.activity.pictureBitmap3.recycle();
                    this.activity.pictureBitmap3 = null;
                }
                MainActivity.shotData3 = null;
            }
            // An OutOfMemoryError thrown earlier in this method is not caught here. It reaches
            // doInBackground, which also maps it to "outofmemory".
            return "save_ok";
        } catch (OutOfMemoryError e) {
            return "outofmemory";
        }
    }

    /**
     * Runs on the UI thread with captureImage's result. The filter preview and focus are restored
     * first, then the screen is updated depending on the result. The shot slot, counter and busy
     * flags are reset last.
     */
    protected void finishCapture(String captureResult) {
        if (this.activity.filterEnabled) {
            // Undoes the on-demand rendering and reconnects the camera to the GPU image. This runs
            // whenever filterEnabled is set, even for shots that were never filtered.
            this.activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            this.activity.gpuImage.setUpCamera(this.activity.camera);
            // The focus mode is left alone during touch focus or continuous shooting, so neither
            // is cut short by a save.
            if (!this.activity.touchFocusActive && !this.activity.continuousShooting) {
                this.activity.resetFocusArea();
                try {
                    if (this.activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")) {
                        this.activity.touchFocusActive = false;
                        this.activity.focusInProgress = false;
                        this.activity.camera.cancelAutoFocus();
                        this.activity.cameraParameters.setFocusMode("continuous-picture");
                        this.activity.camera.setParameters(this.activity.cameraParameters);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        try {
            // On "outofmemory" this returns at once. afterSaveRunnable is not posted, and
            // shotSlot3Used, savingInProgress and skipSave keep their current values.
            if (captureResult != null && captureResult.equals("outofmemory")) {
                this.activity.showOutOfMemoryError();
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // When the review screen is showing, it is pointed at the new file, but only if that file
        // exists on disk.
        if (this.activity.reviewShown3) {
            try {
                if (new File(this.activity.picturePath3).exists()) {
                    this.activity.setReviewPath(3, this.activity.picturePath3);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        // Null counts as failure except for a discarded shot and with reviewSlotIndex 3, which still
        // shows the saved file if it exists.
        if (captureResult == null) {
            if (this.activity.reviewSlotIndex != 3 && !this.activity.skipSave) {
                this.activity.showOutOfMemoryError();
                return;
            } else if (this.activity.reviewSlotIndex == 3 && new File(this.activity.picturePath3).exists()) {
                this.activity.setReviewPath(3, this.activity.picturePath3);
            }
        }
        // A delay of 0 queues afterSaveRunnable behind the current UI message instead of running
        // it inline.
        this.activity.handler.postDelayed(this.activity.afterSaveRunnable, 0);
        // captureImage returns null before making a thumbnail. So a thumbnail from an earlier shot
        // still passes this check.
        if (this.activity.thumbnailBitmap != null) {
            // The colour resource is looked up by name from themeColor. getColor with a theme
            // needs API 23.
            int identifier = this.activity.getResources().getIdentifier("@color/color_timer_progress_" + this.activity.themeColor, "color", this.activity.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.timerProgress.setProgressColor(this.activity.getResources().getColor(identifier, this.activity.getTheme()));
            } else {
                this.activity.timerProgress.setProgressColor(this.activity.getResources().getColor(identifier));
            }
            this.activity.timerProgress.setProgress(0.0f);
            this.activity.timerRunning = false;
            if (!this.activity.skipSave) {
                this.activity.galleryButton.setImageBitmap(this.activity.thumbnailBitmap);
            }
        }
        // Frees this task's slot so that allSavesFinished can count it as done.
        this.activity.shotSlot3Used = false;
        if (this.activity.allSavesFinished()) {
            this.activity.savingIndicator.setVisibility(View.GONE);
        }
        this.activity.updateShotCounter();
        // At exactly 20 shots the shutter is dimmed, below 20 it is fully opaque, and above 20 its
        // alpha is left unchanged.
        if (this.activity.shotCount == 20) {
            this.activity.shutterButton.setAlpha(0.3f);
        } else if (this.activity.shotCount < 20) {
            this.activity.shutterButton.setAlpha(1.0f);
        }
        // These are cleared last, so the next shot sees the busy flags only after all UI updates
        // above are done.
        this.activity.savingInProgress = false;
        this.activity.skipSave = false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            return captureImage((String) params[0]);
        } catch (OutOfMemoryError e) {
            return "outofmemory";
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is one of "save_ok", "outofmemory" or null.
        finishCapture((String) result);
    }

    @Override
    protected void onPreExecute() {
        // This refreshes the counter and shutter alpha on the UI thread before the background work
        // starts, using the same threshold of 20 as finishCapture.
        this.activity.updateShotCounter();
        if (this.activity.shotCount == 20) {
            this.activity.shutterButton.setAlpha(0.3f);
        } else if (this.activity.shotCount < 20) {
            this.activity.shutterButton.setAlpha(1.0f);
        }
        // With a filter on, the focus reset waits for finishCapture, after the preview has been
        // restarted.
        if (!this.activity.filterEnabled && !this.activity.touchFocusActive && !this.activity.continuousShooting) {
            this.activity.resetFocusArea();
            try {
                if (this.activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")) {
                    this.activity.touchFocusActive = false;
                    this.activity.focusInProgress = false;
                    this.activity.camera.cancelAutoFocus();
                    this.activity.cameraParameters.setFocusMode("continuous-picture");
                    this.activity.camera.setParameters(this.activity.cameraParameters);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}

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

/**
 * Saves one captured photo. It decodes or reuses a bitmap, rotates it, optionally filters it,
 * writes it and builds a 200 px thumbnail. The result is "save_ok", "outofmemory" or null, and
 * onSaveFinished reads it on the main thread.
 */
public class SavePhotoTask extends AsyncTask {

    final MainActivity activity;

    public SavePhotoTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task must be executed with String arguments. params[0] is the shot kind, compared
        // against "normal" and "continuous".
        try {
            return savePhoto((String) params[0]);
        } catch (OutOfMemoryError err) {
            return "outofmemory";
        }
    }

    protected String savePhoto(String... params) {

        // Decoding and rotation run only when review is off or the shot is continuous. With review
        // on, a normal shot reuses reviewBitmap20 as already prepared, and any other kind leaves
        // pictureBitmap20 as it was.
        if ((!activity.preferences.getBoolean("check_shoot", false)) || (params[0].equals("continuous"))) {
            // Returning null skips writing. onSaveFinished treats null as a failure unless
            // reviewSlotIndex is 20.
            if (MainActivity.shotData20 == null) {
                return null;
            } else {
                activity.rotationMatrix = new Matrix();
                // For kinds other than "normal" and "continuous" nothing is decoded, so whatever
                // bitmap is already in pictureBitmap20 gets rotated.
                if ((params[0].equals("normal")) || (params[0].equals("continuous"))) {
                    activity.pictureBitmap20 = BitmapFactory.decodeByteArray(MainActivity.shotData20, 0, MainActivity.shotData20.length, activity.decodeOptions);
                }
                // The front camera adds orientation*90 and the back camera uses ((5 - orientation)
                // % 4)*90. Example: back camera, landscape, offset 0, orientation 2 gives 3*90 =
                // 270 degrees; orientation 1 gives 0.
                if (activity.frontCamera == true) {
                    if (activity.preferences.getBoolean("landscape", false) == true) {
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + ((((activity.rotationState20.getQuarterTurns() % 4) * 90))));
                    } else {
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 180) + ((((activity.rotationState20.getQuarterTurns() % 4) * 90))));
                    }
                } else {
                    if (activity.preferences.getBoolean("landscape", false) == true) {
                        activity.rotationMatrix.postRotate(activity.rotationOffset + ((((5 - activity.rotationState20.getQuarterTurns()) % 4) * 90)));
                    } else {
                        activity.rotationMatrix.postRotate((activity.rotationOffset - 90) + (((5 - activity.rotationState20.getQuarterTurns()) % 4) * 90));
                    }
                }
                activity.pictureBitmap20 = Bitmap.createBitmap(activity.pictureBitmap20, 0, 0, activity.pictureBitmap20.getWidth(), activity.pictureBitmap20.getHeight(), activity.rotationMatrix, true);
            }
        } else if ((activity.preferences.getBoolean("check_shoot", false)) && (params[0].equals("normal"))) {
            activity.pictureBitmap20 = activity.reviewBitmap20;
        }
        if (!activity.skipSave) {
            // The path is set before filtering and writing so that saveBitmap and the media scan
            // in onSaveFinished use the same file.
            activity.picturePath20 = activity.createOutputPath();

            if (activity.filterEnabled) {
                // Only freshly decoded bitmaps are filtered here; reviewBitmap20 goes to saveBitmap
                // unchanged. onSaveFinished switches the GL view back to continuous rendering and
                // reattaches the camera.
                if ((!activity.preferences.getBoolean("check_shoot", false)) || (params[0].equals("continuous"))) {
                    activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                    activity.camera.stopPreview();

                    activity.pictureBitmap20 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap20);
                }
            }

            activity.saveBitmap(activity.pictureBitmap20, activity.picturePath20, params[0]);

            activity.addToGallery(activity.picturePath20);

            // Centre square crop with side min(width, height), scaled so that side becomes 200.
            // Example: 4000x3000 gives ratio max(0.05, 0.0667) = 0.0667, a 3000 square from x=500,
            // y=0, and a 200x200 result.
            final int width = activity.pictureBitmap20.getWidth();
            final int height = activity.pictureBitmap20.getHeight();
            final float ratio = Math.max((float) 200 / width, (float) 200 / height);
            final int cropSize = Math.min(width, height);
            final Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            activity.thumbnailBitmap = Bitmap.createBitmap(activity.pictureBitmap20, (width - cropSize) / 2, (height - cropSize) / 2, cropSize, cropSize, matrix, true);
            // An OutOfMemoryError raised inside this block, or in decoding, rotating, writing or
            // the thumbnail (caught in doInBackground), becomes "outofmemory".
            try {
                if ((activity.preferences.getBoolean("check_shoot", false)) && (params[0].equals("normal"))) {
                    MainActivity.reviewData20 = null;
                } else if ((!activity.preferences.getBoolean("check_shoot", false)) || (params[0].equals("continuous"))) {

                    // Recycling comes after the thumbnail has been built from pictureBitmap20. The
                    // review path keeps its bitmap and only drops reviewData20.
                    if (activity.pictureBitmap20 != null) {
                        activity.pictureBitmap20.recycle();
                        activity.pictureBitmap20 = null;
                    }

                    MainActivity.shotData20 = null;
                }

                // A continuous_shoot value of exactly 20 ends continuous shooting and the burst
                // after this save.
                if (activity.preferences.getInt("continuous_shoot", 0) == 20) {
                    activity.continuousShooting = false;
                    activity.burstRunning = false;
                }

                return "save_ok";

            } catch (OutOfMemoryError err) {
                return "outofmemory";
            }
        } else {
            // With skipSave set nothing is written or thumbnailed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveFinished((String) result);
    }

    /**
     * On "outofmemory", or on null with reviewSlotIndex other than 20, this returns early. shotSlot20Used,
     * skipSave and savingInProgress then keep their values and the shutter is not updated.
     * A skipped save's null (skipSave) does not return early.
     */
    protected void onSaveFinished(String result) {

        if (activity.filterEnabled) {
            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

            activity.gpuImage.setUpCamera(activity.camera);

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

        try {
            if ((result != null) && (result.equals("outofmemory"))) {
                activity.showOutOfMemoryError();
                return;
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        // The exists check stops a path with no file behind it from being scanned.
        if (activity.reviewShown20) {
            try {
                File file = new File(activity.picturePath20);

                if (file.exists()) {
                    activity.setReviewPath(20, activity.picturePath20);
                }
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }

        // With reviewSlotIndex 20 a null result is not treated as a failure. The file is scanned if it
        // exists and the UI continues normally.
        // Nor is the null of a skipped save (skipSave): it runs the steps below.
        if (result == null) {
            if (activity.reviewSlotIndex != 20 && !activity.skipSave) {
                activity.showOutOfMemoryError();
                return;
            } else if (activity.reviewSlotIndex == 20) {
                File file = new File(activity.picturePath20);

                if (file.exists()) {
                    activity.setReviewPath(20, activity.picturePath20);
                }
            }
        }

        // A zero delay queues afterSaveRunnable on the handler instead of running it inline.
        activity.handler.postDelayed(activity.afterSaveRunnable, 0);

        if (activity.thumbnailBitmap != null) {

            // The colour is found by name at run time, so themeColor must match an existing
            // color_timer_progress_ resource. getIdentifier returns 0 for an unknown name, and
            // getColor(0) throws.
            int colorId = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());

            // getColor(int, Theme) exists only from API 23; older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.timerProgress.setProgressColor(activity.getResources().getColor(colorId, activity.getTheme()));
            } else {
                activity.timerProgress.setProgressColor(activity.getResources().getColor(colorId));
            }
            activity.timerProgress.setProgress(0);
            activity.timerRunning = false;

            if (!activity.skipSave) {
                activity.galleryButton.setImageBitmap(activity.thumbnailBitmap);
            }
        }

        activity.shotSlot20Used = false;

		if (activity.allSavesFinished()) {
			activity.savingIndicator.setVisibility(View.GONE);
		}

        activity.updateShotCounter();

        // A shotCount of 20 dims the shutter, below 20 restores it, and above 20 leaves the alpha
        // unchanged.
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }
        activity.savingInProgress = false;
        activity.skipSave = false;
    }

    /**
     * Without a filter, focus is restored before saving starts. In filter mode onSaveFinished does
     * it after the camera is reattached.
     */
    @Override
    protected void onPreExecute() {

        activity.updateShotCounter();

        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        if (!activity.filterEnabled) {
            if (((!activity.touchFocusActive) && (!activity.continuousShooting))) {
                activity.resetFocusArea();
                try {
                    // Focus is reset only when the camera lists continuous-picture mode. Pending
                    // autofocus is cancelled before the mode is set, and any exception is ignored.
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
}

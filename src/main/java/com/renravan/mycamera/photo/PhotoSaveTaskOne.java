/*
 * Saves the photo in slot 12 on a background thread, then updates the camera screen. onPreExecute
 * refreshes the shot counter and shutter alpha, and without a filter it returns focus to
 * continuous-picture mode. doInBackground takes the bitmap from reviewBitmap12 or decodes
 * shotData12, rotates it, optionally filters it, writes it with saveBitmap, registers it with
 * addToGallery and builds a square thumbnail. Its result ("save_ok", "outofmemory" or null) steers
 * onPostExecute, which restores the preview, updates the review, frees shotSlot12Used and resets
 * savingInProgress and skipSave. All state lives in MainActivity fields, and rotationMatrix and
 * thumbnail are shared with the other save tasks.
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

public class PhotoSaveTaskOne extends AsyncTask<String, Void, String> {
    final MainActivity activity;

    public PhotoSaveTaskOne(MainActivity parentActivity) {
        activity = parentActivity;
    }

    /**
     * params[0] is the shooting mode, tested against "normal" and "continuous" below.
     */
    @Override
    protected String doInBackground(String... params) {
        // With check_shoot on, every mode except continuous skips decoding. Only "normal" copies
        // reviewBitmap12 in; other modes keep pictureBitmap12 as it is.
        if(activity.preferences.getBoolean("check_shoot", false) && !params[0].equals("continuous")) {
            if (activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal"))
                activity.pictureBitmap12 = activity.reviewBitmap12;
        } else try {
            // Without JPEG data nothing is saved. A null result makes onPostExecute restart the
            // preview unless reviewSlotIndex is 12.
            if(MainActivity.shotData12 == null) return null;
            // A fresh matrix starts from identity, so the postRotate below sets the whole rotation
            // instead of adding to one left by an earlier task.
            activity.rotationMatrix = new Matrix();

            // Other modes reach the rotation with whatever pictureBitmap12 already holds.
            if (params[0].equals("normal") || params[0].equals("continuous")) {
                activity.pictureBitmap12 = BitmapFactory.decodeByteArray(MainActivity.shotData12, 0, MainActivity.shotData12.length,  activity.decodeOptions);
            }

            //adjust rotation
            if(activity.frontCamera) {
                if(activity.preferences.getBoolean("landscape", false)) {
                    // The front camera adds the quarter turns, while the back camera subtracts
                    // them through 5 - turns. Example: orientation 270 and getQuarterTurns() 3
                    // give 270 - 90 + 270 = 450, which is the same turn as 90 degrees.
                    activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (activity.rotationState12.getQuarterTurns() % 4) * 90);
                } else {
                    activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (activity.rotationState12.getQuarterTurns() % 4) * 90);
                }
            } else {
                if(activity.preferences.getBoolean("landscape", false)) {
                    // Example: orientation 90 and getQuarterTurns() 0 give (5 - 0) % 4 = 1, so 90 + 90
                    // = 180 degrees.
                    activity.rotationMatrix.postRotate(activity.rotationOffset + ((5 - activity.rotationState12.getQuarterTurns()) % 4) * 90);
                } else {
                    // Example: orientation 90 and getQuarterTurns() 3 give (5 - 3) % 4 = 2, so 90
                    // - 90 + 180 = 180 degrees.
                    activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + ((5 - activity.rotationState12.getQuarterTurns()) % 4) * 90);
                }
            }

            // Replaces pictureBitmap12 with a filtered, rotated copy. rotationMatrix is an activity
            // field that every save task rebuilds.
            activity.pictureBitmap12 = Bitmap.createBitmap(activity.pictureBitmap12, 0, 0, activity.pictureBitmap12.getWidth(), activity.pictureBitmap12.getHeight(), activity.rotationMatrix, true);
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding or rotating skips the save, and onPostExecute
            // shows the error and returns early.
            return "outofmemory";
        }

        // skipSave is read only after the bitmap is ready. Returning null here lets onPostExecute
        // pass its failure check, because skipSave is still true, and the gallery button keeps its
        // old thumbnail.
        if(activity.skipSave) {
            return null;
        } else {
            try {
                // The path is kept in picturePath12 so onPostExecute can check the written file
                // and pass it to setReviewPath.
                activity.picturePath12 = activity.createOutputPath();
                if(activity.filterEnabled) {
                    // In check-shoot modes other than continuous, the bitmap is saved without the
                    // filter being applied here.
                    if((!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
                        // Rendering and the camera preview stop while gpuImage filters the
                        // full-size bitmap. onPostExecute switches rendering back and calls
                        // setUpCamera whenever filterEnabled is set.
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        activity.camera.stopPreview();
                        activity.pictureBitmap12 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap12);
                    }
                }
                activity.saveBitmap(activity.pictureBitmap12, activity.picturePath12, params[0]);
                activity.addToGallery(activity.picturePath12);

                //generate thumnail
                int w = activity.pictureBitmap12.getWidth();
                int h = activity.pictureBitmap12.getHeight();
                // The scale maps the shorter side to 200 pixels. Example: 4000 x 3000 gives scale
                // max(0.05, 0.0667) = 0.0667, dim 3000 and a crop at x 500, y 0, so the 3000-pixel
                // square becomes 200 x 200.
                float scale = Math.max((float) 200 / w, (float) 200 / h);
                int dim = Math.min(w, h);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                activity.thumbnail = Bitmap.createBitmap(activity.pictureBitmap12, (w - dim) / 2, (h - dim) / 2,
                        dim, dim, matrix, true);

                // In check-shoot normal mode pictureBitmap12 is reviewBitmap12, so it is kept and only
                // reviewData12 is dropped.
                if(activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
                    MainActivity.reviewData12 = null;
                } else if(!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous")) {
                    // The thumbnail has to be made before this recycle because it reads pictureBitmap12.
                    if (activity.pictureBitmap12 != null) {
                        activity.pictureBitmap12.recycle();
                        activity.pictureBitmap12 = null;
                    }
                    MainActivity.shotData12 = null;
                }
                return "save_ok";
            } catch (OutOfMemoryError e) {
                // Running out of memory while filtering, saving or building the thumbnail skips
                // the recycle below, so the bitmap and shotData12 stay in place.
                return "outofmemory";
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // This undoes the pause from doInBackground. It runs before the out-of-memory check, so it
        // happens in every outcome, even when the filter step was skipped.
        if(activity.filterEnabled) {
            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            activity.gpuImage.setUpCamera(activity.camera);

            // With a filter, focus is reset here after setUpCamera. Without one, onPreExecute does
            // it instead.
            if(!activity.touchFocusActive && !activity.continuousShooting) {
                activity.resetFocusArea();
                try {
                    if(activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        activity.touchFocusActive = false;
                        activity.focusInProgress = false;
                        // Any autofocus in progress is cancelled before the new mode is applied
                        // with setParameters.
                        activity.camera.cancelAutoFocus();
                        activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        activity.camera.setParameters(activity.cameraParameters);
                    }
                } catch (Exception e) {
                    // Exceptions from the focus change are swallowed so the rest of onPostExecute
                    // still runs.
                    e.getStackTrace();
                }
            }
        }

        try {
            // Out of memory ends here. The preview restarts, and shotSlot12Used, savingInProgress and
            // skipSave stay as they are.
            if(result != null && result.equals("outofmemory")) {
                activity.showOutOfMemoryError();
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // When this slot's review is shown, it is pointed at the saved file. new File throws
        // NullPointerException if picturePath12 is null, and the catch absorbs it.
        if (activity.reviewShown12) {
            try {
                File file = new File(activity.picturePath12);
                if(file.exists())
                    activity.setReviewPath(12, activity.picturePath12);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // With reviewSlotIndex 12, a null result still shows the photo if its file exists, and the
        // reset steps below still run.
        if(result == null) {
            // A null result comes from missing shotData12 or from skipSave. Only the first case,
            // when slot 12 is not the review slot, stops here as a failure.
            if(activity.reviewSlotIndex != 12 && !activity.skipSave) {
                activity.showOutOfMemoryError();
                return;
            } else if(activity.reviewSlotIndex == 12) {
                File file = new File(activity.picturePath12);
                if(file.exists())
                    activity.setReviewPath(12, activity.picturePath12);
            }
        }

        // A zero delay queues afterSaveRunnable to run after this callback returns instead of running
        // it now.
        activity.handler.postDelayed(activity.afterSaveRunnable, 0);

        // thumbnail is an activity field shared with the other tasks, so it may still hold an
        // earlier save's image when this task made none.
        if(activity.thumbnail != null) {
            // The colour is looked up by name plus themeColor. The two-argument getColor
            // needs API 23.
            int id = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.timerProgress.setProgressColor(activity.getResources().getColor(id, activity.getTheme()));
            } else {
                activity.timerProgress.setProgressColor(activity.getResources().getColor(id));
            }

            activity.timerProgress.setProgress(0.0f);
            // The timer ring and timerRunning are reset only on this branch.
            activity.timerRunning = false;

            // A skipped save leaves the gallery button showing the previous thumbnail.
            if(!activity.skipSave) {
                activity.galleryButton.setImageBitmap(activity.thumbnail);
            }
        }

        // Frees slot 12 for a new shot. The out-of-memory return never reaches this line.
        activity.shotSlot12Used = false;

        // The slot is freed first, so allSavesFinished already sees this save as done.
        if(activity.allSavesFinished())
            activity.savingIndicator.setVisibility(View.GONE);

        activity.updateShotCounter();

        // Index 20 dims the shutter button and below 20 shows it fully. Above 20 its alpha is left
        // as it is.
        if(activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if(activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        // These flags are reset last. Returning skipSave to false lets the next task save
        // normally.
        activity.savingInProgress = false;
        activity.skipSave = false;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground, so the counter and shutter are updated
        // before the save starts.
        activity.updateShotCounter();

        if(activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if(activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        // Without a filter the focus reset happens here, because onPostExecute does it only when
        // filterEnabled is set.
        if(!activity.filterEnabled && !activity.touchFocusActive && !activity.continuousShooting) {
            activity.resetFocusArea();
            try {
                if(activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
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
}

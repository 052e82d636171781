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
 * Saves slot Two's capture off the UI thread. params[0] is the capture mode; only "normal" and
 * "continuous" are tested.
 */
public class PhotoSaveTaskTwo extends AsyncTask<String, Void, String> {
    final MainActivity activity;

    public PhotoSaveTaskTwo(MainActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // With check_shoot on, every mode except continuous skips decoding. Only "normal" copies
            // reviewBitmap13 in; other modes keep pictureBitmap13 as it is.
            if(activity.preferences.getBoolean("check_shoot",false) && !params[0].equals("continuous")) {
                if(activity.preferences.getBoolean("check_shoot",false) && params[0].equals("normal"))
                    activity.pictureBitmap13 = activity.reviewBitmap13;
            } else {
                // Without JPEG data nothing is saved. A null result makes onPostExecute restart the
                // preview unless reviewSlotIndex is 13.
                if(MainActivity.shotData13 == null) return null;
                activity.rotationMatrix = new Matrix();

                if (params[0].equals("normal") || params[0].equals("continuous")) {
                    activity.pictureBitmap13 = BitmapFactory.decodeByteArray(MainActivity.shotData13, 0, MainActivity.shotData13.length,  activity.decodeOptions);
                }

                //adjust rotation
                if(activity.frontCamera) {
                    if(activity.preferences.getBoolean("landscape",false)) {
                        // Example: mirrored landscape with orientation 270 and getQuarterTurns() 1 gives
                        // 270 - 90 + 90 = 270 degrees.
                        activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (activity.rotationState13.getQuarterTurns() % 4) * 90);
                    } else {
                        activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (activity.rotationState13.getQuarterTurns() % 4) * 90);
                    }
                } else {
                    if(activity.preferences.getBoolean("landscape",false)) {
                        activity.rotationMatrix.postRotate(activity.rotationOffset + ((5 - activity.rotationState13.getQuarterTurns()) % 4) * 90);
                    } else {
                        activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + ((5 - activity.rotationState13.getQuarterTurns()) % 4) * 90);
                    }
                }

                // Replaces pictureBitmap13 with a filtered, rotated copy. rotationMatrix is an activity
                // field that every save task rebuilds.
                activity.pictureBitmap13 = Bitmap.createBitmap(activity.pictureBitmap13, 0, 0, activity.pictureBitmap13.getWidth(), activity.pictureBitmap13.getHeight(), activity.rotationMatrix, true);
            }

            // Returns null without writing. onPostExecute clears skipSave at its end.
            if(activity.skipSave) {
                return null;
            } else {
                activity.picturePath13 = activity.createOutputPath();
                if(activity.filterEnabled) {
                    // The preview stops and GL renders on demand while processing runs. onPostExecute
                    // restores continuous rendering and reattaches the camera.
                    if((!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        activity.camera.stopPreview();
                        activity.pictureBitmap13 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap13);
                    }
                }
                activity.saveBitmap(activity.pictureBitmap13, activity.picturePath13, params[0]);
                activity.addToGallery(activity.picturePath13);

                //generate thumnail
                int w = activity.pictureBitmap13.getWidth();
                int h = activity.pictureBitmap13.getHeight();
                // Crops a centred square and scales its side to 200. Example: 3000x4000 gives dim
                // 3000, offsets 0 and 500, scale 200/3000, so the result is 200x200.
                float scale = Math.max((float) 200 / w, (float) 200 / h);
                int dim = Math.min(w, h);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                activity.thumbnail = Bitmap.createBitmap(activity.pictureBitmap13, (w - dim) / 2, (h - dim) / 2,
                        dim, dim, matrix, true);

                // In check-shoot normal mode pictureBitmap13 is reviewBitmap13, so it is kept and only
                // reviewData13 is dropped.
                if(activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
                    MainActivity.reviewData13 = null;
                } else if(!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous")) {
                    // The thumbnail has to be made before this recycle because it reads pictureBitmap13.
                    if (activity.pictureBitmap13 != null) {
                        activity.pictureBitmap13.recycle();
                        activity.pictureBitmap13 = null;
                    }
                    MainActivity.shotData13 = null;
                }
                return "save_ok";

            }
        } catch (OutOfMemoryError e) {
            return "outofmemory";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if(activity.filterEnabled) {
            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            activity.gpuImage.setUpCamera(activity.camera);

            // Continuous-picture focus is set only if the device supports it and focus is neither
            // locked nor busy.
            if(!activity.touchFocusActive && !activity.continuousShooting) {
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

        try {
            // Out of memory ends here. The preview restarts, and shotSlot13Used, savingInProgress and
            // skipSave stay as they are.
            if(result != null && result.equals("outofmemory")) {
                activity.showOutOfMemoryError();
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        if (activity.reviewShown13) {
            try {
                File file = new File(activity.picturePath13);
                if(file.exists())
                    activity.setReviewPath(13, activity.picturePath13);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // With reviewSlotIndex 13, a null result still shows the photo if its file exists, and the
        // reset steps below still run.
        // A skipped save (skipSave) is no failure either and runs them too.
        if(result == null) {
            if(activity.reviewSlotIndex != 13 && !activity.skipSave) {
                activity.showOutOfMemoryError();
                return;
            } else if(activity.reviewSlotIndex == 13) {
                File file = new File(activity.picturePath13);
                if(file.exists()) {
                    activity.setReviewPath(13, activity.picturePath13);
                }
            }
        }

        // A zero delay queues afterSaveRunnable to run after this callback returns instead of running
        // it now.
        activity.handler.postDelayed(activity.afterSaveRunnable, 0);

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
            activity.timerRunning = false;

            // skipSave is read here before being cleared at the end, so a skipped save leaves the
            // thumbnail view unchanged.
            if(!activity.skipSave) {
                activity.galleryButton.setImageBitmap(activity.thumbnail);
            }
        }

        activity.shotSlot13Used = false;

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

        activity.savingInProgress = false;
        activity.skipSave = false;
    }

    @Override
    protected void onPreExecute() {
        activity.updateShotCounter();

        if(activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if(activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        // With preview in use, the focus reset happens in onPostExecute instead.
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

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
 * Saves slot Four's capture off the UI thread. params[0] is the capture mode; only "normal" and
 * "continuous" are tested.
 */
public class PhotoSaveTaskFour extends AsyncTask<String, Void, String> {
    final MainActivity activity;

    public PhotoSaveTaskFour(MainActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    protected String doInBackground(String... params) {
        // With check_shoot on, every mode except continuous skips decoding. Only "normal" copies
        // reviewBitmap15 in; other modes keep pictureBitmap15 as it is.
        if(activity.preferences.getBoolean("check_shoot",false) && !params[0].equals("continuous")) {
            if(activity.preferences.getBoolean("check_shoot",false) && params[0].equals("normal"))
                activity.pictureBitmap15 = activity.reviewBitmap15;
        } else try {
            // Without JPEG data nothing is saved. A null result makes onPostExecute restart the
            // preview unless reviewSlotIndex is 15.
            if (MainActivity.shotData15 == null) return null;
            activity.rotationMatrix = new Matrix();

            if (params[0].equals("normal") || params[0].equals("continuous")) {
                activity.pictureBitmap15 = BitmapFactory.decodeByteArray(MainActivity.shotData15, 0, MainActivity.shotData15.length, activity.decodeOptions);
            }

            //adjust rotation
            if (activity.frontCamera) {
                if (activity.preferences.getBoolean("landscape", false)) {
                    activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (activity.rotationState15.getQuarterTurns() % 4) * 90);
                } else {
                    // Example: mirrored portrait with orientation 270 and getQuarterTurns() 2 gives
                    // 270 - 180 + 180 = 270 degrees.
                    activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (activity.rotationState15.getQuarterTurns() % 4) * 90);
                }
            } else {
                if (activity.preferences.getBoolean("landscape", false)) {
                    activity.rotationMatrix.postRotate(activity.rotationOffset + ((5 - activity.rotationState15.getQuarterTurns()) % 4) * 90);
                } else {
                    activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + ((5 - activity.rotationState15.getQuarterTurns()) % 4) * 90);
                }
            }

            // Replaces pictureBitmap15 with a filtered, rotated copy. rotationMatrix is an activity
            // field that every save task rebuilds.
            activity.pictureBitmap15 = Bitmap.createBitmap(activity.pictureBitmap15, 0, 0, activity.pictureBitmap15.getWidth(), activity.pictureBitmap15.getHeight(), activity.rotationMatrix, true);
        } catch (OutOfMemoryError e) {
            return "outofmemory";
        }

        // Returns null without writing. onPostExecute clears skipSave at its end.
        if (activity.skipSave) {
            return null;
        } else {
            try {
                activity.picturePath15 = activity.createOutputPath();
                if (activity.filterEnabled) {
                    // The preview stops and GL renders on demand while processing runs.
                    // onPostExecute restores continuous rendering and reattaches the camera.
                    if ((!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
                        activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        activity.camera.stopPreview();
                        activity.pictureBitmap15 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap15);
                    }
                }
                activity.saveBitmap(activity.pictureBitmap15, activity.picturePath15, params[0]);
                activity.addToGallery(activity.picturePath15);

                //generate thumnail
                int w = activity.pictureBitmap15.getWidth();
                int h = activity.pictureBitmap15.getHeight();
                // Crops a centred square and scales its side to 200. Example: 1600x1200 gives dim
                // 1200, offsets 200 and 0, scale 200/1200, so the result is 200x200.
                float scale = Math.max((float) 200 / w, (float) 200 / h);
                int dim = Math.min(w, h);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                activity.thumbnail = Bitmap.createBitmap(activity.pictureBitmap15, (w - dim) / 2, (h - dim) / 2,
                        dim, dim, matrix, true);

                // In check-shoot normal mode pictureBitmap15 is reviewBitmap15, so it is kept and only
                // reviewData15 is dropped.
                if (activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
                    MainActivity.reviewData15 = null;
                } else if (!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous")) {
                    // The thumbnail has to be made before this recycle because it reads
                    // pictureBitmap15.
                    if (activity.pictureBitmap15 != null) {
                        activity.pictureBitmap15.recycle();
                        activity.pictureBitmap15 = null;
                    }
                    MainActivity.shotData15 = null;
                }
                return "save_ok";
            } catch (OutOfMemoryError e) {
                return "outofmemory";
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.filterEnabled) {
            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            activity.gpuImage.setUpCamera(activity.camera);

            // Continuous-picture focus is set only if the device supports it and focus is neither
            // locked nor busy.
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
            // Out of memory ends here. The preview restarts, and shotSlot15Used, savingInProgress and
            // skipSave stay as they are.
            if(result != null && result.equals("outofmemory")) {
                activity.showOutOfMemoryError();
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        if (activity.reviewShown15) {
            try {
                File file = new File(activity.picturePath15);
                if(file.exists())
                    activity.setReviewPath(15, activity.picturePath15);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // With reviewSlotIndex 15, a null result still shows the photo if its file exists, and the
        // reset steps below still run.
        if(result == null) {
            if(activity.reviewSlotIndex != 15 && !activity.skipSave) {
                activity.showOutOfMemoryError();
                return;
            } else if(activity.reviewSlotIndex == 15) {
                File file = new File(activity.picturePath15);
                if(file.exists())
                    activity.setReviewPath(15, activity.picturePath15);
            }
        }

        // A zero delay queues afterSaveRunnable to run after this callback returns instead of running
        // it now.
        activity.handler.postDelayed(activity.afterSaveRunnable, 0);

        if(activity.thumbnail != null) {
            // The colour is looked up by name plus themeColor. The two-argument getColor
            // needs API 23, so older versions use the one-argument form.
            int id = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.timerProgress.setProgressColor(activity.getResources().getColor(id, activity.getTheme()));
            } else {
                //noinspection deprecation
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

        activity.shotSlot15Used = false;

        if (activity.allSavesFinished())
            activity.savingIndicator.setVisibility(View.GONE);

        activity.updateShotCounter();

        // Index 20 dims the shutter button and below 20 shows it fully. Above 20 its alpha is left
        // as it is.
        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        activity.savingInProgress = false;
        activity.skipSave = false;
    }

    @Override
    protected void onPreExecute() {
        activity.updateShotCounter();

        if (activity.shotCount == 20) {
            activity.shutterButton.setAlpha(0.3f);
        } else if (activity.shotCount < 20) {
            activity.shutterButton.setAlpha(1.0f);
        }

        // With preview in use, the focus reset happens in onPostExecute instead.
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
}

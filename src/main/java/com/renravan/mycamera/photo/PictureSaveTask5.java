/*
 * Prepares and saves the capture for shot slot 5: shotData5 is decoded, or reviewBitmap5 is reused
 * in the review flow. The picture is rotated, filtered when a GPU filter is on, written to
 * picturePath5, and turned into a square thumbnail for the gallery button. AsyncTask sets the
 * order: onPreExecute on the UI thread refreshes the counter and focus, doInBackground runs
 * processPicture off the UI thread, and onPostExecute passes "save_ok", "outofmemory" or null to
 * onPictureSaved. All working state is in MainActivity fields; rotationMatrix, thumbnailBitmap and
 * skipSave are shared with the other numbered save tasks.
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
 * Raw AsyncTask, so the mode string passed to execute reaches doInBackground as an Object and is
 * cast there.
 */
public class PictureSaveTask5 extends AsyncTask {
  final MainActivity activity;

  public PictureSaveTask5(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The mode is params[0]. A fresh decode is used unless check_shoot is on and the mode is
   * "normal", in which case reviewBitmap5 is saved unchanged. Null means nothing was written:
   * either shotData5 was empty or skipSave was set.
   */
  protected String processPicture(String... params) {
    String result;

    // "continuous" forces the decode path even when check_shoot is on.
    if((!this.activity.preferences.getBoolean("check_shoot", false)) || (params[0].equals("continuous"))) {
      // This null later makes onPictureSaved report the memory error, unless slot 5 is under
      // review or skipSave is set.
      if(MainActivity.shotData5 == null) {
        return null;
      }

      this.activity.rotationMatrix = new Matrix();

      // Modes other than these two skip decoding and rotate the bitmap already stored in
      // pictureBitmap5.
      if(params[0].equals("normal") || params[0].equals("continuous")) {

        this.activity.pictureBitmap5 = BitmapFactory.decodeByteArray(MainActivity.shotData5, 0, MainActivity.shotData5.length, this.activity.decodeOptions);

      }

      // Back camera adds (5 - q) % 4 * 90 to rotationOffset: q = 0 gives +90, q = 1 gives +0, q =
      // 2 gives +270, and q = 3 gives +180. Portrait subtracts another 90. The front camera uses q
      // % 4 * 90 and subtracts 90 in landscape or 180 in portrait.
      if(!this.activity.frontCamera) {
        if(this.activity.preferences.getBoolean("landscape", false)) {

            this.activity.rotationMatrix.postRotate((float)this.activity.rotationOffset + (5 - this.activity.rotationState5.getQuarterTurns()) % 4 * 90);

        } else {
          this.activity.rotationMatrix.postRotate(((float)this.activity.rotationOffset - 90.0F) + (float)((5 - this.activity.rotationState5.getQuarterTurns()) % 4 * 90));
        }
      } else if(this.activity.preferences.getBoolean("landscape", false)) {

          this.activity.rotationMatrix.postRotate(this.activity.rotationOffset - 90.0F + (float)(this.activity.rotationState5.getQuarterTurns() % 4 * 90));

      } else {

          this.activity.rotationMatrix.postRotate(this.activity.rotationOffset - 180 + (float)(this.activity.rotationState5.getQuarterTurns() % 4 * 90));

      }

      // A new rotated bitmap replaces pictureBitmap5; quarter turns of 90 or 270 swap its width
      // and height.
      this.activity.pictureBitmap5 = Bitmap.createBitmap(this.activity.pictureBitmap5, 0, 0, this.activity.pictureBitmap5.getWidth(), this.activity.pictureBitmap5.getHeight(), this.activity.rotationMatrix, true);
    } else if(this.activity.preferences.getBoolean("check_shoot", false) && (params[0].equals("normal"))) {
      // The review bitmap is already oriented, and the filter branch below excludes this case as
      // well.
      this.activity.pictureBitmap5 = this.activity.reviewBitmap5;
    }

    // With skipSave set, no path is created and no file is written.
    if(this.activity.skipSave) {
      return null;
    } else {
        this.activity.picturePath5 = this.activity.createOutputPath();

      // The filter runs only on freshly decoded shots. The surface is put into on-demand rendering
      // and the preview stopped first; onPictureSaved restores both.
      if(this.activity.filterEnabled && (!this.activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
        this.activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.activity.camera.stopPreview();
        this.activity.pictureBitmap5 = this.activity.gpuImage.getBitmapWithFilterApplied(this.activity.pictureBitmap5);
      }

      // ファイルに保存する。
      this.activity.saveBitmap(this.activity.pictureBitmap5, this.activity.picturePath5, params[0]);
      // Registered only after saveBitmap has produced the file.
      this.activity.addToGallery(this.activity.picturePath5);

        // プレビューイメージのサイズを調整
        int width = this.activity.pictureBitmap5.getWidth();
        int height = this.activity.pictureBitmap5.getHeight();
        int target = 200;
        // Scaling by the larger ratio makes the short side 200. For 3000x4000 this gives scale
        // 0.0667, cropX 0, cropY 500 and a 3000 square, so the thumbnail is 200x200.
        float scale = Math.max((float) target / (float) width, (float) target / (float) height);

        int cropX = (width - Math.min(width, height)) / 2;
        int cropY = (height - Math.min(width, height)) / 2;
        int cropWidth = Math.min(width, height);
        int cropHeight = Math.min(width, height);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        this.activity.thumbnailBitmap = Bitmap.createBitmap(this.activity.pictureBitmap5, cropX, cropY, cropWidth, cropHeight, matrix, true);

        // メモリ不足の場合は outofmemory のまま返す
        result = "outofmemory";
        // Only this cleanup can leave the preset "outofmemory" in place; earlier OutOfMemoryErrors
        // are caught by doInBackground instead.
        try {
          // In the review case pictureBitmap5 is reviewBitmap5 itself, so it is not recycled and
          // only reviewData5 is cleared.
          if (this.activity.preferences.getBoolean("check_shoot", false) && (params[0].equals("normal"))) {

            MainActivity.reviewData5 = null;
          } else if (!this.activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous")) {
            // The decoded bitmap's pixels are freed and shotData5 is nulled, so a rerun without a
            // new capture returns null.
            if (this.activity.pictureBitmap5 != null) {
              this.activity.pictureBitmap5.recycle();
              this.activity.pictureBitmap5 = null;
            }

            MainActivity.shotData5 = null;
          }
          result = "save_ok";
        } catch (OutOfMemoryError e) {
        }
    }

    return result;
  }

  /**
   * Runs on the UI thread with processPicture's result and decides between the error dialog, the
   * review path and the normal UI refresh.
   */
  protected void onPictureSaved(String result) {
      // Reverses processPicture's filter setup: continuous rendering returns and gpuImage receives
      // the camera again.
      if(this.activity.filterEnabled) {
          this.activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
          this.activity.gpuImage.setUpCamera(this.activity.camera);

          // Focus goes back to continuous-picture only when neither touch focus nor a burst is
          // active and the mode is supported; camera exceptions are swallowed.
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

    // Returning here skips the slot-flag, savingInProgress and skipSave resets and the
    // afterSaveRunnable post.
    try {
      if (result != null) {
        if (result.equals("outofmemory")) {
            this.activity.showOutOfMemoryError();
            return;
        }
      }
    } catch (Exception e) {
      e.getStackTrace();
    }

    // setReviewPath is called only when the saved file exists on disk.
    if(this.activity.reviewShown5) {
      try {
        File file = new File(this.activity.picturePath5);
        if(file.exists()) {
            this.activity.setReviewPath(5, this.activity.picturePath5);
        }
      } catch(Exception e) {
          e.getStackTrace();
      }
    }

    // A null result with no skipSave outside review slot 5 means the shot data was missing, so an
    // error is shown. When slot 5 is the review slot, the file is recorded if it exists. Otherwise
    // execution continues.
    if(result == null) {
      if(this.activity.reviewSlotIndex != 5 && !this.activity.skipSave) {
          this.activity.showOutOfMemoryError();
          return;
      } else if(this.activity.reviewSlotIndex == 5) {
        File file = new File(this.activity.picturePath5);
        if(file.exists()) {
            this.activity.setReviewPath(5, this.activity.picturePath5);
        }
      }
    }

    // Posting with delay 0 queues the runnable to run after this callback finishes.
    this.activity.handler.postDelayed(this.activity.afterSaveRunnable, 0L);
    if(this.activity.thumbnailBitmap != null) {
      // The timer colour resource is looked up by name from themeColor; the themed getColor
      // overload is used only on API 23 (M) and later.
      int colorId = this.activity.getResources().getIdentifier("@color/color_timer_progress_" + this.activity.themeColor, "color", this.activity.getPackageName());
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          this.activity.timerProgress.setProgressColor(this.activity.getResources().getColor(colorId, this.activity.getTheme()));
      } else {
          this.activity.timerProgress.setProgressColor(this.activity.getResources().getColor(colorId));
      }

      this.activity.timerProgress.setProgress(0.0F);
      this.activity.timerRunning = false;
      if(!this.activity.skipSave) {
          this.activity.galleryButton.setImageBitmap(this.activity.thumbnailBitmap);
      }
    }

    // The slot is marked free before allSavesFinished decides whether the saving indicator can be
    // hidden.
    this.activity.shotSlot5Used = false;

    if(this.activity.allSavesFinished()) {
        this.activity.savingIndicator.setVisibility(View.GONE);
    }
      this.activity.updateShotCounter();
    // Exactly 20 shots dims the shutter to 0.3, fewer restores full opacity, and more than 20
    // leaves the alpha unchanged.
    if(this.activity.shotCount == 20)
    {
     this.activity.shutterButton.setAlpha(0.3F);
    }
    else if(this.activity.shotCount < 20)
    {
     this.activity.shutterButton.setAlpha(1.0F);
    }
      // skipSave is cleared only at the very end, after it has already decided whether the gallery
      // thumbnail was replaced.
      this.activity.savingInProgress=false;
      this.activity.skipSave=false;
  }

  /**
   * UI thread, before the background work starts. With no filter the focus is reset here; with a
   * filter the same reset waits for onPictureSaved.
   */
  @Override
  protected void onPreExecute() {
    this.activity.updateShotCounter();
    if(this.activity.shotCount == 20)
    {
     this.activity.shutterButton.setAlpha(0.3F);
    }
    else if(this.activity.shotCount < 20)
    {
     this.activity.shutterButton.setAlpha(1.0F);
    }
    if(!this.activity.filterEnabled && !this.activity.touchFocusActive && !this.activity.continuousShooting) {
      // オートフォーカスを実行していない状態から呼び出された場合は、フォーカスを解除しておく
      this.activity.resetFocusArea();
      try {
        if(this.activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")) {
            this.activity.touchFocusActive = false;
            this.activity.focusInProgress = false;
            this.activity.camera.cancelAutoFocus();
            this.activity.cameraParameters.setFocusMode("continuous-picture");
            this.activity.camera.setParameters(this.activity.cameraParameters);
          }
      } catch (Exception e){
        e.getStackTrace();
      }
    }
  }

  /**
   * Any OutOfMemoryError escaping processPicture is turned into "outofmemory".
   */
  @Override
  protected Object doInBackground(Object[] params) {
    try {
      return this.processPicture((String) params[0]);
    } catch (OutOfMemoryError e) {
      return "outofmemory";
    }
  }

  /**
   * Delivers the background result to onPictureSaved on the UI thread.
   */
  @Override
  protected void onPostExecute(Object result) {
    this.onPictureSaved((String)result);
  }
}

package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.renravan.mycamera.MainActivity;

import java.io.File;

public class PictureSaveTask5 extends AsyncTask {
  final MainActivity activity;

  public PictureSaveTask5(MainActivity activity) {
    this.activity = activity;
  }

  protected String processPicture(String... params) {
    String result;

    if((!this.activity.preferences.getBoolean("check_shoot", false)) || (params[0].equals("continuous"))) {
      if(MainActivity.pictureData5 == null) {
        return null;
      }

      this.activity.rotationMatrix = new Matrix();

      if(params[0].equals("normal") || params[0].equals("continuous")) {

        this.activity.picture5 = BitmapFactory.decodeByteArray(MainActivity.pictureData5, 0, MainActivity.pictureData5.length, this.activity.decodeOptions);

      }

      if(!this.activity.isFrontCamera) {
        if(this.activity.preferences.getBoolean("landscape", false)) {

            this.activity.rotationMatrix.postRotate((float)this.activity.baseRotation + (5 - this.activity.rotationState5.getRotation()) % 4 * 90);

        } else {
          this.activity.rotationMatrix.postRotate(((float)this.activity.baseRotation - 90.0F) + (float)((5 - this.activity.rotationState5.getRotation()) % 4 * 90));
        }
      } else if(this.activity.preferences.getBoolean("landscape", false)) {

          this.activity.rotationMatrix.postRotate(this.activity.baseRotation - 90.0F + (float)(this.activity.rotationState5.getRotation() % 4 * 90));

      } else {

          this.activity.rotationMatrix.postRotate(this.activity.baseRotation - 180 + (float)(this.activity.rotationState5.getRotation() % 4 * 90));

      }

      this.activity.picture5 = Bitmap.createBitmap(this.activity.picture5, 0, 0, this.activity.picture5.getWidth(), this.activity.picture5.getHeight(), this.activity.rotationMatrix, true);
    } else if(this.activity.preferences.getBoolean("check_shoot", false) && (params[0].equals("normal"))) {
      this.activity.picture5 = this.activity.checkedPicture5;
    }

    if(this.activity.discardPicture) {
      return null;
    } else {
        this.activity.picturePath5 = this.activity.createOutputPath();

      if(this.activity.previewRunning && (!this.activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
        this.activity.glSurfaceView.setRenderMode(0);
        this.activity.camera.stopPreview();
        this.activity.picture5 = this.activity.imageFilter.apply(this.activity.picture5);
      }

      // ファイルに保存する。
      this.activity.saveBitmap(this.activity.picture5, this.activity.picturePath5, params[0]);
      this.activity.registerPicture(this.activity.picturePath5);

        // プレビューイメージのサイズを調整
        int width = this.activity.picture5.getWidth();
        int height = this.activity.picture5.getHeight();
        int target = 200;
        float scale = Math.max((float) target / (float) width, (float) target / (float) height);

        int headY = (width - Math.min(width, height)) / 2;
        int headX = (height - Math.min(width, height)) / 2;
        int afWidth = Math.min(width, height);
        int afHeight = Math.min(width, height);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        this.activity.thumbnailBitmap = Bitmap.createBitmap(this.activity.picture5, headY, headX, afWidth, afHeight, matrix, true);

        // メモリ不足の場合は outofmemory のまま返す
        result = "outofmemory";
        try {
          if (this.activity.preferences.getBoolean("check_shoot", false) && (params[0].equals("normal"))) {

            MainActivity.checkData5 = null;
          } else if (!this.activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous")) {
            if (this.activity.picture5 != null) {
              this.activity.picture5.recycle();
              this.activity.picture5 = null;
            }

            MainActivity.pictureData5 = null;
          }
          result = "save_ok";
        } catch (OutOfMemoryError e) {
        }
    }

    return result;
  }

  protected void onPictureSaved(String success) {
      if(this.activity.previewRunning) {
          this.activity.glSurfaceView.setRenderMode(1);
          this.activity.cameraRenderer.setCamera(this.activity.camera);

          if (!this.activity.autoFocusing && !this.activity.continuousShooting) {
              this.activity.resetFocus();
              try {
                  if (this.activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")) {
                      this.activity.autoFocusing = false;
                      this.activity.focusLocked = false;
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
      if (success != null) {
        if (success.equals("outofmemory")) {
            this.activity.onSaveFailed();
            return;
        }
      }
    } catch (Exception e) {
      e.getStackTrace();
    }

    if(this.activity.notifyFileSaved5) {
      try {
        File sd = new File(this.activity.picturePath5);
        if(sd.exists()) {
            this.activity.onPictureFileSaved5(this.activity.picturePath5);
        }
      } catch(Exception e) {
          e.getStackTrace();
      }
    }

    if(success == null) {
      if(this.activity.activeSlot != 5) {
          this.activity.onSaveFailed();
          return;
      } else if(this.activity.activeSlot == 5) {
        File sd = new File(this.activity.picturePath5);
        if(sd.exists()) {
            this.activity.onPictureFileSaved5(this.activity.picturePath5);
        }
      }
    }

    this.activity.handler.postDelayed(this.activity.afterSaveRunnable, 0L);
    if(this.activity.thumbnailBitmap != null) {
      int colorId = this.activity.getResources().getIdentifier("@color/color_timer_progress_" + this.activity.themeColorIndex, "color", this.activity.getPackageName());
      if(Build.VERSION.SDK_INT >= 23) {
          this.activity.timerProgress.setProgressColor(this.activity.getResources().getColor(colorId, this.activity.getTheme()));
      } else {
          this.activity.timerProgress.setProgressColor(this.activity.getResources().getColor(colorId));
      }

      this.activity.timerProgress.setProgress(0.0F);
      this.activity.timerProgressing = false;
      if(!this.activity.discardPicture) {
          this.activity.thumbnailView.setImageBitmap(this.activity.thumbnailBitmap);
      }
    }

    this.activity.saving5 = false;

    if(this.activity.isTimerShooting()) {
        this.activity.timerOverlay.setVisibility(8);
    }
      this.activity.updateShutterState();
    if(this.activity.savingCount == 20)
    {
     this.activity.shutterButton.setAlpha(0.3F);
    }
    else if(this.activity.savingCount < 20)
    {
     this.activity.shutterButton.setAlpha(1.0F);
    }
      this.activity.saving=false;
      this.activity.discardPicture=false;
  }

  @Override
  protected void onPreExecute() {
    this.activity.updateShutterState();
    if(this.activity.savingCount == 20)
    {
     this.activity.shutterButton.setAlpha(0.3F);
    }
    else if(this.activity.savingCount < 20)
    {
     this.activity.shutterButton.setAlpha(1.0F);
    }
    if(!this.activity.previewRunning && !this.activity.autoFocusing && !this.activity.continuousShooting) {
      // オートフォーカスを実行していない状態から呼び出された場合は、フォーカスを解除しておく
      this.activity.resetFocus();
      try {
        if(this.activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")) {
            this.activity.autoFocusing = false;
            this.activity.focusLocked = false;
            this.activity.camera.cancelAutoFocus();
            this.activity.cameraParameters.setFocusMode("continuous-picture");
            this.activity.camera.setParameters(this.activity.cameraParameters);
          }
      } catch (Exception e){
        e.getStackTrace();
      }
    }
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return this.processPicture((String[])((String[])params));
  }

  @Override
  protected void onPostExecute(Object result) {
    this.onPictureSaved((String)result);
  }
}

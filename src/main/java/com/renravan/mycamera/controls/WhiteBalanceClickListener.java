/*
 * Steps the stored "white_balance" value through 1 to 5 on each tap, updates the settings row
 * label and icon, and pushes the matching mode to the camera. The preview is stopped, the
 * parameters are read, set and written back, and the preview is restarted. The restart is direct,
 * or goes through the GPU image path when filterEnabled is set. A WhiteBalanceDelayedTask then
 * runs updateCameraState 400 ms later. A failure anywhere in this camera sequence goes to
 * handleCameraError.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class WhiteBalanceClickListener implements View.OnClickListener {

    // 멤버 변수 선언부
    final MainActivity activity;


    public WhiteBalanceClickListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        // wb stays null when the stored value is outside 1 to 5. In that case no branch runs,
        // nothing new is written, and the support check below falls through to auto if the camera
        // lists it.
        String wb = null;

        // SharedPreferences 값을 끝날때마다 업데이트하여 줌으로써 순차적으로 화이트 밸런스의 다양한 설정이 변경되도록 구현한다.
        // 동시에 디자인적인 부분도 변경해주는 코드가 이어진다.
        SharedPreferences.Editor editor = activity.preferences.edit();
        // The camera mode is the one for the newly stored number. Stored 1 selects cloudy and
        // writes 2, and stored 5 wraps to auto and writes 1. So stored numbers 1 to 5 mean auto,
        // cloudy, daylight, fluorescent and incandescent.
        if (activity.preferences.getInt("white_balance", 1) == 5) {
            wb = Camera.Parameters.WHITE_BALANCE_AUTO;
            editor.putInt("white_balance", 1);
            activity.message = activity.resources.getString(R.string.string_set_common_auto);
            activity.whiteBalanceText.setText("");
            activity.whiteBalanceText.append(activity.message);
            activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_auto);
        } else if (activity.preferences.getInt("white_balance", 1) == 1) {
            wb = Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
            editor.putInt("white_balance", 2);
            activity.message = activity.resources.getString(R.string.string_set_white_balance_cloudy);
            activity.whiteBalanceText.setText("");
            activity.whiteBalanceText.append(activity.message);
            activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_cloudy);
        } else if (activity.preferences.getInt("white_balance", 1) == 2) {
            wb = Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
            editor.putInt("white_balance", 3);
            activity.message = activity.resources.getString(R.string.string_set_white_balance_sun);
            activity.whiteBalanceText.setText("");
            activity.whiteBalanceText.append(activity.message);
            activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_sun);
        } else if (activity.preferences.getInt("white_balance", 1) == 3) {
            wb = Camera.Parameters.WHITE_BALANCE_FLUORESCENT;
            editor.putInt("white_balance", 4);
            activity.message = activity.resources.getString(R.string.string_set_white_balance_fluorescent);
            activity.whiteBalanceText.setText("");
            activity.whiteBalanceText.append(activity.message);
            activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_fluorescent);
        } else if (activity.preferences.getInt("white_balance", 1) == 4) {
            wb = Camera.Parameters.WHITE_BALANCE_INCANDESCENT;
            editor.putInt("white_balance", 5);
            activity.message = activity.resources.getString(R.string.string_set_white_balance_incandescent);
            activity.whiteBalanceText.setText("");
            activity.whiteBalanceText.append(activity.message);
            activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_incandescent);
        }

        //WB 설정 정보를 SharedPreferences 에 저장한다.
        editor.apply();


        // 프리뷰를 멈추고 카메라에 화이트 밸런스를 적용한다.
        try {

            // Parameters are changed while the preview is stopped, and the preview is started
            // again below on both the filtered and the unfiltered paths.
            activity.camera.stopPreview();

            // 카메라 파라미터를 얻어오고 실패하면 오류 처리를 호출한다.
            try {
                // On failure, handleCameraError is called here and the steps below still run.
                activity.cameraParameters = activity.camera.getParameters();
            } catch (Exception e1) {
                activity.handleCameraError();
            }

            // 지원되는 값이면 적용하고 아니면 자동으로 설정한다.
            if (activity.cameraParameters.getSupportedWhiteBalance().contains(wb)) {
                activity.cameraParameters.setWhiteBalance(wb);
                activity.camera.setParameters(activity.cameraParameters);
            } else if (activity.cameraParameters.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                activity.cameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                activity.camera.setParameters(activity.cameraParameters);
            }

            // 플래그에 따라 일반 프리뷰 또는 GL 프리뷰를 다시 시작한다.
            if (activity.filterEnabled == false) {
                activity.camera.startPreview();
            } else if (activity.filterEnabled == true) {
                // With filtering on, the camera is handed to gpuImage and the GL view renders
                // continuously, instead of startPreview being called directly.
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                activity.gpuImage.setUpCamera(activity.camera);
            }
            // updateCameraState runs 400 ms later on the looper of the thread that created this
            // Handler.
            new Handler().postDelayed(new WhiteBalanceDelayedTask(this), 400);

        } catch (Exception e1) {
            // 카메라를 다시 열어 프리뷰가 다시 실행되게 한다.
            activity.handleCameraError();
        }

    }
}

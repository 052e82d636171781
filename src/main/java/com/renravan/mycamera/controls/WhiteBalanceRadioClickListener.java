/*
 * Applies the white balance choice bound to one radio row when that row is tapped, then closes the
 * settings panel. The fixed whiteBalance number, 1 to 5, decides which radio shows as on and is
 * stored as "white_balance". It also selects the camera mode, label text and icon. The camera step
 * matches the cycling listener: stop the preview, read and write parameters with a fallback to
 * auto, restart the preview or the GPU path, then post a task 400 ms later.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class WhiteBalanceRadioClickListener implements View.OnClickListener {

    // 변수 선언부
    final MainActivity activity;
    /**
     * Fixed for each listener when it is constructed. As the switch below maps them, 1 to 5 stand
     * for auto, cloudy, daylight, fluorescent and incandescent.
     */
    private int whiteBalance;


    public WhiteBalanceRadioClickListener(MainActivity activity, int whiteBalance) {
        this.activity = activity;
        this.whiteBalance = whiteBalance;
    }


    @Override
    public void onClick(View v) {

        // 선택된 항목의 라디오 버튼만 켜고 나머지는 끈다.
        activity.wbAutoRadio.setImageResource(whiteBalance == 1 ? R.drawable.radio_on : R.drawable.radio_off);
        // Each radio is set by its own comparison, so exactly one shows on for values 1 to 5, and
        // all five show off for any other value.
        activity.wbCloudyRadio.setImageResource(whiteBalance == 2 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.wbSunRadio.setImageResource(whiteBalance == 3 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.wbFluorescentRadio.setImageResource(whiteBalance == 4 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.wbIncandescentRadio.setImageResource(whiteBalance == 5 ? R.drawable.radio_on : R.drawable.radio_off);

        // SharedPreferences 설정 정보를 사용자가 선택한 라디오 버튼의 설정값으로 한다.
        SharedPreferences.Editor editor = activity.preferences.edit();
        // The choice is stored directly rather than stepped, so the cycling listener's next tap
        // continues from this value.
        editor.putInt("white_balance", whiteBalance);
        editor.apply();

        String wb;
        int textId = 0;
        int iconId;

        // 선택값에 맞는 카메라 설정값, 표시 문자열, 아이콘을 고른다.
        switch (whiteBalance) {

            case 1:
                wb = Camera.Parameters.WHITE_BALANCE_AUTO;
                textId = R.string.string_set_common_auto;
                iconId = R.drawable.set_wb_auto;
                break;
            case 2:
                wb = Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
                textId = R.string.string_set_white_balance_cloudy;
                iconId = R.drawable.set_wb_cloudy;
                break;
            case 3:
                wb = Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
                textId = R.string.string_set_white_balance_sun;
                iconId = R.drawable.set_wb_sun;
                break;
            case 4:
                wb = Camera.Parameters.WHITE_BALANCE_FLUORESCENT;
                textId = R.string.string_set_white_balance_fluorescent;
                iconId = R.drawable.set_wb_fluorescent;
                break;
            case 5:
                wb = Camera.Parameters.WHITE_BALANCE_INCANDESCENT;
                textId = R.string.string_set_white_balance_incandescent;
                iconId = R.drawable.set_wb_incandescent;
                break;
            default:
                wb = null;
                iconId = 0;
                break;
        }
        activity.message = activity.resources.getString(textId);
        activity.whiteBalanceText.setText("");
        activity.whiteBalanceText.append(activity.message);
        activity.whiteBalanceIcon.setImageResource(iconId);


        // 프리뷰를 멈추고 카메라에 화이트 밸런스를 적용한다.
        try {

            // As in the cycling listener, parameters are changed while the preview is stopped, and
            // a failure anywhere in this block goes to handleCameraError.
            activity.camera.stopPreview();

            // 카메라 파라미터를 얻어오고 실패하면 오류 처리를 호출한다.
            try {
                activity.cameraParameters = activity.camera.getParameters();
            } catch (Exception e) {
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
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                activity.gpuImage.setUpCamera(activity.camera);
            }
            // The posted task's run method has an empty body, so this delay does not trigger a
            // camera state update.
            new Handler().postDelayed(new WhiteBalanceEmptyTask(this), 400);

        } catch (Exception e) {
            // 카메라를 다시 열어 프리뷰가 다시 실행되게 한다.
            activity.handleCameraError();
        }
        // The pick closes the panel.
        activity.closeSettingsPanel();
    }
}

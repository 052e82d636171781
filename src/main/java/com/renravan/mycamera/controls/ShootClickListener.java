package com.renravan.mycamera.controls;

import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Handles a shutter tap. It closes the menu if open, refuses while saving or when the SD card is
 * missing, then shoots directly, starts autofocus, or starts the self-timer.
 */
public class ShootClickListener implements View.OnClickListener {

    // 변수 선언부
    final MainActivity activity;

    public ShootClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 카메라 설정 메뉴가 보여지는 상황이라면
        if (activity.settingsPanel.getVisibility() == View.VISIBLE) {

            // 메뉴를 닫는다.
            activity.closeSettingsPanel();

        } else if (!activity.focusInProgress) {

            // 사진이 저장중이라면 상태 메시지를 보여주고 촬영하지 않는다.
            if (activity.continuousShooting && activity.burstRunning) {
                // The tap is refused with a message only when continuousShooting and burstRunning
                // are both set. Either flag alone passes here and is stopped silently by the busy
                // check below.
                activity.message = activity.resources.getString(R.string.string_msg_not_shoot_while_saving);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            } else {

                // 저장 경로가 SD 카드인데 SD 카드를 찾을 수 없다면 상태 메시지를 보여주고 촬영하지 않는다.
                if (activity.preferences.getInt("save", 2) == 1 && activity.storageHelper.getCameraDir() == null) {
                    // A save value of 1 selects the SD card; a missing key reads as 2.
                    activity.message = activity.resources.getString(R.string.string_msg_not_recognized_sdcard);
                    Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
                } else {

                    // 진행 중인 작업이 없을 때만 촬영한다.
                    if (!activity.continuousShooting && !activity.takingPicture && !activity.timerRunning && !activity.burstRunning && !activity.processing && !activity.continuousShooting) {

                        // 타이머 기능을 사용하지 않는 상태라면
                        if (activity.timerEnabled == false) {
                            // Without touchFocusActive, this branch only starts autofocus and never
                            // calls takePicture itself.
                            if (!activity.touchFocusActive) {
                                try {

                                    // 촬영 중이 아니라면 자동 초점을 맞춘다.
                                    if (activity.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                        if (!activity.takingPicture) {
                                            activity.camera.autoFocus(activity.shutterFocusCallback);
                                        }

                                    } else {
                                        if (!activity.takingPicture) {
                                            activity.camera.autoFocus(activity.shutterFocusCallback);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            } else {

                                // 촬영할 수 있고 촬영 중이 아니라면 바로 촬영을 한다.
                                if (activity.canTakePicture() && !activity.takingPicture) {
                                    // With touchFocusActive, the picture is taken at once if
                                    // canTakePicture allows it.
                                    try {
                                        if (activity.filterEnabled) {
                                        }
                                        activity.camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                }
                            }
                        } else {

                            // 타이머가 아직 돌고 있지 않다면
                            if (!activity.timerRunning) {

                                // 타이머 플래그를 true 로 표시하고 설정 시간을 표시한 뒤 타이머 화면을 띄운다.
                                activity.timerRunning = true;
                                // timerRunning is already set, so further taps fail the busy check
                                // while the countdown runs.
                                activity.timerText.setText("");
                                activity.timerText.append(String.valueOf(activity.timerSeconds));

                                activity.timerLayout.setScaleX(1.0f);
                                activity.timerLayout.setScaleY(1.0f);

                                activity.timerOverlay.bringToFront();
                                activity.timerCircle.bringToFront();
                                activity.timerLayout.bringToFront();

                                // Any earlier progress animation is cancelled before the ring
                                // restarts.
                                if (activity.progressAnimator != null) {
                                    try {
                                        activity.progressAnimator.cancel();
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                }

                                // 타이머 프로그레스를 가장 처음 지점부터 시작한다.
                                activity.timerCount = 0;
                                // The ring starts full and drains to 0 over 970 ms, with
                                // timerCount reset to 0 for the countdown.
                                activity.timerProgress.setProgress(1.0f);
                                activity.animateProgress(activity.timerProgress, null, 0f, 970);
                                activity.timerProgress.setMarkerProgress(0.0f);
                            }
                        }
                    }
                }
            }
        }
    }
}

package com.renravan.mycamera.controls;

import android.animation.Animator;
import android.hardware.Camera;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

/**
 * Drives the self-timer countdown. Each finished progress animation shows the next remaining
 * second and starts the next animation, until the last second takes the picture.
 */
public class TimerAnimatorListener implements Animator.AnimatorListener {

	// 변수 선언부
	private MainActivity activity; // MainActivity 의 멤버 변수에 접근할 때 사용하는 변수이다.
	// 애니메이션이 끝나면 프로그레스를 변경하는 변수이다.
	private HoloCircularProgressBar progressBar;
	private float targetProgress;


	// 생성자 부분
	public TimerAnimatorListener(MainActivity activity, HoloCircularProgressBar progressBar, float targetProgress) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.targetProgress = targetProgress;
	}


	@Override
	public void onAnimationCancel(Animator animation) {

	}


	@Override
	public void onAnimationEnd(Animator animation) {


		// 횟수 값에 따라 남은 시간을 표시한다.
		if (activity.timerCount == 100) {
			// When timerCount is 100, the full setting is shown and no picture is taken below.
			activity.timerText.setVisibility(View.GONE);
			activity.timerText.setText("");
			activity.timerText.append(String.valueOf(activity.timerSeconds));
			activity.timerText.setVisibility(View.VISIBLE);
		}

		// 횟수 값에 따라 남은 시간을 표시한다.
		if (activity.timerCount != 100) {
			activity.timerText.setVisibility(View.GONE);
			activity.timerText.setText("");
			// Remaining time is timerSeconds - (timerCount + 1). With 3 s, counts 0, 1 and 2 show
			// 2, 1 and 0, and the picture is taken at count 2.
			activity.timerText.append(String.valueOf(activity.timerSeconds - (activity.timerCount + 1)));
			activity.timerText.setVisibility(View.VISIBLE);
		}

		// 설정된 시간이 다 지나기 전에는 1초마다 게이지를 번갈아 채우거나 비운다.
		if (activity.timerCount < activity.timerSeconds - 1) {
			// Even counts fill the ring from 0 to 1 and odd counts drain it from 1 to 0, each over
			// 970 ms, so the ring changes direction every second.
			if (activity.timerCount % 2 == 0) {
				activity.timerProgress.setProgress(0.0f);
				activity.animateProgress(activity.timerProgress, null, 1.0f, 970);
			} else if (activity.timerCount % 2 == 1) {
				activity.timerProgress.setProgress(1.0f);
				activity.animateProgress(activity.timerProgress, null, 0, 970);
			}

			activity.timerCount++;
		} else {
			// 시간이 다 지났으면 사진을 찍고 타이머를 정리한다.
			try {

				// 자동 초점을 건너뛰지 않는 경우 초점 모드를 auto 로 되돌린다.
				if (activity.timerRunning && !activity.touchFocusActive) {
					try {
						// Focus mode is reset to auto after any running focus is cancelled, if the
						// camera supports auto. The parameters are written either way.
						activity.cameraParameters = activity.camera.getParameters();
						if (activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
							activity.camera.cancelAutoFocus();
							activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
						}

						activity.camera.setParameters(activity.cameraParameters);
					} catch (Exception e) {
						activity.handleCameraError();
					}
				}
				// 촬영 중이 아니면 사진을 찍는다.
				if (!activity.takingPicture) {
					if (activity.timerCount != 100) {
						try {
							if (activity.cameraInitialized) {
								// The shot needs cameraInitialized. Its failures are swallowed, and the
								// cleanup below still runs.
								activity.camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
							}
						} catch (Exception e) {
							e.getStackTrace();
						}
					}
				}

				activity.onTimerFinished();


				// 셔터 버튼을 다시 사용할 수 있게 한다.
				activity.shutterButton.setClickable(true);
				activity.shutterButton.setEnabled(true);
				activity.shutterImage.setAlpha(1.0f);

				// 타이머 텍스트의 클릭을 해제한다.
				activity.timerText.setOnClickListener(null);
				activity.timerText.setClickable(false);

				// 타이머 화면을 숨기고 타이머 상태를 초기화 한다
				activity.timerLayout.setScaleX(0.0f);
				activity.timerLayout.setScaleY(0.0f);
				// Clearing timerRunning lets ShootClickListener accept the next shot.
				activity.timerRunning = false;

				activity.timerPending = false;
			} catch (Exception e1) {
				e1.getStackTrace();
				return;
			}
		}

		// This line is skipped when the cleanup throws, because the catch returns early.
		progressBar.setProgress(targetProgress);
	}


	@Override
	public void onAnimationRepeat(Animator animation) {

	}


	@Override
	public void onAnimationStart(Animator animation) {

	}

}

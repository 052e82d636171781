/*
 * Toggles between the rear and front camera when the switch button is clicked. A click first plays
 * a short press animation, closes the scene panel if it is showing, and otherwise does nothing
 * while a drag, timer, capture, burst or touch focus is active, or while saves are pending. It
 * then raises isCameraSwitching, releases the current camera, opens the other one and posts
 * CameraSwitchResetTask to clear the flag. Going to the front camera clears any shown screenshot,
 * forces burst shooting off and routes the preview through a GPUImage beauty filter. Going to the
 * rear camera tears down that GL preview if it was active, re-enables the burst row and reapplies
 * settings. If the camera fails to open, the activity shows a toast and finishes.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

import jp.co.cyberagent.android.gpuimage.GPUImageBeautyFilter;

/**
 * Listener that handles camera rear/front switch button.
 */
public class CameraSwitchListener implements View.OnClickListener {
    
    /**
     * All state this listener reads or changes lives on this activity. The listener keeps none of
     * its own.
     */
    final MainActivity activity;

    public CameraSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Posts CameraSwitchResetTask 50 ms later on a Handler for the calling thread, so the switch
     * lock is cleared only after this click handler has returned.
     */
    private void scheduleSwitchReset() {
        Handler cameraSwitchHandler = new Handler();
        cameraSwitchHandler.postDelayed(new CameraSwitchResetTask(this), 50);
    }

    @Override
    public void onClick(View v) {
        
        // The button shrinks to 80% about its centre over 100 ms. For a 120 px button the pivot is
        // (60, 60). There is no fillAfter, so it snaps back to full size when the animation ends.
        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                activity.cameraSwitchButton.getWidth() / 2, activity.cameraSwitchButton.getHeight() / 2));
        anim.setDuration(100);
        activity.cameraSwitchButton.startAnimation(anim);
        
        
        // When the scene panel is showing, a click only closes it. Switching the camera takes a
        // second click.
        if (activity.sceneScrollView.getVisibility() == View.VISIBLE) {
            activity.hideScenePanel();
            return;
        }
        
        // 드래그 중이거나 타이머 기능 사용 중일 때 무처리
        if (activity.isDragging == true || activity.timerRunning == true
                || activity.takingPicture == true || activity.continuousShooting == true
                || activity.touchFocusActive == true) {
            // Busy states are checked before pending saves, so these return silently with no
            // toast.
            return;
        }
        
        // 촬영 중에는 무처리
        if (activity.allSavesFinished() == false) {
            // activity.message is a shared scratch string that each listener overwrites before
            // showing or storing text.
            activity.message = activity.resources.getString(R.string.string_msg_not_change_while_saving);
            Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            return;
        }
        
        // Set before any camera work. It is cleared only by the reset task posted after a
        // successful open, so if an open fails the flag stays set while the activity finishes.
        activity.isCameraSwitching = true;
        
        Log.e("CameraSwitch", "0, mActivity.mIsCameraSwitching : " + activity.isCameraSwitching);

        // 기존 스크린 샷 촬영 상태 체크 UI 제거
        // 체크되었던 semitransparent 배경 및 스크린 샷 데이터 초기화
        if (activity.isBackFacing) {
            // This cleanup runs only when leaving the rear camera. It pushes the screenshot view
            // one full screen width to the left (for example, -1080 px on a 1080 px screen) and
            // detaches its image and click handler.
            activity.screenshotView.setTranslationX(activity.screenWidth * -1);
            activity.screenshotView.setTranslationY(0);
            activity.screenshotView.setClickable(false);
            activity.screenshotView.setEnabled(false);
            activity.screenshotView.setImageDrawable(null);
            activity.screenshotView.setOnClickListener(null);
            activity.screenshotView.setVisibility(View.GONE);

            activity.isScreenshotShown = false;
            activity.isScreenshotChecked = false;
            activity.hasScreenshot = false;

            // An alpha animation from 0 to 0 with zero duration and fillAfter makes the panel
            // background fully transparent at once and keeps it that way.
            activity.alphaAnimation = new AlphaAnimation(0, 0);
            activity.alphaAnimation.setDuration(0);
            activity.alphaAnimation.setFillAfter(true);

            activity.panelBackground.startAnimation(activity.alphaAnimation);
        }

        // 전면 카메라로 전환 설정
        if (activity.isBackFacing) {
            // The flag flips before the open is attempted, so isBackFacing already reports the
            // front camera during the open.
            activity.isBackFacing = false;
            
            Log.e("CameraSwitch", "1, mActivity.mIsBackFacing : " + activity.isBackFacing);

            try {
                // The preview callback is removed first so no frame arrives while the camera
                // stops. Nulling the field after release means a failed open below leaves camera
                // null rather than pointing at a released object.
                if (activity.camera != null) {
                    activity.camera.setPreviewCallback(null);
                    activity.camera.stopPreview();
                    activity.camera.release();
                    activity.camera = null;
                }

                activity.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                
                // The reset is posted only after the open succeeded; the catch path never posts
                // it.
                scheduleSwitchReset();
            } catch (Exception ce) {
                activity.message = activity.resources.getString(R.string.string_msg_not_open_camera);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
                activity.finish();
                // As on the rear branch, nothing below runs without a camera.
                return;
            }

            // 연속 촬영 기능 초기화
            SharedPreferences.Editor edit = activity.preferences.edit();
            // The burst count is forced to 0 for the front camera. apply() commits the change
            // asynchronously.
            edit.putInt("continuous_shoot", 0); // 전면 카메라일 경우 연속 촬영 불가
            activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_off);
            edit.apply();
            
            activity.isContinuousShoot = false;
            
            // Removes any long-press action from the shutter while the front camera is active.
            activity.shutterButton.setOnLongClickListener(null);
            
            activity.continuousShootLayout.setVisibility(View.GONE);
            activity.continuousShootDisabledLayout.setVisibility(View.VISIBLE);

            activity.isFilterApplied = false;
            activity.isFilterReady = false;
            
            // A new beauty filter is built on every switch to the front camera. isFilterApplied
            // and isFilterReady are cleared just before, so the new filter starts from a not-ready
            // state.
            activity.frontCameraFilter = new GPUImageBeautyFilter(activity);
            // The first switch into GL mode rebuilds the preview. If GL is already active, only
            // the new filter is handed to gpuImage.
            if (activity.filterEnabled == false) {
                activity.filterEnabled = true;
                activity.setupPreview();
            } else {
                activity.gpuImage.setFilter(activity.frontCameraFilter);
            }

            // With a sample size of 1, PictureSizeListener shows the full stored picture
            // dimensions.
            activity.decodeOptions.inSampleSize = 1;
            
            // The preview is refreshed only when it is not paused.
            if (activity.isPreviewPaused == false) {
                activity.refreshPreview();
            }
            
        }
        // 후면 카메라로 전환 설정
        else {
            // The flag flips to rear before the open, as in the front branch.
            activity.isBackFacing = true;
            
            try {
                Log.e("CameraSwitch", "2, mActivity.mIsBackFacing : " + activity.isBackFacing);
                
                if (activity.camera != null) {
                    activity.camera.setPreviewCallback(null);
                    activity.camera.stopPreview();
                    activity.camera.release();
                    activity.camera = null;
                }

                activity.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                
                scheduleSwitchReset();

                // GL teardown happens only if the filtered preview was active. releaseGlPreview
                // runs before the filter is dropped and before setupPreview rebuilds the plain
                // preview.
                if (activity.filterEnabled == true) {
                    activity.filterEnabled = false;
                    
                    activity.decodeOptions.inSampleSize = 1;
                    
                    activity.releaseGlPreview();
                    
                    activity.frontCameraFilter = null;

                    activity.setupPreview();
                }
            } catch (Exception ce) {
                activity.message = activity.resources.getString(R.string.string_msg_not_open_camera);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            
            // The flag is set to rear again only after the open has succeeded.
            activity.isBackFacing = true;

            // The burst row works again, showing the count the front camera reset.
            activity.continuousShootLayout.setVisibility(View.VISIBLE);
            activity.continuousShootDisabledLayout.setVisibility(View.GONE);
            activity.applySettings();

            if (activity.isPreviewPaused == false) {
                activity.refreshPreview();
            }
        }
    }

}

/*
 * Receives the result of an autofocus run on the shared MainActivity's camera and drives the focus
 * indicator; nothing happens until cameraInitialized is true. A failure shows the fail image and
 * posts FocusFailResetTask after 700 ms. A success with none of the five quietFocus flags set
 * plays a beep on the back camera, shows and shrinks the success image, and posts
 * FocusSuccessResetTask after 1500 ms unless keepFocusIndicator is set. A success with any
 * quietFocus flag set hides the indicator at once and returns to continuous-picture focus.
 */
package com.renravan.mycamera.callback;

import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class FocusResultCallback implements Camera.AutoFocusCallback {
    final MainActivity activity;

    public FocusResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (activity.cameraInitialized) {
            if (!success) {
                activity.focusIndicator.setImageResource(R.drawable.focus_fail);
                // The no-argument Handler uses the looper of the thread delivering this callback,
                // so the reset runs on that same thread.
                new Handler().postDelayed(new FocusFailResetTask(this), 700L);
            } else if (!activity.quietFocusFourth && !activity.quietFocusThird && !activity.quietFocusSecond && !activity.quietFocusFirst && !activity.quietFocusFifth) {
                //将音效播放出来
                if (activity.isBackFacing) {
                    // Full volume on both channels, priority 0, no loop, normal playback rate.
                    activity.soundPool.play(activity.beepSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }

                activity.focusIndicator.setVisibility(View.GONE);
                activity.focusIndicator.setImageResource(R.drawable.focus_success);
                activity.focusIndicator.setVisibility(View.VISIBLE);

                AnimationSet animationSet = new AnimationSet(true);
                // Shrinks from 60% to 50% in both axes around the pixel point focusPivotX,
                // focusPivotY over 50 ms. With fillAfter the view stays at 50% afterwards.
                animationSet.addAnimation(new ScaleAnimation(0.6F, 0.5F, 0.6F, 0.5F, activity.focusPivotX, activity.focusPivotY));
                animationSet.setFillAfter(true);
                animationSet.setDuration(50L);
                activity.focusIndicator.startAnimation(animationSet);

                // focusSucceeded is set only on this path; the fail branch leaves it as it was.
                activity.focusInProgress = false;
                activity.focusSucceeded = true;
                // When keepFocusIndicator is true, no reset is posted and the success image stays
                // up.
                if (!activity.keepFocusIndicator) {
                    Handler handler = new Handler();
                    handler.postDelayed(new FocusSuccessResetTask(this), 1500L);
                    activity.keepFocusIndicator = false;
                }
            } else {
                // Quiet success: there is no sound, no animation and no delayed task. The
                // indicator is cleared immediately.
                activity.focusIndicator.setImageDrawable(null);
                activity.focusIndicator.setVisibility(View.GONE);
                activity.touchFocusActive = false;
                activity.focusInProgress = false;

                try {
                    // Any failure of these camera calls reaches handleCameraError through the
                    // single catch below.
                    activity.cameraParameters = activity.camera.getParameters();
                    if (activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")) {
                        activity.camera.cancelAutoFocus();
                        activity.cameraParameters.setFocusMode("continuous-picture");
                        activity.camera.setParameters(activity.cameraParameters);
                    }
                } catch (Exception e) {
                    activity.handleCameraError();
                }
            }
        }
    }
}

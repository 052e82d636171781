/*
 * Handles the filter button. Each accepted click flips between the plain preview (stored "filter"
 * 1) and the GPU beauty filter (2), restarting the camera around the swap and saving the new mode.
 * A click first closes an open scene panel. It is refused while saves are pending, on the front
 * camera, during a capture, timer, burst, processing or pending capture, and when continuous
 * shooting is set while beauty is off. isCameraSwitching is raised for a switch and lowered 70 ms
 * later by CameraSwitchResetTask2 on the same thread.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

import jp.co.cyberagent.android.gpuimage.GPUImageBeautyFilter;

public class CameraSwitchClickListener implements View.OnClickListener {

    final MainActivity activity;
    float scale = 0;

    public CameraSwitchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Handler() binds to the calling thread's looper. Because onClick runs on the UI thread, the
     * reset task cannot run before this click handler returns, so isCameraSwitching stays true
     * through releaseCamera, setUpGpuImage and startCamera.
     */
    private void scheduleSwitchReset() {
        Handler resetHandler = new Handler();
        resetHandler.postDelayed(new CameraSwitchResetTask2(this), 70);
    }

    @Override
    public void onClick(View v) {
        AnimationSet scaleSet = new AnimationSet(true);
        // Pivots are absolute pixels at half the button size, using integer division: a 101 by 80
        // button shrinks toward (50, 40).
        scaleSet.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, (activity.filterButton.getWidth() / 2), (activity.filterButton.getHeight() / 2)));
        scaleSet.setDuration(100);
        activity.filterButton.startAnimation(scaleSet);

        if (activity.sceneScrollView.getVisibility() == ImageView.VISIBLE) {
            activity.hideScenePanel();
        } else if (!activity.allSavesFinished()) { // Not allowed while pictures are being saved
            activity.message = activity.resources.getString(R.string.string_msg_not_change_while_saving);
            Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
        } else if ((activity.isBackFacing == true) && (activity.takingPicture == false) && (activity.timerRunning == false) && (activity.burstRunning == false) && (activity.processing == false) && (activity.capturePending == false)) {

            // Only turning beauty on is refused while continuous shooting is set; with beauty
            // already on, the click goes through and turns it off.
            if ((activity.isBeautyMode == false) && (activity.preferences.getInt("continuous_shoot", 0) != 0)) {
                activity.message = activity.resources.getString(R.string.string_msg_not_change_while_multiple_shots);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();

            } else {
                activity.isCameraSwitching = true;
                activity.filterMode = activity.preferences.getInt("filter", 1);
                // A stored value other than 1 or 2 matches neither branch, so filterMode is
                // written back unchanged and the camera is not restarted.
                if(activity.filterMode == 2)
                {
                    activity.isBeautyMode = false;
                    activity.decodeOptions.inSampleSize = 1;
                    // The camera is released before the GPU setup changes and is reopened by
                    // startCamera only after it.
                    activity.releaseCamera();
                    // Reset GpuImage filter
                    activity.gpuFilter = null;
                    activity.setUpGpuImage();

                    scheduleSwitchReset();
                    activity.startCamera();
                    activity.filterMode = 1;

                    // Set current filter mode
                    activity.filterButton.setImageResource(activity.getResources().getIdentifier("@drawable/filter_none_" + activity.themeColor, "drawable", activity.getPackageName()));
                }
                else if (activity.filterMode == 1) {
                        activity.isBeautyMode = true;
                        // inSampleSize 2 halves each side of decoded pictures, so a 4000 by 3000
                        // frame decodes as 2000 by 1500; the other branch uses 1 for full size.
                        activity.decodeOptions.inSampleSize = 2;

                        activity.releaseCamera();
                        // Reset GpuImage filter
                        activity.gpuFilter = new GPUImageBeautyFilter(activity);
                        activity.setUpGpuImage();

                        scheduleSwitchReset();
                        activity.startCamera();

                        activity.filterMode = 2;
                        activity.gpuImage.setFilter(activity.gpuFilter);

                        // Set current filter mode
                        activity.filterButton.setImageResource(activity.getResources().getIdentifier("@drawable/filter_beauty_" + activity.themeColor, "drawable", activity.getPackageName()));
                }
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putInt("filter", activity.filterMode);
                editor.apply();

                activity.resetControls();

            }
        }
    }
}

/*
 * On each click, steps the back camera's burst count through 0, 2, 4, 6, 10, 20 and back to 0,
 * storing it as "continuous_shoot" and updating the label and icon. A nonzero count forces other
 * features off: moving shutter, the scene and filter flags, and beauty mode, which needs a camera
 * restart. The count also decides whether the shutter gets a long-click listener and whether the
 * label or the switch image is shown. On the front camera a toast refuses the change; an open
 * scene panel is only closed.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class ContinuousShootClickListener implements View.OnClickListener {
    final MainActivity activity;

    public ContinuousShootClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sceneScrollView.getVisibility() == ListView.VISIBLE) {
            activity.hideScenePanel();
        } else {
            // Create shared preference
            SharedPreferences.Editor editor = activity.preferences.edit();

            if (activity.isBackFacing == true) { // If back camera

                // Each branch reads the stored value, which does not change until apply, so
                // exactly one step is taken. A value outside the cycle, such as 3, matches none
                // and leaves the setting as it is, but the label is still rewritten from
                // activity.message.
                if (activity.preferences.getInt("continuous_shoot", 0) == 0) {
                    editor.putInt("continuous_shoot", 2);
                    activity.message = activity.resources.getString(R.string.string_set_continuous_shoot_count_2);
                    activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_2);
                } else if (activity.preferences.getInt("continuous_shoot", 0) == 2) {
                    editor.putInt("continuous_shoot", 4);
                    activity.message = activity.resources.getString(R.string.string_set_continuous_shoot_count_4);
                    activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_4);
                } else if (activity.preferences.getInt("continuous_shoot", 0) == 4) {
                    editor.putInt("continuous_shoot", 6);
                    activity.message = activity.resources.getString(R.string.string_set_continuous_shoot_count_6);
                    activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_6);
                } else if (activity.preferences.getInt("continuous_shoot", 0) == 6) {
                    editor.putInt("continuous_shoot", 10);
                    activity.message = activity.resources.getString(R.string.string_set_continuous_shoot_count_10);
                    activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_10);
                } else if (activity.preferences.getInt("continuous_shoot", 0) == 10) {
                    editor.putInt("continuous_shoot", 20);
                    activity.message = activity.resources.getString(R.string.string_set_continuous_shoot_count_20);
                    activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_20);
                } else if (activity.preferences.getInt("continuous_shoot", 0) == 20) {
                    // No message is set for off. The label keeps its previous text but is hidden
                    // further down when the count is 0.
                    editor.putInt("continuous_shoot", 0);
                    activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_off);
                }
                activity.continuousShootText.setText(activity.message);
                // apply updates the in-memory preferences at once, so the read just below sees the
                // new count.
                editor.apply();

                if (activity.preferences.getInt("continuous_shoot", 0) != 0) {

                    // Set selected Shutter Moving mode to shared preferences
                    activity.dragMode = false;
                    // This put goes onto the same editor after its first apply and is saved by the
                    // second apply below.
                    editor.putBoolean("shutter_moving", false);
                    activity.movingShutterIcon.setImageResource(R.drawable.set_moving_shutter_off);
                    // The drag touch listener is removed and a plain ShootClickListener takes over
                    // the shutter.
                    activity.shutterButton.setOnTouchListener(null);
                    activity.shutterButton.setOnClickListener(new ShootClickListener(activity));
                    // Set moving shutter switch OFF
                    activity.movingShutterSwitch.setImageResource(R.drawable.set_off);

                    // Reset Scene mode
                    activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_auto_" + activity.themeColor, "drawable", activity.getPackageName()));
                    activity.isSceneSet = false;

                    // Reset Filter mode
                    activity.filterButton.setImageResource(activity.getResources().getIdentifier("@drawable/filter_none_" + activity.themeColor, "drawable", activity.getPackageName()));
                    activity.isFilterSet = false;

                    // Reset filter
                    if (activity.isBeautyMode == true) {
                        // Mirrors the filter button's beauty-off steps: full-size decode, release
                        // the camera, drop the GPU filter, rebuild GPUImage, then restart.
                        activity.isBeautyMode = false;

                        activity.decodeOptions.inSampleSize = 1;
                        activity.releaseCamera();

                        // Reset GpuImage filter
                        activity.gpuFilter = null;
                        activity.setUpGpuImage();
                        activity.startCamera();
                    }
                }
                editor.apply();
                // When the count is 0 the long-press listener is removed. Otherwise a
                // ShutterLongClickListener is installed and the count label replaces the switch
                // image.
                if (activity.preferences.getInt("continuous_shoot", 0) == 0) {
                    activity.isContinuousShoot = false;
                    activity.shutterButton.setOnLongClickListener(null);
                    activity.continuousShootText.setVisibility(View.GONE);
                    activity.continuousShootSwitch.setVisibility(View.VISIBLE);
                } else {
                    activity.isContinuousShoot = true;
                    activity.shutterButton.setOnLongClickListener(new ShutterLongClickListener(activity));
                    activity.continuousShootText.setVisibility(View.VISIBLE);
                    activity.continuousShootSwitch.setVisibility(View.GONE);
                }
            } else { // Only supported on the back camera
                activity.message = activity.resources.getString(R.string.string_set_only_back_camera);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            }
        }
    }
}

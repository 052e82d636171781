/*
 * Toggles the gyro overlay, four views (level, line, circle and indicator), together with its
 * switch and icon. The choice is stored as "gyro_mode" and mirrored in activity.isGyroOn. Clicks
 * are ignored while a capture, timer, burst, processing or pending capture is active.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class GyroClickListener implements View.OnClickListener {

    final MainActivity activity;

    public GyroClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((activity.takingPicture == false) && (activity.timerRunning == false) && (activity.burstRunning == false) && (activity.processing == false) && (activity.capturePending == false)) {

            // Create shared preference
            SharedPreferences.Editor editor = activity.preferences.edit();
            // The branch follows the stored flag, not view visibility. A missing key reads as
            // false, so the first click turns the overlay on.
            if(activity.preferences.getBoolean("gyro_mode", false) == false)
            {
                activity.gyroLevelView.setVisibility(RelativeLayout.VISIBLE);
                activity.gyroLineView.setVisibility(RelativeLayout.VISIBLE);
                activity.gyroCircle.setVisibility(RelativeLayout.VISIBLE);
                activity.gyroIndicator.setVisibility(ImageView.VISIBLE);
                activity.gyroSwitch.setImageResource(R.drawable.set_on);
                activity.gyroIcon.setImageResource(R.drawable.set_gyro_on);
                editor.putBoolean("gyro_mode", true);
                editor.apply();
                // isGyroOn is kept equal to the stored flag in both branches.
                activity.isGyroOn = true;
            } else if(activity.preferences.getBoolean("gyro_mode", false) == true)
            {
                // All four views go GONE together, so none is left showing on its own.
                activity.gyroLevelView.setVisibility(RelativeLayout.GONE);
                activity.gyroLineView.setVisibility(RelativeLayout.GONE);
                activity.gyroCircle.setVisibility(RelativeLayout.GONE);
                activity.gyroIndicator.setVisibility(ImageView.GONE);
                activity.gyroSwitch.setImageResource(R.drawable.set_off);
                activity.gyroIcon.setImageResource(R.drawable.set_gyro_off);
                editor.putBoolean("gyro_mode", false);
                editor.apply();
                activity.isGyroOn = false;
            }
        }
    }
}

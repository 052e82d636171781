/*
 * Shows or hides the two grid overlay views on each click and stores the choice as "grid_mode",
 * mirrored in activity.isGridOn. Clicks during a capture, timer, burst, processing or pending
 * capture are ignored without feedback.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class GridClickListener implements View.OnClickListener {

    final MainActivity activity;

    public GridClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((activity.takingPicture == false) && (activity.timerRunning == false) && (activity.burstRunning == false) && (activity.processing == false) && (activity.capturePending == false)) {

            // Create shared preference
            SharedPreferences.Editor editor = activity.preferences.edit();
            // A missing key reads as false, so the first click shows the grid. Because the value
            // is a boolean, one of the two branches always runs.
            if(activity.preferences.getBoolean("grid_mode", false) == false)
            {
                activity.gridHorizontal.setVisibility(RelativeLayout.VISIBLE);
                activity.gridVertical.setVisibility(RelativeLayout.VISIBLE);
                activity.gridSwitch.setImageResource(R.drawable.set_on);
                activity.gridIcon.setImageResource(R.drawable.set_grid_on);
                editor.putBoolean("grid_mode", true);
                editor.apply();
                activity.isGridOn = true;
            } else if(activity.preferences.getBoolean("grid_mode", false) == true)
            {
                // GONE rather than INVISIBLE, so the hidden grid lines take no layout space.
                activity.gridHorizontal.setVisibility(RelativeLayout.GONE);
                activity.gridVertical.setVisibility(RelativeLayout.GONE);
                activity.gridSwitch.setImageResource(R.drawable.set_off);
                activity.gridIcon.setImageResource(R.drawable.set_grid_off);
                editor.putBoolean("grid_mode", false);
                editor.apply();
                activity.isGridOn = false;
            }
        }
    }
}

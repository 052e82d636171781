/*
 * Toggles the "check_shoot" preference and keeps the menu icon and its on/off switch image in step
 * with it; turning it off also resets checkShootCount to 0. While the scene panel is open, a click
 * only closes the panel and changes nothing else.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class CheckShootClickListener implements View.OnClickListener {
    final MainActivity activity;

    public CheckShootClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored preference, not the icon, decides the branch. A missing "check_shoot" key
        // reads as false, so the first click turns it on.
        if (activity.sceneScrollView.getVisibility() == ListView.VISIBLE) {
            activity.hideScenePanel();
        } else if (activity.preferences.getBoolean("check_shoot", false) == true) {
            // Set view
            activity.checkShootIcon.setImageResource(R.drawable.set_check_shoot_off);

            // Reset counter
            activity.checkShootCount = 0;

            // Reset sub view
            activity.checkShootSwitch.setImageResource(R.drawable.set_off);

            // Update shared preferences
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putBoolean("check_shoot", false);
            editor.apply();

        } else {

            // Set view
            activity.checkShootIcon.setImageResource(R.drawable.set_check_shoot_on);
            activity.checkShootSwitch.setImageResource(R.drawable.set_on);

            // Update shared preferences
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putBoolean("check_shoot", true);
            editor.apply();
        }
    }
}

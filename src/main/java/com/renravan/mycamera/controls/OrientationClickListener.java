/*
 * Flips the stored "landscape" flag, shows a restart notice and the new orientation label and
 * icon, then closes the activity with finish(). Nothing here applies the orientation to the
 * current screen; the stored flag is left for whatever reads it later.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class OrientationClickListener implements View.OnClickListener {
    final MainActivity activity;

    public OrientationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before the try, so it is true even if something below throws and finish() is
        // skipped.
        activity.isOrientationChanged = true;
        try {
            if (activity.preferences.getBoolean("landscape", false) == true) {
                activity.message = activity.resources.getString(R.string.string_set_message_restart_app);
                // The toast uses the application context, so it can still show after finish()
                // closes the activity.
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();

                // Create shared preference
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putBoolean("landscape", false);
                editor.apply();

                activity.message = activity.resources.getString(R.string.string_set_display_orientation_portrait);
                activity.orientationText.setText(activity.message);
                activity.orientationIcon.setImageResource(R.drawable.set_orientation_port);
            } else {
                activity.message = activity.resources.getString(R.string.string_set_message_restart_app);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putBoolean("landscape", true);
                editor.apply();

                activity.message = activity.resources.getString(R.string.string_set_display_orientation_landscape);
                activity.orientationText.setText(activity.message);
                activity.orientationIcon.setImageResource(R.drawable.set_orientation_land);
            }
            // Runs after apply, whose in-memory update is immediate, so the flipped flag is
            // already visible when the activity closes.
            activity.finish();

        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}

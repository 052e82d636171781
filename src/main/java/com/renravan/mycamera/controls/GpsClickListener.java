/*
 * Toggles GPS tagging, stored as "gps". Turning it on registers the activity's location listener
 * for GPS fixes and the activity itself as GPS status listener; turning it off unregisters both.
 * The switch and icon images follow the stored state.
 */
package com.renravan.mycamera.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class GpsClickListener implements View.OnClickListener {

    final MainActivity activity;

    public GpsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = activity.preferences.edit();

        if (activity.preferences.getBoolean("gps", false) == true) {
            activity.gpsSwitch.setImageResource(R.drawable.set_off);
            activity.gpsIcon.setImageResource(R.drawable.set_gps_off);
            // If no LocationManager has been obtained yet, there is nothing to unregister, and
            // only the images and the preference change.
            if (activity.locationManager != null) {
                try {
                    activity.locationManager.removeUpdates(activity.locationListener);
                    activity.locationManager.removeGpsStatusListener(activity);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            editor.putBoolean("gps", false);
            editor.apply();
        } else {
            try {
                activity.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // A minimum time of 0 and a minimum distance of 0 ask for every fix the provider
                // delivers.
                activity.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, activity.locationListener);
                activity.locationManager.addGpsStatusListener(activity);
                activity.gpsSwitch.setImageResource(R.drawable.set_on);
                activity.gpsIcon.setImageResource(R.drawable.set_gps_on);
                // The preference is saved before the provider check, so it stays on even when GPS
                // is switched off in system settings; the toast only asks the user to enable it.
                editor.putBoolean("gps", true);
                editor.apply();
                try {
                    if (activity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) { // GPS turned off
                        activity.message = activity.resources.getString(R.string.string_set_gps_turn_on);
                        Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } catch (Exception e) { // If location permission has not been granted or device does not support gps
                e.getStackTrace();
                activity.message = activity.resources.getString(R.string.string_set_gps_not_compatible);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            }
        }
    }
}

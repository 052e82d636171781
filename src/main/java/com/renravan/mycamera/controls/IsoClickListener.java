/*
 * Cycles the camera ISO to the next value the camera reports as supported, starting from the value
 * stored under the "iso" preference. It splits the "iso-values" camera parameter into
 * activity.isoValues, finds the stored value's index, steps one forward with wrap-around, then
 * updates the ISO label and icon, applies the value to the camera parameters and saves it back
 * under "iso".
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

import java.util.regex.Pattern;

public class IsoClickListener implements View.OnClickListener {
    final MainActivity activity;

    public IsoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        try {
            activity.isoValuesString = activity.cameraParameters.get("iso-values");
            // Pattern.quote makes the comma a literal separator, and a limit of 0 drops trailing
            // empty strings; if the parameter is missing, the split throws and the catch shows the
            // not-compatible toast instead.
            activity.isoValues = activity.isoValuesString.split(Pattern.quote(","), 0);
        } catch (Exception e) {
            activity.message = activity.resources.getString(R.string.string_set_iso_not_compatible);
            Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            return;
        }
        // Find the stored ISO among the supported values
        for (int j = 0; j < activity.isoValues.length; j++) {
            try {
                if (activity.preferences.getString("iso", null).equals(activity.isoValues[j])) {
                    activity.isoIndex = j;
                }
            } catch (Exception e) {
                e.getStackTrace();
                return;
            }
        }
        // Step to the next value, wrapping around to the first one
        int nextIndex = activity.isoIndex + 1;
        // With four values auto,100,200,400 and isoIndex 3, nextIndex is 4, past the last index 3,
        // so index keeps its initial 0 and the cycle returns to "auto".
        if (nextIndex <= activity.isoValues.length - 1) {
            index = nextIndex;
        }
        activity.isoText.setText("");
        if ("auto".equals(activity.isoValues[index])) {
            activity.isoText.append(activity.getString(R.string.string_set_common_auto));
        } else {
            activity.isoText.append(activity.isoValues[index]);
        }
        // The icon is the drawable named set_iso_ plus the value, for example set_iso_auto.
        activity.isoIcon.setImageResource(activity.getResources().getIdentifier("@drawable/set_iso_" + activity.isoValues[index], "drawable", activity.getPackageName()));
        try {
            activity.cameraParameters = activity.camera.getParameters();
        } catch (Exception e) {
           activity.handleCameraError();
        }
        activity.cameraParameters.set("iso", activity.isoValues[index]);
        activity.camera.setParameters(activity.cameraParameters);
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putString("iso", activity.isoValues[index]);
        editor.apply();
    }
}

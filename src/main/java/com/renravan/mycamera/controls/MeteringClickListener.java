/*
 * Cycles the metering mode stored under the int preference "metering" through 1 matrix, 2 center
 * and 3 spot, then back to 1, and updates the label and icon for the new mode. It then stops the
 * preview and writes the matching "metering" string into freshly read camera parameters. The
 * preview restarts either directly or, when filters are on, through the GL renderer, and the
 * method ends with updateCameraState.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class MeteringClickListener implements View.OnClickListener {
    final MainActivity activity;

    public MeteringClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cycle matrix -> center -> spot -> matrix
        if (activity.preferences.getInt("metering", 1) == 3) {
            activity.message = activity.resources.getString(R.string.string_set_metering_matrix);
            activity.meteringText.setText(activity.message);
            activity.meteringIcon.setImageResource(R.drawable.set_metring_1);
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("metering", 1);
            editor.apply();
        } else if (activity.preferences.getInt("metering", 1) == 1) {
            activity.message = activity.resources.getString(R.string.string_set_metering_center);
            activity.meteringText.setText(activity.message);
            activity.meteringIcon.setImageResource(R.drawable.set_metring_2);
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("metering", 2);
            editor.apply();
        } else if (activity.preferences.getInt("metering", 1) == 2) {
            activity.message = activity.resources.getString(R.string.string_set_metering_spot);
            activity.meteringText.setText(activity.message);
            activity.meteringIcon.setImageResource(R.drawable.set_metring_3);
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("metering", 3);
            editor.apply();
        }
        // apply updates the in-memory preferences at once, so this read already sees the new mode:
        // a stored 2 became 3 above, and "spot" is set below.
        int metering = activity.preferences.getInt("metering", 1);
        try {
            // The preview stops before the parameters change and is restarted in one of the two
            // ways below.
            activity.camera.stopPreview();
            try {
                activity.cameraParameters = activity.camera.getParameters();
            } catch (Exception e) {
                activity.handleCameraError();
            }
            if (metering == 1) {
                activity.cameraParameters.set("metering", "matrix");
            } else if (metering == 2) {
                activity.cameraParameters.set("metering", "center");
            } else if (metering == 3) {
                activity.cameraParameters.set("metering", "spot");
            }
            activity.camera.setParameters(activity.cameraParameters);
            if (!activity.filterEnabled) {
                activity.camera.startPreview();
            } else {
                // In GL mode the renderer gets the camera instead of startPreview being called.
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                activity.gpuImage.setUpCamera(activity.camera);
            }
            activity.updateCameraState();
        } catch (Exception e) {
            // The camera is opened again, so its preview runs.
            activity.handleCameraError();
        }
    }
}

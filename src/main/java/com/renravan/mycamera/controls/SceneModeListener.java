/*
 * Applies one scene mode when its row in the scene panel is clicked. It updates the six radios,
 * stores the mode under "scene" and sets the scene button icon for the current theme, then closes
 * the panel. Next it stops the preview, re-reads the camera parameters, and sets the mode if the
 * device lists it, or auto otherwise. The preview restarts either directly or through GPUImage,
 * depending on filterEnabled, and the photo size is updated. Any exception during the camera steps
 * is passed to handleCameraError.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Listener that handles scene mode row clicking.
 */
public class SceneModeListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    /**
     * Values run from 1 to 6, the same numbering as the "scene" preference and the row order in
     * SceneButtonListener.
     */
    private int sceneMode;
    
    
    public SceneModeListener(MainActivity activity, int sceneMode) {
        this.activity = activity;
        this.sceneMode = sceneMode;
    }

    @Override
    public void onClick(View v) {
        
        // These are filled in only by the six switch cases below.
        String sceneModeString = null;
        int stringResource = 0;
        
        // Exactly one radio turns on when sceneMode is 1 to 6.
        activity.sceneAutoRadio.setImageResource(sceneMode == 1 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.sceneLandRadio.setImageResource(sceneMode == 2 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.scenePortRadio.setImageResource(sceneMode == 3 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.sceneNightRadio.setImageResource(sceneMode == 4 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.sceneNightPortRadio.setImageResource(sceneMode == 5 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.sceneSportsRadio.setImageResource(sceneMode == 6 ? R.drawable.radio_on : R.drawable.radio_off);


        // The preference is written before any camera work, so it holds the new mode even if the
        // camera steps fail.
        SharedPreferences.Editor edit = activity.preferences.edit();
        edit.putInt("scene", sceneMode);
        edit.apply();
        
        switch (sceneMode) {
            case 1:
                sceneModeString = Camera.Parameters.SCENE_MODE_AUTO;
                stringResource = R.string.string_set_common_auto;
                // Icons are looked up by name with themeColor as the suffix, for example
                // scene_auto_<themeColor>.
                activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_auto_" + activity.themeColor, "drawable",
                        activity.getPackageName()));
                break;
            case 2:
                sceneModeString = Camera.Parameters.SCENE_MODE_LANDSCAPE;
                stringResource = R.string.string_scene_mode_set_landscape;
                activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_land_" + activity.themeColor, "drawable",
                        activity.getPackageName()));
                break;
            case 3:
                sceneModeString = Camera.Parameters.SCENE_MODE_PORTRAIT;
                stringResource = R.string.string_scene_mode_set_portrait;
                activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_port_" + activity.themeColor, "drawable",
                        activity.getPackageName()));
                break;
            case 4:
                sceneModeString = Camera.Parameters.SCENE_MODE_NIGHT;
                stringResource = R.string.string_scene_mode_set_night;
                activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_night_" + activity.themeColor, "drawable",
                        activity.getPackageName()));
                break;
            case 5:
                sceneModeString = Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT;
                stringResource = R.string.string_scene_mode_set_night_portrait;
                activity.sceneButton.setImageResource(activity.getResources().getIdentifier(
                        "@drawable/scene_night_port_" + activity.themeColor, "drawable", activity.getPackageName()));
                break;
            case 6:
                sceneModeString = Camera.Parameters.SCENE_MODE_SPORTS;
                stringResource = R.string.string_scene_mode_set_sports;
                activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_sports_" + activity.themeColor, "drawable",
                        activity.getPackageName()));
                break;
            default:
                break;
        }
                
        // The panel closes before the camera is touched.
        activity.hideScenePanel();
        
        activity.message = activity.resources.getString(stringResource);
        
        try {
            // The preview is stopped before the parameters are read and changed.
            activity.camera.stopPreview();
            
            try {
                // If getParameters throws, handleCameraError runs and cameraParameters keeps whatever
                // value it held before.
                activity.cameraParameters = activity.camera.getParameters();
            } catch (Exception e) {
                activity.handleCameraError();
            }
            
            // If the device lists neither the chosen mode nor auto, no mode is set and the preview
            // restarts with its old mode. A device that reports no scene modes returns a null
            // list, so this call throws and the outer catch runs handleCameraError.
            if (activity.cameraParameters.getSupportedSceneModes().contains(sceneModeString)) {
                activity.cameraParameters.setSceneMode(sceneModeString);
                activity.camera.setParameters(activity.cameraParameters);
            } else if (activity.cameraParameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                activity.cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                activity.camera.setParameters(activity.cameraParameters);
            }

            // 카메라 미리보기 다시 실행
            if (activity.filterEnabled == false) {
                activity.camera.startPreview();
            } else {
                activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                activity.gpuImage.setUpCamera(activity.camera);
            }

            activity.updatePhotoSize();
            
        } catch (Exception e) {
            // Any failure above ends the update. The preference and icon still show the new
            // mode, and the camera is opened again with it, so its preview runs.
            activity.handleCameraError();
        }
        
    }
    
}

package com.renravan.mycamera.controls;

import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Capture button long-click listener.
 * <p>
 * This class handles the {@link View.OnLongClickListener#onLongClick(View) onLongClick} interface
 * for {@link MainActivity MainActivity}.
 *
 * @see com.renravan.mycamera.MainActivity
 */
public class ShutterLongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    public ShutterLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Long press closes an open settings panel, or else starts one capture when neither drag mode
     * nor focus lock is active. It always returns true, so the press is consumed and no click
     * follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (activity.settingsPanel.getVisibility() == View.VISIBLE) {
            activity.closeSettingsPanel();
        } else if (!activity.dragMode && !activity.focusInProgress) {
            // A "save" setting of 1 with no SD card found blocks the capture with a toast. An
            // unset setting reads as 2 and never blocks here.
            if (activity.preferences.getInt("save", 2) == 1 && activity.storageHelper.getCameraDir() == null) {
                // If selected storage is external storage, but doesn't recognized.
                activity.toastMessage = activity.resources.getString(R.string.string_msg_not_recognized_sdcard);
                Toast.makeText(activity.getApplicationContext(), activity.toastMessage, Toast.LENGTH_LONG).show();
            } else if (!activity.continuousShooting && !activity.takingPicture && !activity.timerRunning && !activity.burstRunning && !activity.processing) {
                if (!activity.timerRunning) {
                    // Reset the counter and mark the capture as started.
                    activity.shutterTapCount = 0;
                    // Scaling to zero hides the timer layout without changing its visibility.
                    activity.timerLayout.setScaleX(0);
                    activity.timerLayout.setScaleY(0);
                    // Both flags are set before focusing starts, so a second long press while
                    // saving falls into the toast branch below.
                    activity.continuousShooting = true;
                    activity.burstRunning = true;
                    // Without focus this call only starts autofocus. takePicture below runs only
                    // if touchFocusActive is already true.
                    if (!activity.touchFocusActive) {
                        try {
                            if (activity.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                if (!activity.takingPicture) {
                                    activity.camera.autoFocus(activity.shutterFocusCallback);
                                }
                            } else {
                                if (!activity.takingPicture) {
                                    activity.camera.autoFocus(activity.shutterFocusCallback);
                                }
                            }
                        } catch (Exception e) {
                            // No callback follows, so the shutter is free again.
                            activity.continuousShooting = activity.burstRunning = false;
                        }
                    }

                    // If the focus is ready and not busy currently, try to call the camera.
                    if (activity.touchFocusActive && !activity.takingPicture) {
                        // The shutter counter restarts at zero for each picture requested here.
                        activity.shutterCount = 0;
                        try {
                            activity.camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
                        } catch (Exception e) {
                            // No callback follows, so the shutter is free again.
                            activity.continuousShooting = activity.burstRunning = false;
                        }
                    }
                }
            } else if (activity.continuousShooting && activity.burstRunning) {
                // Show toast
                activity.toastMessage = activity.resources.getString(R.string.string_msg_not_shoot_while_saving);
                Toast.makeText(activity.getApplicationContext(), activity.toastMessage, Toast.LENGTH_LONG).show();
            }
        }

        return true;
    }
}

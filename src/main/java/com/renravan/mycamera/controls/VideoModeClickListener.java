package com.renravan.mycamera.controls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Video mode button click listener.
 * <p>
 * This class handles the {@link View.OnClickListener#onClick(View) onClick} interface
 * for {@link MainActivity MainActivity}.
 *
 * @see com.renravan.mycamera.MainActivity
 */

public class VideoModeClickListener implements View.OnClickListener {
    private boolean flag;
    private final MainActivity activity;
    /**
     * The Boolean is unboxed here, so passing null throws NullPointerException.
     */
    public VideoModeClickListener(MainActivity activity, Boolean flag)
    {
        this.activity = activity;
        this.flag = flag;
    }
    /**
     * The animation always plays. An open settings panel is only closed. Otherwise, if nothing is
     * saving, capturing, counting down or recording, recording goes to an external app.
     */
    @Override
    public void onClick(View v) {

        // animation when click on the video mode button
        final AnimationSet scaleSet = new AnimationSet(true);
        scaleSet.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, activity.videoModeButton.getWidth()/2, activity.videoModeButton.getHeight()/2));
        scaleSet.setDuration(100);
        activity.videoModeButton.startAnimation(scaleSet);

        // If the settings panel is visible, close it.
        if(activity.settingsPanel.getVisibility() == View.VISIBLE) {
            activity.closeSettingsPanel();
        } else if((!activity.continuousShooting) && (!activity.takingPicture) && (!activity.timerRunning) && (!activity.burstRunning) && !activity.processing) {
            if (activity.allSavesFinished() == true) {
                try {
                    // activity.preferences is replaced with the "camera" preferences, so later reads
                    // elsewhere use this instance.
                    activity.preferences = activity.getSharedPreferences("camera", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    // Save the time of switching to video.
                    editor.putLong("video_change_time", System.currentTimeMillis());
                    editor.apply();

                    // When no app handles the intent, this throws and the catch below shows a
                    // toast. Any other exception here gets the same toast.
                    activity.startActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
                } catch(Exception e) {
                    // Cannot find an application: no hand-off took place, so no relaunch is due.
                    activity.preferences.edit().remove("video_change_time").apply();
                    activity.toastMessage = activity.resources.getString(R.string.string_msg_not_install_video_app);
                    Toast.makeText(activity.getApplicationContext(), activity.toastMessage, Toast.LENGTH_LONG).show();
                    e.getStackTrace();
                }
            } else {
                activity.toastMessage = activity.resources.getString(R.string.string_msg_not_change_while_saving);
                Toast.makeText(activity.getApplicationContext(), activity.toastMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}

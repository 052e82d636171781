/*
 * Flips the save-location preference between its two values and updates the settings label and
 * icon to match. Moving to value 1 needs storageHelper.getCameraDir() to return non-null.
 * Otherwise a toast shows and nothing is stored.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class SaveMediaToggleListener implements View.OnClickListener {
    
    final MainActivity activity;

    public SaveMediaToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 1: microSD, 2: phone
        if (activity.preferences.getInt("save", 2) == 1) {
            SharedPreferences.Editor edit = activity.preferences.edit();
            edit.putInt("save", 2);
            edit.apply();
            
            activity.message = activity.resources.getString(R.string.string_set_save_media_phone);
            activity.saveMediaText.setText("");
            activity.saveMediaText.append(activity.message);
            activity.saveMediaIcon.setImageResource(R.drawable.set_save_phone);
            
        } else if (activity.preferences.getInt("save", 2) == 2) {
            // The current choice is kept when getCameraDir() returns null; only the toast appears.
            if (activity.storageHelper.getCameraDir() != null) {
                SharedPreferences.Editor edit = activity.preferences.edit();
                edit.putInt("save", 1);
                edit.apply();
                
                activity.message = activity.resources.getString(R.string.string_set_save_media_microsd);
                activity.saveMediaText.setText("");
                activity.saveMediaText.append(activity.message);
                activity.saveMediaIcon.setImageResource(R.drawable.set_save_media);
                
            } else {
                activity.message = activity.resources.getString(R.string.string_msg_not_recognized_sdcard);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            }
            
        }
    }
    
}

/*
 * Handles a click on one picture-size row. It marks that row's radio, stores the row's index,
 * width and height in preferences, rewrites the size label and icon, and asks the activity to
 * rebuild the preview if it is running. Each row gets its own instance, with fixed values passed
 * to the constructor.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Listener that handles photo size buttons clicking.
 */
public class PictureSizeListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    private int pictureIndex;
    
    private int pictureWidth;
    
    private int pictureHeight;

    
    /**
     * One instance per size row. pictureIndex 1 to 6 picks the radio that turns on, and any other value
     * turns all six off.
     */
    public PictureSizeListener(MainActivity activity, int pictureIndex, int pictureWidth, int pictureHeight) {
        this.activity = activity;
        
        this.pictureIndex = pictureIndex;
        this.pictureWidth = pictureWidth;
        this.pictureHeight = pictureHeight;
    }

    @Override
    public void onClick(View v) {
        
        activity.pictureSizeRadio1.setImageResource(pictureIndex == 1 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.pictureSizeRadio2.setImageResource(pictureIndex == 2 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.pictureSizeRadio3.setImageResource(pictureIndex == 3 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.pictureSizeRadio4.setImageResource(pictureIndex == 4 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.pictureSizeRadio5.setImageResource(pictureIndex == 5 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.pictureSizeRadio6.setImageResource(pictureIndex == 6 ? R.drawable.radio_on : R.drawable.radio_off);

        // Index, width and height are stored together, so readers of these keys always see one
        // row's matching set.
        SharedPreferences.Editor edit = activity.preferences.edit();
        edit.putInt("picture_size_index", pictureIndex);
        edit.putInt("picture_size_w", pictureWidth);
        edit.putInt("picture_size_h", pictureHeight);
        edit.apply();

        // The label divides by the current sample size. For a 4000 x 3000 row with inSampleSize 2,
        // it reads "2000 x 1500".
        activity.message = String.valueOf(pictureWidth / activity.decodeOptions.inSampleSize) + " x "
                + String.valueOf(pictureHeight / activity.decodeOptions.inSampleSize);
        
        activity.pictureSizeText.setText("");
        activity.pictureSizeText.append(activity.message);
        
        // The icon is found by name, built from the index. Index 3 looks up drawable
        // set_photo_size_3.
        activity.pictureSizeIcon.setImageResource(activity.getResources().getIdentifier("@drawable/set_photo_size_" + pictureIndex,
                "drawable", activity.getPackageName()));
        
        if (activity.isPreviewPaused == false) {
            // The size is marked as not applied before the refresh, so the running preview picks
            // up the new size.
            activity.isPreviewSizeApplied = false;
            
            activity.refreshPreview();
        }

    }
    
}

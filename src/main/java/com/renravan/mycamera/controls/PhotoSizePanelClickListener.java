/*
 * Opens the photo size selection panel, but only while the back camera is active. The first click
 * inflates the panel from its ViewStub, stores its six option rows, labels and radio icons on the
 * activity, moves the panel off screen to the left and posts HidePhotoSizePanelTask. On the back
 * camera, each click fills the rows through loadPhotoSizes using the landscape or portrait size
 * list and locks the settings list and main buttons. It then slides the panel in while the
 * settings list slides out over 400 ms, and posts HideSettingsPanelTask. On the front camera it
 * only shows a toast.
 */
package com.renravan.mycamera.controls;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class PhotoSizePanelClickListener implements View.OnClickListener {
    final MainActivity activity;

    public PhotoSizePanelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Inflate the photo size panel on first use
        if (!activity.photoSizePanelLoaded) {
            // A ViewStub can be inflated only once. photoSizePanelLoaded guards this branch.
            View panelView = ((ViewStub) activity.findViewById(R.id.vs_photo_size)).inflate();
            activity.photoSizePanel = (ScrollView) panelView.findViewById(R.id.sv_photo_size);
            if (activity.preferences.getBoolean("landscape", false)) {
                // The width is fixed to panelWidth only in landscape.
                activity.photoSizePanel.setLayoutParams(new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            activity.sizeOption1 = (LinearLayout) panelView.findViewById(R.id.ll_sel_size1);
            activity.sizeOption2 = (LinearLayout) panelView.findViewById(R.id.ll_sel_size2);
            activity.sizeOption3 = (LinearLayout) panelView.findViewById(R.id.ll_sel_size3);
            activity.sizeOption4 = (LinearLayout) panelView.findViewById(R.id.ll_sel_size4);
            activity.sizeOption5 = (LinearLayout) panelView.findViewById(R.id.ll_sel_size5);
            activity.sizeOption6 = (LinearLayout) panelView.findViewById(R.id.ll_sel_size6);
            activity.sizeText1 = (TextView) panelView.findViewById(R.id.tv_sel_size1);
            activity.sizeText2 = (TextView) panelView.findViewById(R.id.tv_sel_size2);
            activity.sizeText3 = (TextView) panelView.findViewById(R.id.tv_sel_size3);
            activity.sizeText4 = (TextView) panelView.findViewById(R.id.tv_sel_size4);
            activity.sizeText5 = (TextView) panelView.findViewById(R.id.tv_sel_size5);
            activity.sizeText6 = (TextView) panelView.findViewById(R.id.tv_sel_size6);
            activity.sizeRadio1 = (ImageView) panelView.findViewById(R.id.iv_sel_size1);
            activity.sizeRadio2 = (ImageView) panelView.findViewById(R.id.iv_sel_size2);
            activity.sizeRadio3 = (ImageView) panelView.findViewById(R.id.iv_sel_size3);
            activity.sizeRadio4 = (ImageView) panelView.findViewById(R.id.iv_sel_size4);
            activity.sizeRadio5 = (ImageView) panelView.findViewById(R.id.iv_sel_size5);
            activity.sizeRadio6 = (ImageView) panelView.findViewById(R.id.iv_sel_size6);
            // getWidth() is still 0 before layout, so the next offset is 0.
            activity.photoSizePanel.setVisibility(View.INVISIBLE);
            activity.photoSizePanel.setTranslationX((float) (activity.photoSizePanel.getWidth() * -1));
            activity.photoSizePanel.setTranslationY(0.0f);
            new Handler().postDelayed(new HidePhotoSizePanelTask(this), 1000L);
            // This replaces the zero offset set just above with a full screen width, so the panel
            // sits entirely off screen to the left until a back-camera click sets it to 0.
            activity.photoSizePanel.setTranslationX((float) (activity.screenWidth * -1));
            // Set only after every field is assigned, so later clicks go straight to the camera
            // check below.
            activity.photoSizePanelLoaded = true;
        }
        // Photo sizes can only be changed on the back camera
        if (activity.isBackFacing) {
            activity.settingsOpen = false;
            activity.photoSizePanel.bringToFront();
            // The "landscape" preference, false by default, picks the list; the else-if test is
            // always true when the first test is false, so exactly one of the two lists is loaded.
            if (activity.preferences.getBoolean("landscape", false)) {
                activity.loadPhotoSizes(activity.camera, activity.landscapePhotoSizes);
            } else if (!activity.preferences.getBoolean("landscape", false)) {
                activity.loadPhotoSizes(activity.camera, activity.portraitPhotoSizes);
            }
            // The offset is reset to 0 before the panel is made visible; the slide-in below then
            // starts it one panel width to the left.
            activity.photoSizePanel.setTranslationX(0.0f);
            activity.photoSizePanel.setTranslationY(0.0f);
            activity.sizeOption1.setEnabled(true);
            activity.sizeOption2.setEnabled(true);
            activity.sizeOption3.setEnabled(true);
            activity.sizeOption4.setEnabled(true);
            activity.sizeOption5.setEnabled(true);
            activity.sizeOption6.setEnabled(true);
            // While the panel is open, the settings panel, its list and the main buttons stop
            // taking input, so only the six size rows react.
            activity.settingsPanel.setEnabled(false);
            activity.settingsList.setEnabled(false);
            activity.setMainButtonsEnabled(false);
            activity.photoSizePanel.setVisibility(View.VISIBLE);
            activity.photoSizePanelOpen = true;
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(activity.photoSizePanel, "translationX", (float) (activity.photoSizePanel.getWidth() * -1), 0.0f).setDuration(400L);
            slideIn.start();
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(activity.settingsList, "translationX", 0.0f, (float) (activity.settingsList.getWidth() * -1)).setDuration(400L);
            slideOut.start();
            // It is posted with the same 400 ms as both animations, so it runs once the settings
            // list has slid off screen.
            new Handler().postDelayed(new HideSettingsPanelTask(this), 400L);
            // Returning here keeps the back-camera-only toast for the front camera.
            return;
        }
        activity.message = activity.resources.getString(R.string.string_set_only_back_camera);
        Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
    }
}

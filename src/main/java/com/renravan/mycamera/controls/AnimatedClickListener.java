package com.renravan.mycamera.controls;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.renravan.mycamera.MainActivity;

/**
 * Click listener that animates the button and shows the panel.
 * <p>
 * This class handles the {@link View.OnClickListener#onClick(View) onClick} interface
 * for {@link MainActivity MainActivity}.
 *
 * @see com.renravan.mycamera.MainActivity
 */
public class AnimatedClickListener implements View.OnClickListener {
    final MainActivity activity;
    public AnimatedClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The 100 ms shrink to 80% pivots on absolute pixels at the capture button's centre. It plays
     * even when nothing else happens.
     */
    @Override
    public void onClick(View v) {
        // animation when click on shutter button
        final AnimationSet scaleSet = new AnimationSet(true);
        scaleSet.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, activity.shutterButton.getWidth()/2, activity.shutterButton.getHeight()/2));
        scaleSet.setDuration(100);
        activity.shutterButton.startAnimation(scaleSet);

        // If the settings panel is visible, close it.
        if(activity.settingsPanel.getVisibility() == View.VISIBLE)
            activity.closeSettingsPanel();

        // The panel opens only when no panel animation, gallery, settings, photo size view or mode
        // lock is active.
        if(!activity.panelAnimating && !activity.galleryOpen && !activity.settingsOpen
                && !activity.photoSizePanelOpen && !activity.modeSwitchLocked) {
            activity.setPanelVisible(true);
        }
    }
}

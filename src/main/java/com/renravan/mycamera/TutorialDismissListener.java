/*
 * On click, shrinks tutorialCloseButton to 80% around its centre over 100 ms and posts a
 * HideViewDelayedRunnable that hides the tutorial 200 ms later. If the hide box is checked, it
 * also stores tutorial=false in preferences.
 */
package com.renravan.mycamera;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class TutorialDismissListener implements View.OnClickListener {
    final MainActivity activity;

    TutorialDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnimationSet animation = new AnimationSet(true);
        // The pivot is half the width and height, for example 50,30 for a button 100 by 60 pixels,
        // so the shrink stays centred. Integer division drops the odd half-pixel.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                activity.tutorialCloseButton.getWidth() / 2, activity.tutorialCloseButton.getHeight() / 2);
        animation.addAnimation(scaleAnimation);
        animation.setDuration(100);
        activity.tutorialCloseButton.startAnimation(animation);

        // The 200 ms delay outlasts the 100 ms press animation, so the shrink finishes before the
        // layout disappears.
        new Handler().postDelayed(new HideViewDelayedRunnable(this), 200);

        // Don't show the tutorial again if the user asked so
        if (activity.tutorialHideCheckBox.isChecked()) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putBoolean("tutorial", false);
            // apply saves the edit without blocking this click handler.
            editor.apply();
        }
    }
}

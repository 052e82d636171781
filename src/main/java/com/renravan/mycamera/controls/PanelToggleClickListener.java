/*
 * Click handler that, unless a pending dismiss consumes the click, clears the selection, recounts
 * review shots, applies settings and then sets the review layout's visibility.
 */
package com.renravan.mycamera.controls;

import android.view.View;

import com.renravan.mycamera.MainActivity;

/**
 * Panel button click listener.
 * <p>
 * This class handles the {@link View.OnClickListener#onClick(View) onClick} interface
 * for {@link MainActivity MainActivity}.
 *
 * @see com.renravan.mycamera.MainActivity
 */
public class PanelToggleClickListener implements View.OnClickListener  {
    private final int mode;

    private final MainActivity activity;

    public PanelToggleClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
    @Override
    public void onClick(View v) {
        if (activity.dismissPending) {
            activity.dismissPending = false;
            activity.dismissPendingState();
            return;
        }
        activity.clearSelection();
        activity.countReviewShots();
        activity.applySettings();
        if (activity.reviewShotCount > 0) {
            activity.reviewLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the count check, so fullscreen always ends with the layout GONE; with no
        // shots and no fullscreen its visibility is unchanged.
        if (activity.isFullscreen()) {
            activity.reviewLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Click handler for the gallery delete button, which shows or hides the delete dialog. A pending
 * dismiss takes the click and only clears that state. Otherwise it binds the shared confirm and
 * cancel listeners to both sets of dialog views, main and Alt, and flips deleteDialogShown before
 * refreshDeletePanel redraws.
 */
package com.renravan.mycamera.controls;

import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Delete button click listener.
 * <p>
 * This class handles the {@link View.OnClickListener#onClick(View) onClick} interface
 * for {@link MainActivity MainActivity}.
 *
 * @see com.renravan.mycamera.MainActivity
 */
public class DeleteDialogClickListener implements View.OnClickListener {
    private final int mode;
    /**
     * Built once per instance with this as owner, so both dialog view sets get the same listener
     * objects on every click.
     */
    private View.OnClickListener confirmListener = new DeleteClickListener(this);
    private View.OnClickListener cancelListener = new DeleteDialogCancelListener(this);

    final MainActivity activity;

    public DeleteDialogClickListener(MainActivity activity, int mode) {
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

        activity.deleteTitleView.setText(activity.getResources().getString(R.string.string_gallery_delete_detail_dialog_title));
        activity.deleteCancelView.setOnClickListener(cancelListener);
        activity.deleteConfirmView.setOnClickListener(confirmListener);
        activity.deleteTitleAltView.setText(activity.getResources().getString(R.string.string_gallery_delete_detail_dialog_title));
        activity.deleteCancelAltView.setOnClickListener(cancelListener);
        activity.deleteConfirmAltView.setOnClickListener(confirmListener);
        // Each click flips the flag; refreshDeletePanel runs in both branches.
        if (activity.deleteDialogShown) {
            activity.deleteDialogShown = false;
            activity.refreshDeletePanel();
        } else {
            activity.deleteDialogShown = true;
            activity.refreshDeletePanel();
        }
    }
}

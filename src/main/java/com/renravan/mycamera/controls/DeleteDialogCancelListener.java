/*
 * Cancel handler for the delete dialog: if it is marked shown, clears that flag and refreshes the
 * delete panel, otherwise the click does nothing.
 */
package com.renravan.mycamera.controls;

import android.view.View;

class DeleteDialogCancelListener implements View.OnClickListener {
    final DeleteDialogClickListener owner;
    DeleteDialogCancelListener(DeleteDialogClickListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (owner.activity.deleteDialogShown) {
            owner.activity.deleteDialogShown = false;
            owner.activity.refreshDeletePanel();
        }
    }
}

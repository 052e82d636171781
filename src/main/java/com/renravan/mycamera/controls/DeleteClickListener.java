/*
 * Confirm handler for the gallery delete dialog, owned by a DeleteDialogClickListener that
 * installs it on both confirm views. A click first closes the dialog if it is shown, flags the
 * delete as requested and clears the selection. It then deletes the one review file picked by
 * deleteMode through deleteItem. Afterwards, whether or not anything was deleted or an exception
 * was raised, it recounts review shots and sets the review layout visibility from the count and
 * the fullscreen state.
 */
package com.renravan.mycamera.controls;

import android.view.View;

import java.io.File;

class DeleteClickListener implements View.OnClickListener {
    /**
     * Reaches the activity only through owner.activity, so it shares the dialog state that
     * DeleteDialogClickListener and DeleteDialogCancelListener change.
     */
    final DeleteDialogClickListener owner;
    DeleteClickListener(DeleteDialogClickListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // Hides the dialog the same way the cancel listener does, so confirming closes it before
        // any file work starts.
        if (owner.activity.deleteDialogShown) {
            owner.activity.deleteDialogShown = false;
            owner.activity.refreshDeletePanel();
        }
        // Set on every confirm, even when deleteMode matches no slot or the file is gone.
        owner.activity.deleteRequested = true;
        // Runs before the slot's selected flag is set below, so that flag is set after the
        // selection is cleared.
        owner.activity.clearSelection();
        // Try to delete files.
        try {
            // deleteMode 1 to 20 picks the path, selected flag and deleteItem slot with the same
            // number. For example, 3 uses selected3, reviewPath3 and deleteItem(3, ...). Any other value
            // deletes nothing, but the UI still refreshes.
            if (owner.activity.deleteMode == 1) {
                // The flag is set before the existence check, so it stays set even when the file
                // no longer exists and nothing is deleted.
                owner.activity.selected1 = true;
                // A missing file skips deleteItem; a null path makes the File constructor throw
                // NullPointerException, which the catch below absorbs.
                if ((new File(owner.activity.reviewPath1)).exists()) {
                    owner.activity.deleteItem(1, owner.activity.reviewPath1);
                }
            } else if (owner.activity.deleteMode == 2) {
                owner.activity.selected2 = true;
                if ((new File(owner.activity.reviewPath2)).exists()) {
                    owner.activity.deleteItem(2, owner.activity.reviewPath2);
                }
            } else if (owner.activity.deleteMode == 3) {
                owner.activity.selected3 = true;
                if ((new File(owner.activity.reviewPath3)).exists()) {
                    owner.activity.deleteItem(3, owner.activity.reviewPath3);
                }
            } else if (owner.activity.deleteMode == 4) {
                owner.activity.selected4 = true;
                if ((new File(owner.activity.reviewPath4)).exists()) {
                    owner.activity.deleteItem(4, owner.activity.reviewPath4);
                }
            } else if (owner.activity.deleteMode == 5) {
                owner.activity.selected5 = true;
                if ((new File(owner.activity.reviewPath5)).exists()) {
                    owner.activity.deleteItem(5, owner.activity.reviewPath5);
                }
            } else if (owner.activity.deleteMode == 6) {
                owner.activity.selected6 = true;
                if ((new File(owner.activity.reviewPath6)).exists()) {
                    owner.activity.deleteItem(6, owner.activity.reviewPath6);
                }
            } else if (owner.activity.deleteMode == 7) {
                owner.activity.selected7 = true;
                if ((new File(owner.activity.reviewPath7)).exists()) {
                    owner.activity.deleteItem(7, owner.activity.reviewPath7);
                }
            } else if (owner.activity.deleteMode == 8) {
                owner.activity.selected8 = true;
                if ((new File(owner.activity.reviewPath8)).exists()) {
                    owner.activity.deleteItem(8, owner.activity.reviewPath8);
                }
            } else if (owner.activity.deleteMode == 9) {
                owner.activity.selected9 = true;
                if ((new File(owner.activity.reviewPath9)).exists()) {
                    owner.activity.deleteItem(9, owner.activity.reviewPath9);
                }
            } else if (owner.activity.deleteMode == 10) {
                owner.activity.selected10 = true;
                if ((new File(owner.activity.reviewPath10)).exists()) {
                    owner.activity.deleteItem(10, owner.activity.reviewPath10);
                }
            } else if (owner.activity.deleteMode == 11) {
                owner.activity.selected11 = true;
                if ((new File(owner.activity.reviewPath11)).exists()) {
                    owner.activity.deleteItem(11, owner.activity.reviewPath11);
                }
            } else if (owner.activity.deleteMode == 12) {
                owner.activity.selected12 = true;
                if ((new File(owner.activity.reviewPath12)).exists()) {
                    owner.activity.deleteItem(12, owner.activity.reviewPath12);
                }
            } else if (owner.activity.deleteMode == 13) {
                owner.activity.selected13 = true;
                if ((new File(owner.activity.reviewPath13)).exists()) {
                    owner.activity.deleteItem(13, owner.activity.reviewPath13);
                }
            } else if (owner.activity.deleteMode == 14) {
                owner.activity.selected14 = true;
                if ((new File(owner.activity.reviewPath14)).exists()) {
                    owner.activity.deleteItem(14, owner.activity.reviewPath14);
                }
            } else if (owner.activity.deleteMode == 15) {
                owner.activity.selected15 = true;
                if ((new File(owner.activity.reviewPath15)).exists()) {
                    owner.activity.deleteItem(15, owner.activity.reviewPath15);
                }
            } else if (owner.activity.deleteMode == 16) {
                owner.activity.selected16 = true;
                if ((new File(owner.activity.reviewPath16)).exists()) {
                    owner.activity.deleteItem(16, owner.activity.reviewPath16);
                }
            } else if (owner.activity.deleteMode == 17) {
                owner.activity.selected17 = true;
                if ((new File(owner.activity.reviewPath17)).exists()) {
                    owner.activity.deleteItem(17, owner.activity.reviewPath17);
                }
            } else if (owner.activity.deleteMode == 18) {
                owner.activity.selected18 = true;
                if ((new File(owner.activity.reviewPath18)).exists()) {
                    owner.activity.deleteItem(18, owner.activity.reviewPath18);
                }
            } else if (owner.activity.deleteMode == 19) {
                owner.activity.selected19 = true;
                if ((new File(owner.activity.reviewPath19)).exists()) {
                    owner.activity.deleteItem(19, owner.activity.reviewPath19);
                }
            } else if (owner.activity.deleteMode == 20) {
                owner.activity.selected20 = true;
                if ((new File(owner.activity.reviewPath20)).exists()) {
                    owner.activity.deleteItem(20, owner.activity.reviewPath20);
                }
            }
        } catch (Exception e) {
            // Any failure, from a null path or from deleteItem, stops the chain quietly:
            // getStackTrace only reads the trace, and the refresh below still runs.
            e.getStackTrace();
        }
        // reviewShotCount is read right after this call to decide whether the review layout shows.
        owner.activity.countReviewShots();
        // A positive count shows the layout; with a count of zero its visibility is left as it
        // was.
        if (owner.activity.reviewShotCount > 0) {
            owner.activity.reviewLayout.setVisibility(View.VISIBLE);
        }
        // Checked last, so fullscreen wins: with 3 shots in fullscreen the layout is set VISIBLE
        // and then GONE.
        if (owner.activity.isFullscreen()) {
            owner.activity.reviewLayout.setVisibility(View.GONE);
        }
    }
}

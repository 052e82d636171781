/*
 * Handles the gallery toolbar by view id: select mode, share, trash and back. An open share panel
 * takes priority, so a tap on select, share or trash only closes it. Share and trash act only in
 * select mode with at least one photo selected; trash fills both delete panels, then shows or
 * hides the delete panel. Leaving select mode restores the normal item listener and clears the
 * selection.
 */
package com.renravan.mycamera.gallery;

import android.util.Log;
import android.view.View;

import com.renravan.mycamera.R;

class ToolbarClickListener implements View.OnClickListener {

    final GalleryActivity activity;

    ToolbarClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_mode:
                if (activity.shareModeActive) {
                    activity.shareModeActive = false;
                    activity.updateSharePanel();
                } else {
                    // The button's selected state serves as the select-mode flag; no separate
                    // field holds it.
                    if (activity.selectModeButton.isSelected()) {
                        activity.selectModeButton.setImageResource(R.drawable.gallery_select_mode_base);
                        activity.selectModeButton.setSelected(false);
                        // Restores itemClickListener so taps open the detail view again;
                        // clearSelection does not redraw, hence the notifyDataSetChanged call.
                        activity.gridView.setOnItemClickListener(activity.itemClickListener);
                        activity.galleryAdapter.clearSelection();
                        activity.galleryAdapter.notifyDataSetChanged();
                    } else {
                        // Entering select mode makes grid taps toggle selection through
                        // checkToggleListener.
                        activity.selectModeButton.setImageResource(R.drawable.gallery_select_mode);
                        activity.selectModeButton.setSelected(true);
                        activity.gridView.setOnItemClickListener(activity.checkToggleListener);
                    }
                }

                break;
            case R.id.gallery_share:
                if (activity.shareModeActive) {
                    activity.shareModeActive = false;
                    activity.updateSharePanel();
                } else {
                    if (activity.selectModeButton.isSelected()) {
                        // Share does nothing unless at least one photo is selected.
                        if (activity.galleryAdapter.getSelectedCount() != 0) {
                            Log.e("mycamera", "share");
                            activity.shareModeActive = true;
                            activity.updateSharePanel();
                        }
                    }
                }

                break;
            case R.id.gallery_trash:
                if (activity.shareModeActive) {
                    activity.shareModeActive = false;
                    activity.updateSharePanel();
                } else {
                    if (activity.selectModeButton.isSelected()) {
                        // The selected count is formatted into the dialog title resource as its
                        // only argument.
                        int count = activity.galleryAdapter.getSelectedCount();
                        if (count > 0) {
                            activity.deleteTitle1.setText(
                                    String.format(
                                            activity.getResources().getString(R.string.string_gallery_delete_dialog_title),
                                            count
                                    )
                            );
                            // Both delete panels get the same title. Left buttons get
                            // panelHideListener and right buttons get deleteClickListener.
                            activity.deleteLeftButton1.setOnClickListener(activity.panelHideListener);
                            activity.deleteRightButton1.setOnClickListener(activity.deleteClickListener);

                            activity.deleteTitle2.setText(
                                    String.format(
                                            activity.getResources().getString(R.string.string_gallery_delete_dialog_title),
                                            count
                                    )
                            );
                            activity.deleteLeftButton2.setOnClickListener(activity.panelHideListener);
                            activity.deleteRightButton2.setOnClickListener(activity.deleteClickListener);

                            // A second trash tap while the delete panel is shown hides it again.
                            if (activity.deleteModeActive) {
                                activity.deleteModeActive = false;
                                activity.updateDeletePanel();
                            } else {
                                activity.deleteModeActive = true;
                                activity.updateDeletePanel();
                            }
                        }
                    }
                }

                break;

            // Back behaves like the system back button.
            case R.id.gallery_back:
                activity.onBackPressed();
                break;
        }
    }
}

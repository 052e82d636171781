/*
 * Deletes the selected photos off the UI thread, then on the UI thread leaves select mode and
 * swaps in a freshly loaded GalleryImageAdapter. When no photos remain, it also shows the empty
 * view and removes the toolbar buttons' listeners. doInBackground and onPostExecute only forward
 * to deleteFiles and onDeleteFinished.
 */
package com.renravan.mycamera.gallery;

import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.R;

class DeleteImagesTask extends AsyncTask<Void, Void, Void> {

    final GalleryActivity activity;

    DeleteImagesTask(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    protected Void deleteFiles(Void... params) {
        // Runs on a worker thread; each item's selection flag decides which files are removed.
        activity.galleryAdapter.deleteSelected();
        return null;
    }

    protected void onDeleteFinished(Void results) {
        // onPostExecute already runs on the UI thread, so this notifies the old adapter right
        // away, before it is replaced below.
        activity.runOnUiThread(new NotifyAdapterRunnable(this));

        activity.selectModeButton.setImageResource(R.drawable.gallery_select_mode_base);
        activity.selectModeButton.setSelected(false);
        activity.gridView.setOnItemClickListener(activity.itemClickListener);

        activity.galleryAdapter.clearSelection();
        // A new adapter rescans the directory, so the grid lists only the files still on disk.
        activity.galleryAdapter = new GalleryImageAdapter(activity);
        activity.gridView.setAdapter(activity.galleryAdapter);
        activity.gridView.invalidateViews();

        // With no photos left, the grid is hidden and the select, trash and share buttons lose
        // their click listeners.
        if (activity.countPhotos() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.gridView.setVisibility(View.GONE);

            activity.selectModeButton.setOnClickListener(null);
            activity.trashButton.setOnClickListener(null);
            activity.shareButton.setOnClickListener(null);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteFiles(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onDeleteFinished(result);
    }
}

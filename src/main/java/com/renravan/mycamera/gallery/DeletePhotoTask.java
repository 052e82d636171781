/*
 * Deletes the current photo off the UI thread through the adapter, keeps the returned path array
 * on the task, then posts a runnable built from this task.
 */
package com.renravan.mycamera.gallery;

import android.os.AsyncTask;

/*
* AsyncTask for Delete a Photo from Gallery
*/
class DeletePhotoTask extends AsyncTask<Void, Void, Void> {
    String[] paths;

    final GalleryDetailPagerActivity activity;
    
    DeletePhotoTask(GalleryDetailPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
    	// Runs on a worker thread; the shorter array is stored in a field so the runnable, which
    	// receives this task, can reach it.
    	paths = activity.horizontalAdapter.deleteCurrentPhoto();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.runOnUiThread(
                new AdapterRebuildRunnable(this));
    }
}

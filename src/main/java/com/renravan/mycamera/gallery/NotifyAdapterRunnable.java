/*
 * Tells whichever gallery adapter the task's activity holds at run time to refresh its views;
 * DeleteImagesTask posts it on the UI thread.
 */
package com.renravan.mycamera.gallery;

class NotifyAdapterRunnable implements Runnable {

    final DeleteImagesTask task;

    NotifyAdapterRunnable(DeleteImagesTask deleteImagesTask) {
        task = deleteImagesTask;
    }

    @Override
    public void run() {
        task.activity.galleryAdapter.notifyDataSetChanged();
    }
}

/*
 * Returns the shutter button to full size. PhotoTakenCallback posts this task 500 ms after each
 * stored picture, undoing the 0.9 shrink.
 */
package com.renravan.mycamera.callback;

class ScaleResetTask implements Runnable {
    final PhotoTakenCallback pictureCallback;

    ScaleResetTask(PhotoTakenCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    @Override
    public void run() {
        pictureCallback.activity.shutterButton.setScaleX(1.0F);
        pictureCallback.activity.shutterButton.setScaleY(1.0F);
    }
}

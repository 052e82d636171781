package com.renravan.mycamera;

class AutoFocusRunnable implements Runnable {
    final MainActivity activity;

    AutoFocusRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Cancels any running focus first, so the new cycle reports to autoFocusCallback.
            activity.camera.cancelAutoFocus();
            activity.camera.autoFocus(activity.autoFocusCallback);
        } catch (Exception e) {
            // A focus that cannot start is reported as failed, which clears the touch focus.
            activity.autoFocusCallback.onAutoFocus(false, activity.camera);
        }
    }
}

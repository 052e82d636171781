package com.renravan.mycamera.gallery;

class LandscapeCheckRunnable implements Runnable {

    final GalleryActivity activity;

    LandscapeCheckRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // orientationLocked is true only while the converted orientationAngles[1] lies strictly
        // between 60 and 90, or between -90 and -60. Exactly 60 or 90 unblocks.
        if (activity.toDegreesInt(activity.orientationAngles[1]) > 60
                && activity.toDegreesInt(activity.orientationAngles[1]) < 90
                || activity.toDegreesInt(activity.orientationAngles[1]) < -60
                && activity.toDegreesInt(activity.orientationAngles[1]) > -90) {
            activity.orientationLocked = true;
        } else {
            activity.orientationLocked = false;
        }
    }
}

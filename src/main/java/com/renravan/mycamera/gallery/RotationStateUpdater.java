/*
 * Sets orientationLocked when orientationAngles[1], in degrees, lies strictly between 60 and 90 in
 * either sign; for example 75 or -75 locks, while 45 or exactly 90 unlocks.
 */
package com.renravan.mycamera.gallery;

class RotationStateUpdater implements Runnable {
	
	final GalleryDetailPagerActivity activity;
	
	RotationStateUpdater(GalleryDetailPagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if ((activity.toDegrees(activity.orientationAngles[1]) > 60 
				&& activity.toDegrees(activity.orientationAngles[1]) < 90)
				|| (activity.toDegrees(activity.orientationAngles[1]) < -60
				&& activity.toDegrees(activity.orientationAngles[1]) > -90)) {
			activity.orientationLocked = true;
		} else {
			activity.orientationLocked = false;
		}
	}
};

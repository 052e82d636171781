/*
 * Rebuilds both pagers of the owner task's activity from owner.paths. It first clamps the start
 * position, then replaces the horizontal and vertical adapters with new GalleryPagerAdapter
 * instances over the remaining paths. Both pagers are moved to the clamped page, and the activity
 * finishes when no paths remain.
 */
package com.renravan.mycamera.gallery;

class AdapterRebuildRunnable implements Runnable {

    final DeletePhotoTask owner;

    AdapterRebuildRunnable(DeletePhotoTask deletePhotoTask) {
        owner = deletePhotoTask;
    }

    @Override
    public void run() {
        // The page shown stays within the photos that are left.
        owner.activity.startPosition = Math.min(owner.activity.startPosition, Math.max(0, owner.paths.length - 1));
        // After the clamp, a start position of 4 with two paths left becomes 1, and with no paths
        // left it becomes 0.
        owner.activity.horizontalAdapter.notifyDataSetChanged();
        // The old adapter is detached with setAdapter(null) before the new one is attached, so the
        // pager drops the pages it built from the old path list.
        owner.activity.horizontalPager.setAdapter(null);
        // The 1 passed here, and the 2 passed to the vertical adapter below, are the only
        // arguments that differ between the two adapters.
        owner.activity.horizontalAdapter = new GalleryPagerAdapter(
                owner.activity,
                owner.activity,
                owner.paths,
                1,
                owner.activity.uiHandler
        );

        owner.activity.horizontalPager.setAdapter(owner.activity.horizontalAdapter);
        owner.activity.horizontalPager.setCurrentItem(owner.activity.startPosition);

        owner.activity.verticalAdapter.notifyDataSetChanged();
        owner.activity.verticalPager.setAdapter(null);
        owner.activity.verticalAdapter = new GalleryPagerAdapter(
                owner.activity,
                owner.activity,
                owner.paths,
                2,
                owner.activity.uiHandler
        );

        owner.activity.verticalPager.setAdapter(owner.activity.verticalAdapter);
        owner.activity.verticalPager.setCurrentItem(owner.activity.startPosition);

        // With no paths left, both pagers now hold empty adapters and the activity closes.
        if (owner.paths.length == 0) {
            owner.activity.finish();
        }
    }
}

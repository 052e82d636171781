package com.renravan.mycamera.gallery;

import android.support.v4.view.ec;

class RightPagerChangeListener implements ec {

    final GalleryDetailPagerActivity activity;

    RightPagerChangeListener(GalleryDetailPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        activity.startPosition = position;
    }

    @Override
    public void a(int state, float positionOffset, int positionOffsetPixels) {
        // Moves the horizontal pager to the item given as state, so both pagers stay in step.
        activity.horizontalPager.setCurrentItem(state);
    }

    @Override
    public void b(int state) {

    }
}

package com.renravan.mycamera.gallery;

import android.support.v4.view.ViewPager;

class RightPagerChangeListener implements ViewPager.OnPageChangeListener {

    final GalleryDetailPagerActivity activity;

    RightPagerChangeListener(GalleryDetailPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.startPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the horizontal pager to the scrolled position, so both pagers stay in step.
        activity.horizontalPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

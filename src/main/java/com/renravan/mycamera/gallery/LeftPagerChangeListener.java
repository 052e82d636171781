package com.renravan.mycamera.gallery;

import android.support.v4.view.ViewPager;

class LeftPagerChangeListener implements ViewPager.OnPageChangeListener {

    final GalleryDetailPagerActivity activity;

    LeftPagerChangeListener(GalleryDetailPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Remembers the selected page in startPosition.
        activity.startPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the vertical pager to the scrolled position, so both pagers show the same photo.
        activity.verticalPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

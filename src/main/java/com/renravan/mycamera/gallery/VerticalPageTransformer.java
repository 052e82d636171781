package com.renravan.mycamera.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

class VerticalPageTransformer implements ViewPager.PageTransformer {

    final VerticalViewPager pager;

    VerticalPageTransformer(VerticalViewPager viewPager) {
        pager = viewPager;
    }

    /**
     * Pages outside [-1, 1] are hidden with alpha 0.
     */
    @Override
    public void transformPage(View view, float position) {
        // current position: -1 - item us left, 1 - item is right, 0 - item is visible

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // For the visible page and its neighbours, the x slide is cancelled and replaced by an
            // equal y offset.
            view.setAlpha(1);

            // Counteract the default slide transition
            view.setTranslationX(view.getWidth() * -position);

            // set Y position to swipe in from top
            if (pager.prefs.getBoolean("landscape", false)) {
                // In landscape the sign flips, so pages enter from the opposite edge. For example,
                // position 0.5 with height 1000 gives -500 instead of 500.
                view.setTranslationY(-position * view.getHeight());
            } else {
                view.setTranslationY(position * view.getHeight());
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }

}

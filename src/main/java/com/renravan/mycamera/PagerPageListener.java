/*
 * Keeps the tutorial page indicator in step with the ViewPager and shows tutorialLastPageView only
 * on the last page. tutorialCloseButton is made visible on every page change, and scroll callbacks
 * are ignored.
 */
package com.renravan.mycamera;

import android.support.v4.view.ViewPager;
import android.view.View;

class PagerPageListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PagerPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so with 4 pages the last page is position = 3, where
        // getCount() == position + 1.
        activity.tutorialPageIndicator.setCurrentPage(position);
        // The last page shows its extra view
        if (activity.tutorialPagerAdapter.getCount() == position + 1) {
            activity.tutorialCloseButton.setVisibility(View.VISIBLE);
            activity.tutorialLastPageView.setVisibility(View.VISIBLE);
        } else {
            // The close button is shown in both branches; only the last-page view differs.
            // INVISIBLE keeps the view's layout space.
            activity.tutorialCloseButton.setVisibility(View.VISIBLE);
            activity.tutorialLastPageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method and the next are required by the listener interface and do nothing during
     * scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

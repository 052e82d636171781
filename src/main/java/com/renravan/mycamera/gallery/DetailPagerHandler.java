/*
 * Turns paging on or off for the detail activity's horizontal or vertical pager according to
 * message.what. Any other message code is ignored.
 */
package com.renravan.mycamera.gallery;

import android.os.Handler;
import android.os.Message;

class DetailPagerHandler extends Handler {

    final GalleryDetailPagerActivity activity;

    DetailPagerHandler(GalleryDetailPagerActivity galleryDetailPagerActivity) {
        // The no-argument Handler constructor binds this handler to the looper of the thread that
        // creates it.
        super();
        activity = galleryDetailPagerActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // 1/2: enable/disable horizontal pager, 3/4: enable/disable vertical pager
        switch (message.what) {
            case 1:
                activity.horizontalPager.setPagingEnabled(true);
                // Re-enabling also notifies the adapter so the pager refreshes its pages;
                // disabling leaves the pages as they are.
                activity.horizontalPager.getAdapter().notifyDataSetChanged();
                break;

            case 2:
                activity.horizontalPager.setPagingEnabled(false);
                break;

            case 3:
                activity.verticalPager.setPagingEnabled(true);
                activity.verticalPager.getAdapter().notifyDataSetChanged();
                break;

            case 4:
                activity.verticalPager.setPagingEnabled(false);
                break;
        }
    }
}

/*
 * Wraps ViewPager so that paging can be switched off. While pagingEnabled is false, both touch
 * methods return false without calling the base class, so swipes neither intercept nor move pages.
 * An IllegalArgumentException from interception, or any exception from touch handling, is logged
 * and the event is treated as unhandled.
 */
package com.renravan.mycamera.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Custom wrapper class for ViewPager component. Using it will allow to disable
 * ViewPager paging option.
 */
public class HorizontalViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (pagingEnabled) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException ex) {
            Log.e("Exception", ex.toString());
        }
        // Returning false lets child views keep the gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (pagingEnabled) {
                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
            Log.e("INFO", e.toString());
        }
        return false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}

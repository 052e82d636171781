package com.renravan.mycamera.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom Component that rotates ViewPager by 90 degrees so it can be used in
 * Vertical mode. To transform event coordinates there is
 * <code>transformTouchEvent</code> method.
 */
public class VerticalViewPager extends ViewPager {

    private boolean pagingEnabled;

    private Context context;
    SharedPreferences prefs;

    public VerticalViewPager(Context context) {
        super(context);
        this.context = context;
        initPager();
    }

    public VerticalViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPager();
    }

    /**
     * Rotates event coordinates by 90 degrees to match rotated ViewPager
     * Component.
     */
    private MotionEvent transformTouchEvent(MotionEvent ev) {
        float newX;
        float newY;

        float width = getWidth();
        float height = getHeight();

        // The "landscape" flag mirrors the new x axis. With width 1080, height 1920 and a touch at
        // y=480, portrait gives newX = 480/1920*1080 = 270. Landscape gives newX =
        // (1920-480)/1920*1080 = 810. newY rescales x into the height range.
        if (prefs.getBoolean("landscape", false)) {
            newX = (height - ev.getY()) / height * width;
            newY = ev.getX() / width * height;
        } else {
            newX = ev.getY() / height * width;
            newY = ev.getX() / width * height;
        }

        // The passed event is changed in place and returned, so callers see the new coordinates.
        ev.setLocation(newX, newY);

        return ev;
    }

    private void initPager() {
        // prefs must be set before any touch event or page transform, since both read it.
        prefs = context.getSharedPreferences("camera", Context.MODE_PRIVATE);

        // The transformer keeps this pager to read its "landscape" preference.
        final VerticalPageTransformer transformer = new VerticalPageTransformer(this);
        // true - reverse drawing order of the pages
        setPageTransformer(true, transformer);
        // disable "android glow" that occurs at the end of list
        setOverScrollMode(View.OVER_SCROLL_NEVER);


        // Paging stays on until setPagingEnabled(false).
        pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (pagingEnabled) {
                // The base class sees the rotated coordinates. The original x and y are then put
                // back, so child views get the event unrotated.
                float x = event.getX();
                float y = event.getY();
                boolean intercepted = super.onInterceptTouchEvent(transformTouchEvent(event));
                event.setLocation(x, y);
                return intercepted;
            }
            return false;
        } catch (IllegalArgumentException ex) {
            Log.e("Exception", ex.toString());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (pagingEnabled) {
                return super.onTouchEvent(transformTouchEvent(event));
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}

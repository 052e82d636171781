/*
 * Contract for reaching a row view by position and for starting or updating a dragged view.
 */
package com.renravan.mycamera.share;

import android.graphics.Point;
import android.view.View;

public interface DragHost {
    View getItemView(int position);

    void startDrag(View dragView);

    void updateDrag(View dragView, Point touch, Point screen);
}

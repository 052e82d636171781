/*
 * On touch DOWN, decides whether a row's handle was hit, then starts the list's drag either at
 * once or after the long press timeout. During the wait it swallows the gesture. Once the wait is
 * over, or when no wait was set, every other event goes to the list's onDragTouchEvent. As the
 * DragHost it draws the touched row into a bitmap for the floating view, gives it a dark
 * background and keeps it within the list on each move. pendingPosition, downX and downY are the
 * only state kept between events, and longPressStarter reads them when it fires.
 */
package com.renravan.mycamera.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Touch listener of a DragAndDropListView that starts a row drag when a row's drag handle (the
 * view with id dragHandleId inside the row) is touched, and the DragHost that makes the floating
 * copy of the row and keeps it inside the list. After the drag has started, MOVE, UP and CANCEL
 * go to the list view's drag. Coordinates are those of the events, relative to the list view.
 */
public class DragItemController implements View.OnTouchListener, DragHost {

    /** The one drag init mode: the drag starts on touch DOWN on a row's drag handle. */
    private static final int DRAG_ON_DOWN = 0;

    /** Opaque background of the floating row, so the rows under it do not show through. */
    private static final int FLOAT_BACKGROUND = 0xFF404040;

    final DragAndDropListView listView;

    private final int dragHandleId;
    /**
     * How far, in pixels, the finger may stray from the DOWN point while a long press is pending.
     */
    private final int touchSlop;
    /**
     * One runnable for the whole controller, so removeCallbacks can find the one that was posted.
     */
    private final Runnable longPressStarter;

    private boolean dragOnLongPress = false;
    private boolean scrollWhileDragging = true;
    private int dragInitMode = DRAG_ON_DOWN;
    private boolean removeEnabled = false;
    private boolean sortEnabled = true;

    /** Row waiting for the long press time to pass, or INVALID_POSITION. */
    private int pendingPosition = AdapterView.INVALID_POSITION;
    /**
     * The DOWN point: a long press starts the drag there, and the slop check measures from it.
     */
    private int downX;
    private int downY;

    public DragItemController(DragAndDropListView listView, int dragHandleId) {
        this.listView = listView;
        this.dragHandleId = dragHandleId;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        longPressStarter = new Runnable() {
            @Override
            public void run() {
                int position = pendingPosition;
                // Cleared before the drag starts, so onTouch sends the following events to the
                // list instead of treating them as the wait.
                pendingPosition = AdapterView.INVALID_POSITION;
                beginDrag(position, downX, downY);
            }
        };
    }

    /**
     * When true, the drag starts once the handle has been held for the long press time instead
     * of at once.
     */
    public void setDragOnLongPress(boolean enabled) {
        dragOnLongPress = enabled;
    }

    /**
     * When true, the list scrolls while a row is dragged near its top or bottom edge.
     */
    public void setScrollWhileDragging(boolean enabled) {
        scrollWhileDragging = enabled;
    }

    /**
     * Only 0, a drag started from touch DOWN on the handle, is handled. Any other mode starts no
     * drags.
     */
    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    /**
     * Rows are never removed. The flag only lets the floating row follow the finger sideways.
     */
    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    /**
     * When false, no drags are started.
     */
    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // onDown cancels any earlier wait first, so a new gesture never starts an old row.
            return onDown(x, y);
        }

        // The touches of a pending long press stay here until it starts or ends.
        if (pendingPosition != AdapterView.INVALID_POSITION) {
            // Any event other than MOVE, or a move past the slop, ends the wait: with slop 8 and
            // DOWN at x 100, a MOVE to 109 cancels it.
            if (action != MotionEvent.ACTION_MOVE
                    || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                cancelLongPress();
            }
            return true;
        }
        // Returns false when no drag runs, leaving the event to the list's own handling.
        return listView.onDragTouchEvent(event);
    }

    /**
     * Starts the drag, or the long press wait for it, when (x, y) is on the drag handle of a row.
     */
    private boolean onDown(int x, int y) {
        cancelLongPress();
        if (!sortEnabled || dragInitMode != DRAG_ON_DOWN) {
            return false;
        }
        // pointToPosition gives INVALID_POSITION on a divider or on empty space.
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null || !isOnHandle(handle, x, y)) {
            return false;
        }

        if (dragOnLongPress) {
            pendingPosition = position;
            downX = x;
            downY = y;
            // Uses the system long press timeout, posted on the list so the runnable runs on the
            // UI thread.
            listView.postDelayed(longPressStarter, ViewConfiguration.getLongPressTimeout());
            return true;
        }
        // Returns what startDrag returns, so a refused drag leaves the event to the list.
        return beginDrag(position, x, y);
    }

    /**
     * The handle's hit rect is in its parent's coordinates, so it is shifted by each parent up to
     * the list view.
     */
    private boolean isOnHandle(View handle, int x, int y) {
        Rect rect = new Rect();
        handle.getHitRect(rect);
        ViewParent parent = handle.getParent();
        while (parent != listView && parent instanceof View) {
            View parentView = (View) parent;
            // Example: a handle with hit rect left 10 inside an unscrolled layout at left 40 ends
            // at left 50; the row's own place is added last, and the loop also stops at a parent
            // that is not a View.
            rect.offset(parentView.getLeft() - parentView.getScrollX(),
                    parentView.getTop() - parentView.getScrollY());
            parent = parentView.getParent();
        }
        return rect.contains(x, y);
    }

    private boolean beginDrag(int position, int x, int y) {
        return listView.startDrag(position, x, y, scrollWhileDragging);
    }

    private void cancelLongPress() {
        if (pendingPosition != AdapterView.INVALID_POSITION) {
            listView.removeCallbacks(longPressStarter);
            pendingPosition = AdapterView.INVALID_POSITION;
        }
    }

    /**
     * A picture of the row as it is on screen, or null when the row is not on screen.
     */
    @Override
    public View getItemView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        // At least 1 by 1, since a bitmap cannot have a zero side.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()),
                Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));

        ImageView image = new ImageView(listView.getContext());
        image.setImageBitmap(bitmap);
        return image;
    }

    @Override
    public void startDrag(View dragView) {
        // The color is the ImageView's background, drawn under the row picture.
        dragView.setBackgroundColor(FLOAT_BACKGROUND);
    }

    /**
     * Keeps the floating row inside the list, and at the list's left edge unless removing is
     * enabled.
     */
    @Override
    public void updateDrag(View dragView, Point touch, Point screen) {
        if (!removeEnabled) {
            // Sideways movement is dropped, so the floating row stays at the list's left edge.
            screen.x = 0;
        }
        // Example: a list 800 high and a row 100 high give maxY 700, so a top of 750 becomes 700
        // and -20 becomes 0; a row taller than the list is held at 0.
        int maxY = listView.getHeight() - dragView.getHeight();
        screen.y = Math.max(0, Math.min(screen.y, maxY));
    }
}

/*
 * Keeps all drag state in this view: startDrag fills it, onTouchEvent sends every later event to
 * onDragTouchEvent, which moves the floating row through moveFloat, and drop clears the dragging
 * flag, reports, and hands the floating row to a short slide animation. The floating row is never
 * added as a child; dispatchDraw paints it after the rows at floatX and floatY. Two animators work
 * on the list. dropAnimator moves the floating row after a drop, and scrollAnimator scrolls the
 * list one row at a time and recomputes the target while it does. A new drag cuts a running drop
 * slide short before it takes over floatView.
 */
package com.renravan.mycamera.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging. A DragItemController starts the drag from its
 * touch listener; from then on MOVE events move a floating copy of the row, drawn over the list,
 * and UP reports the row's position and the position under the finger once through the
 * DragListener, then slides the floating copy into the row it was dropped on. Near the top and
 * bottom edges the list can scroll while a row is dragged.
 */
public class DragAndDropListView extends ListView {

    /** Time the floating row takes to slide into its new place, in ms. */
    private static final int DROP_DURATION = 150;

    /** Time one auto-scroll pass takes; each pass scrolls by one row height. */
    private static final int SCROLL_DURATION = 300;

    /** Part of each animation spent speeding up, and the same part at the end slowing down. */
    private static final float ACCEL_FRACTION = 0.25f;

    /** Height of the top and bottom auto-scroll zones, as a part of the list's height. */
    private static final float EDGE_FRACTION = 0.15f;

    /**
     * Supplies the floating view and may move it on each step; startDrag refuses to begin while it
     * is null.
     */
    private DragHost dragHost;
    /**
     * Hears onItemSelected when a drag starts, and onItemMoved then onItemDropped on a reported
     * drop; may be null.
     */
    private DragListener listStatesListener;
    private boolean dragEnabled;

    /**
     * True from startDrag until drop; while it is set the list intercepts all touches and a second
     * startDrag is refused.
     */
    private boolean dragging;
    /**
     * Taken from startDrag's argument, so each drag decides for itself whether the list scrolls.
     */
    private boolean scrollWhileDragging;

    /** The floating copy of the dragged row and its top left corner in this view. */
    private View floatView;
    private int floatX;
    private int floatY;

    /** Where the finger touched the row, measured from the row's top left corner. */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Kept because auto-scroll passes run between touch events and need the finger's last height.
     */
    private int lastTouchY;

    /**
     * Fixed for the whole drag; targetPosition starts equal to it and then follows the finger and
     * the scrolling.
     */
    private int sourcePosition;
    private int targetPosition;

    /**
     * Each is null when its animation is not running, which is how startDrag and stopAutoScroll
     * know whether there is one to cancel.
     */
    private DragScrollAnimator dropAnimator;
    private DragScrollAnimator scrollAnimator;

    /** -1 while scrolling up, 1 while scrolling down, 0 when not scrolling. */
    private int scrollDirection;

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggingItemManager(DragHost host) {
        dragHost = host;
    }

    /**
     * Only checked when a drag starts. A drag that is already running goes on to its drop.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setListStatesListener(DragListener listener) {
        listStatesListener = listener;
    }

    /**
     * Starts dragging the row at position, touched at (x, y) in this view's coordinates. Returns
     * false, and starts nothing, when dragging is off, no DragHost is set, a drag is already
     * running or the row is not on screen.
     */
    boolean startDrag(int position, int x, int y, boolean scroll) {
        if (!dragEnabled || dragHost == null || dragging) {
            return false;
        }
        // The child index is the position minus the first visible position: position 7 with row 5
        // at the top is child 2, and a row scrolled off gives null.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View dragView = dragHost.getItemView(position);
        if (dragView == null) {
            return false;
        }

        // A row still sliding in from the previous drop jumps to its end.
        if (dropAnimator != null) {
            dropAnimator.cancel();
            dropAnimator = null;
        }

        // The floating view is never attached to a parent, so no layout pass sizes it; without
        // these two calls it stays 0 by 0 and draws nothing.
        dragView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        dragView.layout(0, 0, row.getWidth(), row.getHeight());
        floatView = dragView;
        floatX = row.getLeft();
        floatY = row.getTop();
        // Example: a row with top 200 touched at y 230 gives an offset of 30, so a finger later at
        // y 400 puts the floating row's top at 370.
        touchOffsetX = x - row.getLeft();
        touchOffsetY = y - row.getTop();
        lastTouchY = y;

        sourcePosition = position;
        targetPosition = position;
        scrollWhileDragging = scroll;
        dragging = true;
        // Called after the state is set, so the host may restyle the view, as DragItemController
        // does with its background.
        dragHost.startDrag(dragView);

        // Keeps a scrolling parent from taking over the gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listStatesListener != null) {
            listStatesListener.onItemSelected(position);
        }
        invalidate();
        return true;
    }

    /**
     * Handles MOVE, UP and CANCEL while a drag runs. CANCEL ends the drag with nothing reported.
     * Returns false when no drag is running, so the event can go to the list as usual.
     */
    boolean onDragTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The last move is applied before dropping, so the target is the row under the
                // finger where it was lifted.
                moveFloat((int) event.getX(), (int) event.getY());
                drop(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Nothing is reported, and the floating row slides back to the source row.
                drop(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While dragging, the rows get no touches.
        if (dragging) {
            // Once intercepted, the rest of the gesture's events come to this list's onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onDragTouchEvent(event)) {
            return true;
        }
        // Reached only when no drag runs, so scrolling and row clicks work as in any ListView.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the floating row always lies on top of them.
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatX, floatY);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The DragHost may change where the floating row goes. The drop position follows the finger,
     * not the floating row.
     */
    private void moveFloat(int x, int y) {
        lastTouchY = y;
        Point touch = new Point(x, y);
        Point screen = new Point(x - touchOffsetX, y - touchOffsetY);
        // The host may change screen in place, so floatX and floatY are read back after the call.
        dragHost.updateDrag(floatView, touch, screen);
        floatX = screen.x;
        floatY = screen.y;

        targetPosition = positionAtY(y);
        if (scrollWhileDragging) {
            updateAutoScroll();
        }
        invalidate();
    }

    /**
     * Position of the row at height y. Above the first row on screen counts as that row, below
     * the last one as the last row, and a divider as the row under it.
     */
    private int positionAtY(int y) {
        // Example: three rows on screen with bottoms 100, 200 and 300 and position 4 at the top. y
        // 150 gives index 1, position 5; y 350 stops at the last index, position 6; y -10 gives
        // position 4.
        int count = getChildCount();
        if (count == 0) {
            // With no rows on screen the target stays what it was.
            return targetPosition;
        }
        int index = 0;
        while (index < count - 1 && y >= getChildAt(index).getBottom()) {
            index++;
        }
        return getFirstVisiblePosition() + index;
    }

    /**
     * Reports the move once, with source and target possibly equal, unless the drag was
     * cancelled, then slides the floating row into the target's row.
     */
    private void drop(boolean report) {
        // Cleared first, so an auto-scroll pass that ends later does not start another, and
        // touches go back to the rows.
        dragging = false;
        stopAutoScroll();

        int from = sourcePosition;
        // A cancelled drag returns to its source row, and the listener is then not called.
        int to = report ? targetPosition : sourcePosition;

        // The target row's place is read before the listener changes the adapter.
        View row = getChildAt(to - getFirstVisiblePosition());
        // When that row is off screen, the floating row vanishes at once instead of sliding.
        if (row == null) {
            floatView = null;
            invalidate();
        } else {
            startDropAnimation(row.getLeft(), row.getTop());
        }

        if (report && listStatesListener != null) {
            listStatesListener.onItemMoved(from, to);
            listStatesListener.onItemDropped(from, to);
        }
    }

    private void startDropAnimation(final int endX, final int endY) {
        final int startX = floatX;
        final int startY = floatY;
        dropAnimator = new FrameAnimator(DROP_DURATION) {
            @Override
            public void onProgress(float timeElapsed, float progress) {
                // A linear mix of start and end by progress: going from top 370 to 200, progress
                // 0.5 gives 285.
                floatX = startX + Math.round((endX - startX) * progress);
                floatY = startY + Math.round((endY - startY) * progress);
                invalidate();
            }

            @Override
            public void onFinish() {
                // Only the end of the slide removes the floating row, so it stays drawn for the
                // whole slide.
                dropAnimator = null;
                floatView = null;
                invalidate();
            }
        };
        dropAnimator.start();
    }

    /**
     * Starts scrolling while the finger is in the top or bottom zone and the list can still
     * scroll that way, and stops when it leaves the zone.
     */
    private void updateAutoScroll() {
        // Example: a list 1000 pixels high has 150-pixel zones, so y below 150 scrolls up and y
        // above 850 scrolls down.
        int edge = (int) (getHeight() * EDGE_FRACTION);
        int direction = 0;
        // canScrollList keeps the list from scrolling past its first or last row; when the list
        // can't scroll that way the direction stays 0.
        if (lastTouchY < edge && canScrollList(-1)) {
            direction = -1;
        } else if (lastTouchY > getHeight() - edge && canScrollList(1)) {
            direction = 1;
        }
        // Nothing changes while the direction stays the same, so a running pass is not restarted
        // on every MOVE.
        if (direction != scrollDirection) {
            stopAutoScroll();
            if (direction != 0) {
                startAutoScroll(direction);
            }
        }
    }

    /**
     * Each pass scrolls one row height with eased speed; at its end the next pass starts if the
     * finger is still in the zone.
     */
    private void startAutoScroll(int direction) {
        scrollDirection = direction;
        // One row height per pass, and at least 1, so a row of height 0 still moves the list.
        final int distance = Math.max(1, floatView.getHeight());
        scrollAnimator = new FrameAnimator(SCROLL_DURATION) {
            private int scrolled;

            @Override
            public void onProgress(float timeElapsed, float progress) {
                // The scroll is cumulative: with distance 100, progress 0.3 scrolls 30 and
                // progress 0.55 scrolls 25 more, so rounding never makes a pass longer or shorter
                // than the row height.
                int wanted = Math.round(progress * distance);
                scrollListBy(scrollDirection * (wanted - scrolled));
                scrolled = wanted;
                // Rows pass under a finger that stays still, so the target changes too.
                targetPosition = positionAtY(lastTouchY);
                invalidate();
            }

            @Override
            public void onFinish() {
                scrollAnimator = null;
                // Reset before the check, so updateAutoScroll sees a change and starts the next
                // pass if the finger is still in a zone.
                scrollDirection = 0;
                if (dragging) {
                    updateAutoScroll();
                }
            }
        };
        scrollAnimator.start();
    }

    private void stopAutoScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // Set even when no pass runs, so the next updateAutoScroll compares with 0.
        scrollDirection = 0;
    }

    /**
     * DragScrollAnimator posts its next pass at once; this one runs each pass on the next
     * animation frame instead, so the list is drawn between passes and two passes never run at
     * the same time.
     */
    private class FrameAnimator extends DragScrollAnimator {
        /**
         * Alternates on each run call: the first call only posts this runnable for the next
         * animation frame, and the call on that frame runs the base step.
         */
        private boolean frameDue;

        FrameAnimator(int durationMillis) {
            // Every animator here uses the same ACCEL_FRACTION easing and is tied to this list.
            super(DragAndDropListView.this, ACCEL_FRACTION, durationMillis);
        }

        @Override
        public void run() {
            if (frameDue) {
                frameDue = false;
                super.run();
            } else {
                frameDue = true;
                postOnAnimation(this);
            }
        }
    }
}

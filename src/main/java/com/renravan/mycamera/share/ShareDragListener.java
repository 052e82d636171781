/*
 * Forwards drag moves between different positions to the activity's adapter, so the list is
 * reordered and saved while dragging is still under way. The selection and drop callbacks do
 * nothing.
 */
package com.renravan.mycamera.share;

class ShareDragListener implements DragListener {

    final ShareSettingActivity activity;

    ShareDragListener(ShareSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onItemMoved(int sourcePosition, int targetPosition) {
        if( sourcePosition != targetPosition )
        {
            activity.adapter.moveItem( sourcePosition, targetPosition );
        }
    }

    @Override
    public void onItemDropped(int sourcePosition, int targetPosition) {
    }
}

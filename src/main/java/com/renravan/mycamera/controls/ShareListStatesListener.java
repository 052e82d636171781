/*
 * Handles drag events from the share list. When an item moves to a new position, it reorders the
 * adapter and shows the label of the item now at position 0 in shareTargetText. Select and drop
 * events are ignored.
 */
package com.renravan.mycamera.controls;

import com.renravan.mycamera.share.DragListener;
import com.renravan.mycamera.share.ShareItem;

/**
 * 공유 항목 드래그 이벤트 처리
 */
class ShareListStatesListener implements DragListener {

    final ShareButtonListener owner;


    ShareListStatesListener(ShareButtonListener owner) {
        this.owner = owner;
    }


    @Override
    public void onItemSelected(int position) {
    }


    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // A drop at the same position leaves the order and the label unchanged.
        if (fromPosition != toPosition) {
            owner.activity.shareListAdapter.moveItem(fromPosition, toPosition);

            // The first item in the list sets the share target label.
            ShareItem shareItem = owner.activity.shareListAdapter.getShareItem(0);
            owner.activity.shareTargetText.setText(shareItem.getLabel());
        }
    }

    @Override
    public void onItemDropped(int fromPosition, int toPosition) {
    }

}

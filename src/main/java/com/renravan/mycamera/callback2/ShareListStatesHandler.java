package com.renravan.mycamera.callback2;

import com.renravan.mycamera.share.DragListener;
import com.renravan.mycamera.share.ShareItem;

/**
 * Handles drag-and-drop events in the share options list.
 * Reorders items when moved by the user and updates UI accordingly.
 */
class ShareListStatesHandler implements DragListener {
	
    final SettingsPanelLoader owner;
    
    ShareListStatesHandler(SettingsPanelLoader panelLoader) {
    	owner = panelLoader;
    }

    @Override
    public void onItemSelected(int index) {
    	// Item selected, no action needed
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // A drop back onto the same position changes nothing. After a real move, whichever item is
        // now first becomes the quick share label, matching the rule in setupShareList.
        if (fromPosition != toPosition) {
        	// Reorder items in the adapter dataset
           owner.activity.shareListAdapter.moveItem(fromPosition, toPosition);
           
           // Update quick share button with the new first item
           ShareItem firstItem = owner.activity.shareListAdapter.getShareItem(0);
           owner.activity.shareTargetText.setText(firstItem.getLabel());
        }
    }

    @Override
    public void onItemDropped(int fromPosition, int toPosition) {
    	// Item dropped, no additional action needed
    }
}

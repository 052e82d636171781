package com.renravan.mycamera.controls;

import android.view.View;

/**
 * Task that hides the photo size panel after delay.
 */
class HidePhotoSizePanelTask implements Runnable {
    
    final PhotoSizePanelClickListener holder;

    
    HidePhotoSizePanelTask(PhotoSizePanelClickListener holder) {
        this.holder = holder;
    }

    /**
     * Run after a delay through a Handler. It hides the photo size panel at once, with no
     * animation, unless the panel is open by then.
     */
    @Override
    public void run() {
        // A panel that the same first click opened stays open.
        if (holder.activity.photoSizePanelOpen) {
            return;
        }
        holder.activity.photoSizePanel.setVisibility(View.GONE);
    }
    
}

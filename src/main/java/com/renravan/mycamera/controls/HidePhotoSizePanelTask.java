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
     * animation.
     */
    @Override
    public void run() {
        holder.activity.photoSizePanel.setVisibility(View.GONE);
    }
    
}

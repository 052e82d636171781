/*
 * When a Handler runs this task, it hides the settings panel at once, with no animation. It
 * reaches the activity through a PhotoSizePanelClickListener.
 */
package com.renravan.mycamera.controls;

import android.view.View;

/**
 * Task that hides the settings panel after delay.
 */
class HideSettingsPanelTask implements Runnable {
    
    final PhotoSizePanelClickListener holder;
    
    HideSettingsPanelTask(PhotoSizePanelClickListener holder) {
        this.holder = holder;
    }
    
    @Override
    public void run() {
        holder.activity.settingsPanel.setVisibility(View.GONE);
    }
}

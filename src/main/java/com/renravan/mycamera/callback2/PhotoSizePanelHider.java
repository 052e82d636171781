package com.renravan.mycamera.callback2;

import android.view.View;

/**
 * Hides the photo size panel.
 * Runnable used by Handler.postDelayed() to delay hiding the panel.
 */
class PhotoSizePanelHider implements Runnable {
    final SettingsPanelLoader owner;
    
    PhotoSizePanelHider(SettingsPanelLoader panelLoader) {
        owner = panelLoader;
    }

    @Override
    public void run() {
        // Runs 1000 ms after inflation. GONE drops the panel from layout, whereas INVISIBLE kept
        // it measured.
        owner.activity.photoSizePanel.setVisibility(View.GONE);
    }
}

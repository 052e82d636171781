package com.renravan.mycamera.callback2;

import android.view.View;

/**
 * Hides the white balance panel.
 * Runnable used by Handler.postDelayed() to delay hiding the panel.
 */
class WhiteBalancePanelHider implements Runnable {
    final SettingsPanelLoader owner;
    
    WhiteBalancePanelHider(SettingsPanelLoader panelLoader) {
        owner = panelLoader;
    }

    @Override
    public void run() {
        // Runs 1000 ms after inflation. GONE drops the panel from layout, whereas INVISIBLE kept
        // it measured.
        owner.activity.whiteBalancePanel.setVisibility(View.GONE);
    }
}

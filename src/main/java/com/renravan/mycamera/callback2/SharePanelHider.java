/*
 * Posted with a one-second delay by SettingsPanelLoader; sets the share panel to GONE so it leaves
 * layout.
 */
package com.renravan.mycamera.callback2;

import android.view.View;

class SharePanelHider implements Runnable {
    final SettingsPanelLoader owner;

    SharePanelHider(SettingsPanelLoader panelLoader) {
        owner = panelLoader;
    }

    @Override
    public void run() {
        owner.activity.sharePanel.setVisibility(View.GONE);
    }
}

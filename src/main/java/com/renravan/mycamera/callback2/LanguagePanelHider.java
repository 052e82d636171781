package com.renravan.mycamera.callback2;

import android.view.View;

/**
 * Hides the language panel.
 * Runnable used by Handler.postDelayed() to delay hiding the panel.
 */
class LanguagePanelHider implements Runnable {
    final SettingsPanelLoader owner;

    LanguagePanelHider(SettingsPanelLoader panelLoader) {
        owner = panelLoader;
    }

    @Override
    public void run() {
        // Runs 1000 ms after inflation. GONE drops the panel from layout, whereas INVISIBLE kept
        // it measured.
        owner.activity.languagePanel.setVisibility(View.GONE);
    }
}

package com.renravan.mycamera.controls;

import android.view.View;

/**
 * Sets the shutter view to GONE, 400 ms after the language panel starts sliding in.
 */
class HideShutterViewTask implements Runnable {
    final LanguagePanelClickListener languagePanelListener;

    HideShutterViewTask(LanguagePanelClickListener languagePanelListener) {
        this.languagePanelListener = languagePanelListener;
    }

    @Override
    public void run() {
        languagePanelListener.activity.settingsPanel.setVisibility(View.GONE);
    }
}

package com.renravan.mycamera.controls;

/**
 * Sets the shutter view to GONE (8), 400 ms after the language panel starts sliding in.
 */
class HideShutterViewTask implements Runnable {
    final LanguagePanelClickListener languagePanelListener;

    HideShutterViewTask(LanguagePanelClickListener languagePanelListener) {
        this.languagePanelListener = languagePanelListener;
    }

    @Override
    public void run() {
        languagePanelListener.activity.settingsPanel.setVisibility(8);
    }
}

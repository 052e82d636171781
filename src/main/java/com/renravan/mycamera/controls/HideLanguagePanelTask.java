package com.renravan.mycamera.controls;

/**
 * Sets the language panel to GONE (8). It is posted with a 1000 ms delay after the first
 * inflation.
 */
class HideLanguagePanelTask implements Runnable {
    final LanguagePanelClickListener languagePanelListener;

    HideLanguagePanelTask(LanguagePanelClickListener languagePanelListener) {
        this.languagePanelListener = languagePanelListener;
    }

    @Override
    public void run() {
        languagePanelListener.activity.languagePanel.setVisibility(8);
    }
}

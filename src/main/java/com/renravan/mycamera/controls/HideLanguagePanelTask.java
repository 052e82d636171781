package com.renravan.mycamera.controls;

import android.view.View;

/**
 * Sets the language panel to GONE. It is posted with a 1000 ms delay after the first
 * inflation, and leaves a panel that is open by then.
 */
class HideLanguagePanelTask implements Runnable {
    final LanguagePanelClickListener languagePanelListener;

    HideLanguagePanelTask(LanguagePanelClickListener languagePanelListener) {
        this.languagePanelListener = languagePanelListener;
    }

    @Override
    public void run() {
        // A panel that the same first click opened stays open.
        if (languagePanelListener.activity.languagePanelOpen) {
            return;
        }
        languagePanelListener.activity.languagePanel.setVisibility(View.GONE);
    }
}

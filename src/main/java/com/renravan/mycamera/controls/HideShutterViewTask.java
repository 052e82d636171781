package com.renravan.mycamera.controls;

/**
 * Sets the shutter view to GONE (8), 400 ms after the language panel starts sliding in.
 */
class HideShutterViewTask implements Runnable {
    final LanguagePanelClickListener shutterViewOwner;

    HideShutterViewTask(LanguagePanelClickListener shutterViewOwner) {
        this.shutterViewOwner = shutterViewOwner;
    }

    @Override
    public void run() {
        shutterViewOwner.activity.settingsPanel.setVisibility(8);
    }
}

package com.renravan.mycamera.controls;

import android.view.View;

/**
 * Task that hides scene view after delay.
 */
class HideSceneViewTask implements Runnable {
    
    final SceneButtonListener owner;

    
    HideSceneViewTask(SceneButtonListener owner) {
        this.owner = owner;
    }

    /**
     * Scheduled 1000 ms after the scene panel is first inflated. It sets the panel GONE with no
     * animation, unless the panel is open by then.
     */
    @Override
    public void run() {
        // A panel that the same first click opened stays open.
        if (owner.activity.scenePanelOpen) {
            return;
        }
        owner.activity.sceneScrollView.setVisibility(View.GONE);
    }

}

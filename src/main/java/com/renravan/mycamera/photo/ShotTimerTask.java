/*
 * A timer callback that, while timer shooting is on, takes the picture from the Timer's thread.
 */
package com.renravan.mycamera.photo;

import com.renravan.mycamera.MainActivity;

import java.util.TimerTask;

public class ShotTimerTask extends TimerTask {
  private final MainActivity activity;

  public ShotTimerTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if(this.activity.isTimerShooting()) {
      // Unless keepTimer is set, the timer is cancelled and cleared first, so the task fires only
      // once.
      if(!this.activity.keepTimer) {
        try {
          if(this.activity.shotTimer != null) {
            this.activity.shotTimer.cancel();
            this.activity.shotTimer = null;
          }
        } catch (Exception e) {
          e.getStackTrace();
        }
      }
      this.activity.takePicture();
    }

  }
}

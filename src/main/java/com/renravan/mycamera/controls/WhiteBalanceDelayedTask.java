package com.renravan.mycamera.controls;

/**
 * Posted by WhiteBalanceClickListener to call updateCameraState once the delay after the preview
 * restart has passed.
 */
class WhiteBalanceDelayedTask implements Runnable {

    // 변수 선언부
    final WhiteBalanceClickListener whiteBalanceClickListener;

    // 변수 초기화부
    WhiteBalanceDelayedTask(WhiteBalanceClickListener whiteBalanceClickListener) {
        this.whiteBalanceClickListener = whiteBalanceClickListener;
    }

    @Override
    public void run() {
        whiteBalanceClickListener.activity.updateCameraState();
    }

}

/*
 * Runnable that keeps a reference to the radio listener that posted it; its run method has an
 * empty body.
 */
package com.renravan.mycamera.controls;

class WhiteBalanceEmptyTask implements Runnable {

    // 변수 선언부
    final WhiteBalanceRadioClickListener whiteBalanceRadioClickListener;

    // 변수 초기화부
    WhiteBalanceEmptyTask(WhiteBalanceRadioClickListener whiteBalanceRadioClickListener) {
        this.whiteBalanceRadioClickListener = whiteBalanceRadioClickListener;
    }

    @Override
    public void run() {

    }

}

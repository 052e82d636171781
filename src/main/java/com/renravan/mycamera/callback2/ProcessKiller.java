/*
 * Ends the running app process at once when run, by passing the process's own ID to the platform
 * kill call.
 */
package com.renravan.mycamera.callback2;

import com.renravan.mycamera.MainActivity;

/**
 * Runnable for killing the application process
 */
public class ProcessKiller implements Runnable {
    private final MainActivity activity;

    public ProcessKiller(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * Each start command runs AlarmBroadcastTask on a new thread of its own, so the work stays off the
 * main thread, and the service cannot be bound.
 */
package com.renravan.mycamera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renravan.mycamera.callback2.AlarmBroadcastTask;

/**
 * Started by the camera screen when it leaves for a restart or for the video app: it sends the
 * relaunch alarm's broadcast from AlarmBroadcastTask, which then stops the service.
 */
public class MyAlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new AlarmBroadcastTask(this)).start();
        // Not sticky: if the process is killed, the system does not restart the service by itself.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

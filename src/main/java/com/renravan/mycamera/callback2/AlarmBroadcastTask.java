/*
 * Broadcasts an intent whose only content is a custom action string through the alarm service,
 * logging the action first, and then asks that service to stop itself.
 */
package com.renravan.mycamera.callback2;

import android.content.Intent;
import android.util.Log;

import com.renravan.mycamera.service.MyAlarmService;

public class AlarmBroadcastTask implements Runnable {
    private final MyAlarmService service;

    public AlarmBroadcastTask(MyAlarmService myAlarmService) {
        service = myAlarmService;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.renravan.mycamera_MyAlarmAction");
            Log.e("MyAlarmRunnable", "MyAlarmRunnable sendBroadcast : " + intent.getAction().toString());
            service.sendBroadcast(intent);
            // Skipped if sendBroadcast throws, so the service then stays running.
            service.stopSelf();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}

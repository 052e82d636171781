/*
 * Watches the foreground from a timer and starts MainActivity in a new task the first time the top
 * activity lies outside this app's package, cancelling the receiver's timer as it does so. All
 * counting state lives in the receiver (alarmName, tickCount, maxTicks, timer), so each run
 * continues from where the previous run left off.
 */
package com.renravan.mycamera.photo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.receiver.MyAlarmNotificationReceiver;

import java.util.List;
import java.util.TimerTask;

public class AppRelaunchTask extends TimerTask {

    private Context context;
    private final MyAlarmNotificationReceiver receiver;

    public AppRelaunchTask(Context context, MyAlarmNotificationReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void run() {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list counts as another app on top. On recent Android versions this call may
        // return only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        receiver.alarmName = runningTaskInfo.isEmpty() ? "" : runningTaskInfo.get(0).topActivity.getClassName();

        // indexOf gives -1 when the class name lacks the package string, so the empty name from an
        // empty task list is treated as foreign too.
        if (receiver.alarmName.indexOf("com.renravan.mycamera") == -1) {
            if (receiver.tickCount == 0) {
                try {
                    if (receiver.timer != null){
                        receiver.timer.cancel();
                        receiver.timer = null;
                    }
                } catch(Exception ex){
                    ex.getStackTrace();
                }

                try {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch(Exception ex){
                    ex.getStackTrace();
                }
            }
            receiver.tickCount++;
        }

        // maxTicks rises on every run, whatever is in front, so the run that finds it at 10
        // cancels the timer even if the app never left.
        if (receiver.maxTicks == 10) {
            try {
                if (receiver.timer != null){
                    receiver.timer.cancel();
                    receiver.timer = null;
                }
            } catch(Exception ex){
                ex.getStackTrace();
            }
        }
        receiver.maxTicks++;
    }
}

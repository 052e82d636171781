/*
 * On the app's alarm action, starts a timer that runs AppRelaunchTask at once and then every 1000
 * ms, passing it this receiver; any action is logged first.
 */
package com.renravan.mycamera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renravan.mycamera.photo.AppRelaunchTask;

import java.util.Timer;

public class MyAlarmNotificationReceiver extends BroadcastReceiver {

	private	Context context;
	public Timer timer = null;
	public String alarmName = null;
	public int tickCount = 0;
	public int maxTicks = 0;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			Log.e("NotificationReceiver", "MyAlarmNotificationReceiver received : " + intent.getAction().toString());
			this.context = context;
			
			if (intent.getAction().toString().equals("com.renravan.mycamera_MyAlarmAction")) {
				// Each matching broadcast creates a new Timer and overwrites the previous
				// reference.
				timer = new Timer();
				timer.scheduleAtFixedRate(
						new AppRelaunchTask(this.context, this),
						0, 1000);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

}

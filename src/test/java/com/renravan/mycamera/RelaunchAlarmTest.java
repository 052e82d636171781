/*
 * Covers the chain that brings the camera screen back after it leaves the foreground. A language
 * change or the video hand-off starts MyAlarmService. AppRelaunchTask, run here by direct calls
 * rather than from a timer, starts MainActivity only when another app is on top. onTop fakes the
 * activity manager's running-task list, which the task reads on every run. The tests set and read
 * the receiver's timer, tickCount and maxTicks fields directly to see when the task launches, when
 * it clears the timer and when it gives up.
 */
package com.renravan.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.renravan.mycamera.photo.AppRelaunchTask;
import com.renravan.mycamera.receiver.MyAlarmNotificationReceiver;
import com.renravan.mycamera.service.MyAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Timer;

/** The relaunch alarm: the service, its broadcast, the receiver's timer and the relaunch. */
@RunWith(RobolectricTestRunner.class)
public class RelaunchAlarmTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the system reports on top of the running task. */
    private static void onTop(String packageName, String className) {
        // Replaces the whole task list with this one task, so a later call overwrites an earlier
        // one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, className);
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aLanguageChangeClosesTheScreenAndTheAlarmOpensItAgain() throws Exception {
        ActivityController<MainActivity> controller = Device.start();
        MainActivity camera = controller.get();
        camera.findViewById(R.id.ll_set_language).performClick();
        // Picking English finishes the screen and starts the alarm service, which the next
        // assertions take from the application's shadow.
        camera.englishRow.performClick();
        assertTrue(camera.isFinishing());
        controller.pause().stop().destroy();
        // With the launcher on top, the relaunch has another app's screen to replace.
        onTop("com.example.launcher", "com.example.launcher.Home");

        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), started.getComponent().getClassName());
        // The test creates and starts the service itself, with flags 0 and start id 1.
        ServiceController<MyAlarmService> service = Robolectric.buildService(MyAlarmService.class, started).create().startCommand(0, 1);
        // The wait gives the relaunch time to run after the service starts.
        Device.wait(500);

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent relaunch = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // NEW_TASK is required because the activity is started from outside any activity.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theVideoHandOffSetsTheAlarmOnceAndAnOrdinaryPauseDoesNot() throws Exception {
        ActivityController<MainActivity> controller = Device.start();
        // A pause and resume with no hand-off must start no service.
        controller.pause().resume();
        Device.settle();
        assertNull(shadowOf(app()).getNextStartedService());

        controller.get().videoModeButton.performClick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // The pause after the video hand-off starts the alarm and resets video_change_time to 0.
        // The video-button test shows the time above 0 after the click.
        controller.pause();
        assertEquals(MyAlarmService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(0, Device.prefs().getLong("video_change_time", 0));

        // With the time reset, the next pause finds no hand-off and starts nothing, so the alarm
        // is set only once.
        controller.resume().pause();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void aVideoHandOffWithNoVideoAppSetsNoAlarm() throws Exception {
        ActivityController<MainActivity> controller = Device.start();
        // checkActivities(true) makes Robolectric resolve intents against installed packages. With
        // no video app, the capture intent has no handler.
        shadowOf(app()).checkActivities(true);

        controller.get().videoModeButton.performClick();
        assertEquals(app().getString(R.string.string_msg_not_install_video_app), ShadowToast.getTextOfLatestToast());
        controller.pause();
        // The failed hand-off leaves nothing for the pause to act on.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void theRelaunchRunsOnlyForAnotherAppOnTopLaunchesOnceAndStopsAfterTenRuns() {
        MyAlarmNotificationReceiver receiver = new MyAlarmNotificationReceiver();
        receiver.timer = new Timer();
        AppRelaunchTask task = new AppRelaunchTask(app(), receiver);

        onTop(app().getPackageName(), MainActivity.class.getName());
        // With the camera itself on top nothing starts and tickCount stays 0, so tickCount counts
        // only runs that launch.
        task.run();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, receiver.tickCount);

        onTop("com.example.launcher", "com.example.launcher.Home");
        // Two runs with the launcher on top give one launch. The first run starts the screen and
        // clears the timer, and the second adds no intent.
        task.run();
        task.run();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(receiver.timer);

        // A new timer lets the cap show. maxTicks rises on every run even with the camera on top.
        // The timer survives the run that brings maxTicks to 10 and is cleared on the run after
        // it.
        receiver.timer = new Timer();
        onTop(app().getPackageName(), MainActivity.class.getName());
        while (receiver.maxTicks < 10) {
            task.run();
        }
        assertFalse(receiver.timer == null);
        task.run();
        assertNull(receiver.timer);
    }

    @Test
    public void anEmptyTaskListCountsAsAnotherAppOnTop() {
        MyAlarmNotificationReceiver receiver = new MyAlarmNotificationReceiver();
        // The timer is left unset here, and the launch still happens.
        AppRelaunchTask task = new AppRelaunchTask(app(), receiver);
        // Recent Android lists only the app's own tasks: none once the camera screen is closed.
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.emptyList());

        task.run();

        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // One launching run counts one tick.
        assertEquals(1, receiver.tickCount);
    }
}

/*
 * Static helpers that a test calls in a fixed order. start registers two cameras and their
 * parameters, the media provider, permissions, sensors and two share apps, parks AsyncTask work in
 * tasks, launches the launcher activity, and plays the surface callbacks through surfaceReady.
 * After that, settle and wait drive the main looper and the parked tasks together. hold feeds
 * sensor readings, focus completes autofocus, and putPhoto and mediaRows write and read the camera
 * folder and its media rows. tasks is the one shared state: start sets it and every later settle
 * uses it.
 */
package com.renravan.mycamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import com.renravan.mycamera.util.CameraDirResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * The device around the app under Robolectric: a back and a front camera, the media database,
 * the launcher activity from the manifest with its preview surface's callbacks (which
 * Robolectric does not call by itself), and the background work of the app run to its end.
 */
final class Device {

    /**
     * Null until start runs, so settle and wait work only after start.
     */
    private static PausedExecutorService tasks;

    private Device() {
    }

    /**
     * The same file name ShareSettingActivity opens, so tests can seed and read the saved share
     * order.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("camera", Context.MODE_PRIVATE);
    }

    static ActivityController<MainActivity> start() throws ClassNotFoundException {
        // Every camera opens and works until a test says otherwise.
        ShadowPictureCamera.held = -1;
        ShadowPictureCamera.fails = false;
        // Back camera 0 mounted at 90 degrees and front camera 1 at 270; describeCamera below
        // opens them by these ids, so they are added first.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // The back camera offers auto, on and off flash; the front one offers only off.
        describeCamera(0, "auto,on,off");
        describeCamera(1, "off");
        media();
        // The permissions the manifest asks for, granted at install as for its target SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The accelerometer and the compass that tell how the phone is held.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // Two send targets, so the share list has more than one row to order.
        addShareApp("com.example.mail", "Mail");
        addShareApp("com.example.messages", "Messages");
        // Animations take their time, as with a phone's default settings.
        ValueAnimator.setDurationScale(1f);
        // AsyncTask work now waits in this executor until settle runs it, so a test decides when
        // background work happens.
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out before the surface callbacks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(launcher, launch).setup();
        surfaceReady(controller.get());
        return controller;
    }

    /** An installed app that takes an image to send. */
    static void addShareApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".SendActivity";
        // loadLabel returns nonLocalizedLabel, which is the label the share list shows and saves.
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** What a camera offers: zoom, scene modes, white balances, ISO values, focus and flash modes. */
    private static void describeCamera(int id, String flashModes) {
        // The keys are Camera.Parameters' own, with lists as comma-separated values, so the app's
        // getters parse them as they would on a phone.
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        // Zoom indices run from 0 to 10, starting at 0.
        parameters.set("max-zoom", "10");
        parameters.set("zoom", "0");
        parameters.set("scene-mode-values", "auto,hdr,landscape,portrait,night,night-portrait,sports");
        parameters.set("scene-mode", "auto");
        parameters.set("whitebalance-values", "auto,cloudy-daylight,daylight,fluorescent,incandescent");
        parameters.set("whitebalance", "auto");
        parameters.set("iso-values", "auto,100,200,400,800");
        parameters.set("iso", "auto");
        parameters.set("focus-mode-values", "auto,continuous-picture");
        parameters.set("flash-mode-values", flashModes);
        // Picture sizes are listed largest first, all of them 4:3.
        parameters.set("picture-size-values", "2048x1536,1280x960,800x600,640x480,320x240");
        camera.setParameters(parameters);
        // Released so the app can open the camera itself.
        camera.release();
    }

    /** The system's part: the surface is created and sized, then the posted setup runs. */
    static void surfaceReady(MainActivity activity) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Called in the order the callbacks were added, as the system would when the surface
            // appears.
            callback.surfaceCreated(holder);
        }
        // Sized to the laid-out view, so the app sees the size the view really has.
        holder.emitSurfaceChanged(PixelFormat.OPAQUE, activity.surfaceView.getWidth(), activity.surfaceView.getHeight());
        settle();
    }

    /** Runs the app's background tasks and what they post, until none is left. */
    static void settle() {
        // Each pass advances the main looper's clock by 100 ms and runs what comes due, then runs
        // every queued task. The loop stops after a pass in which no task ran, because a task can
        // post work that queues another. Example: pass 1 runs two tasks; pass 2 runs what they
        // posted and finds no task queued; a final idle then runs anything left due now.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        } while (tasks.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass for the app's timers, running what they post. */
    static void wait(int millis) throws InterruptedException {
        // Steps of 50 ms, rounded up: 400 gives 8 passes and 120 gives 3; each pass sleeps for
        // real and then settles.
        for (int waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            settle();
        }
    }

    /** Gravity and then the magnetic field: held upright leaning back a little, or
     * turned with the left side down (its right side on top). */
    static final float[] UPRIGHT = {0f, 9.0f, 3.9f, 0f, 20f, -40f};
    /**
     * Each gravity triple has a length near 9.8: 9.0 squared plus 3.9 squared is 96.21, whose root
     * is 9.81, and FLAT gives 6.25 plus 90.25, whose root is 9.82.
     */
    static final float[] LEFT_SIDE_DOWN = {9.0f, 0f, 3.9f, 20f, 0f, -40f};
    /** Lying nearly flat, the screen up and the top a little raised. */
    static final float[] FLAT = {0f, 2.5f, 9.5f, 0f, 5f, -45f};

    /**
     * The phone held still for a while: its sensors report gravity (the first three values) and
     * the magnetic field (the last three) to whoever listens.
     */
    static void hold(float[] reading) throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Three rounds, each sending both readings and then waiting 400 ms, so about 1.2 s of
        // holding still in all.
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(Arrays.copyOfRange(reading, 0, 3)).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(Arrays.copyOfRange(reading, 3, 6)).build());
            wait(400);
        }
    }

    /** The camera finishes the autofocus the app asked for. */
    static void focus(MainActivity activity, boolean success) {
        // Runs the autofocus callback the app gave activity.camera, with success as the result.
        shadowOf(activity.camera).invokeAutoFocusCallback(success, activity.camera);
    }

    /**
     * A JPEG as the sensor would hand it over, landscape: red on the left half, blue on the
     * right, so a turned picture shows which way it was turned.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Split at width / 2: 64 by 48 gives red for x 0 to 32 and blue from 32 to 64.
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The media database, set up once for a test. */
    private static void media() {
        // Skipped when a MediaStoreProvider already answers the images URI, since both start and
        // putPhoto call this.
        if (!(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) instanceof MediaStoreProvider)) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }
    }

    /**
     * A photo in the camera folder, as the app saves them: its file, named by the time, and its
     * media row.
     */
    static File putPhoto(String time) throws Exception {
        // The folder the app saves to by default, created if missing.
        File dir = new File(new CameraDirResolver(RuntimeEnvironment.getApplication()).getDefaultDir());
        dir.mkdirs();
        // time must follow yyyyMMdd_HHmmss_SSS for the parse below, or ParseException is thrown
        // after the file has been written.
        File file = new File(dir, "IMG_" + time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(64, 48));
        }
        // Saved at the time it is named by.
        file.setLastModified(new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").parse(time).getTime());
        media();
        ContentValues values = new ContentValues();
        // Only the path and the MIME type are set in the row.
        values.put("_data", file.getPath());
        values.put("mime_type", "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The number of media rows that point at the path. */
    static int mediaRows(String path) {
        // Counts the rows whose _data equals path exactly; the cursor is closed on return.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data=?", new String[] {path}, null)) {
            return cursor.getCount();
        }
    }
}

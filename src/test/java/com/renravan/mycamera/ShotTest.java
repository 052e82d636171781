/*
 * Follows a shot from the shutter to the stored file. Each test sets preferences or the camera
 * shadow's switches, starts MainActivity, drives it with clicks or raw touch events, and settles
 * the device. It then inspects the files in the default photo directory (their pixels and EXIF),
 * the media-store rows and the activity's own fields. Before each test the sensor is given a 64 by
 * 48 JPEG, so a saved file's width and where its red half lies show how the shot was turned. Shots
 * occupy up to 20 slots, followed here through shotCount, the shotSlot flags and the shutter's
 * alpha.
 */
package com.renravan.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Taking pictures: the shutter, the 20 shot slots, saving, review and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTest {

    @Before
    public void sensorSeesALandscapeFrame() {
        // The shadow's field is static, so it is set again before every test.
        ShadowPictureCamera.picture = Device.jpeg(64, 48);
    }

    private static File[] photos(MainActivity activity) {
        // listFiles returns null for a directory that does not exist, and that case is read as no
        // photos.
        File[] files = new File(activity.storageHelper.getDefaultDir()).listFiles();
        if (files == null) {
            return new File[0];
        }
        // Sorted by path, because listFiles promises no order.
        Arrays.sort(files);
        return files;
    }

    private static void tap(MainActivity activity) {
        activity.shutterButton.performClick();
        // A tap is the shutter click followed by a successful focus report, in that order.
        Device.focus(activity, true);
    }

    @Test
    public void aTapSavesTheShotTurnedUprightWithExifMediaRowAndThumbnail() throws Exception {
        MainActivity activity = Device.start().get();

        tap(activity);
        Device.settle();

        File[] files = photos(activity);
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The back camera's sensor lies turned by 90: the landscape frame is saved upright, its
        // left (red) half on top.
        assertEquals(48, saved.getWidth());
        assertEquals(64, saved.getHeight());
        // (24, 8) lies well inside the top half of the 64-tall picture (y below 32), so it must be
        // red.
        assertEquals(Color.RED, nearest(saved.getPixel(24, 8)));
        ExifInterface exif = new ExifInterface(files[0].getPath());
        assertEquals(Build.MODEL, exif.getAttribute("Model"));
        assertNotNull(exif.getAttribute("DateTime"));
        assertEquals(1, Device.mediaRows(files[0].getPath()));
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"datetaken", "date_modified"}, "_data=?", new String[] {files[0].getPath()}, null)) {
            row.moveToFirst();
            // The media row keeps the time taken in milliseconds and the time modified in seconds.
            assertEquals(row.getLong(0) / 1000, row.getLong(1));
        }
        Bitmap thumbnail = ((BitmapDrawable) activity.galleryButton.getDrawable()).getBitmap();
        // The photo is 48 wide but its thumbnail is 200 wide, so the thumbnail is scaled to its
        // own size, not the photo's.
        assertEquals(200, thumbnail.getWidth());
        assertTrue(activity.allSavesFinished());
        // Full alpha shows that the shutter is free again once every save has finished.
        assertEquals(1.0f, activity.shutterButton.getAlpha(), 0f);
    }

    @Test
    public void twentyQuickShotsFillEverySlotAndEachIsSavedToItsOwnFile() throws Exception {
        MainActivity activity = Device.start().get();

        for (int shot = 0; shot < 20; shot++) {
            // There is no settle between the taps, so all 20 shots are taken before any save runs,
            // and each holds a slot of its own.
            tap(activity);
        }
        assertEquals(20, activity.shotCount);
        // With every slot taken, the shutter is dimmed to 0.3.
        assertEquals(0.3f, activity.shutterButton.getAlpha(), 0.001f);
        Device.settle();

        File[] files = photos(activity);
        assertEquals(20, files.length);
        for (File file : files) {
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            assertEquals(file.getName(), 48, saved.getWidth());
            // The file name is the assertion message, so a failure names the file that was wrong.
            assertEquals(file.getName(), Color.RED, nearest(saved.getPixel(24, 8)));
            assertEquals(1, Device.mediaRows(file.getPath()));
        }
        assertTrue(activity.allSavesFinished());
        assertEquals(1.0f, activity.shutterButton.getAlpha(), 0f);
    }

    @Test
    public void aFrameThatFindsEverySlotTakenIsNotSavedAndSaysSo() throws Exception {
        MainActivity activity = Device.start().get();
        for (int shot = 0; shot < 20; shot++) {
            tap(activity);
        }

        // One more frame from the camera before any save has finished.
        activity.pictureCallback.onPictureTaken(Device.jpeg(64, 48), activity.camera);

        // With all 20 slots held, the extra frame only raises the toast, and the preview is left
        // running.
        assertEquals(activity.getString(R.string.string_msg_not_shoot_while_saving), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        Device.settle();
        // Still 20 after settling, so the extra frame never became a file.
        assertEquals(20, photos(activity).length);
    }

    @Test
    public void aReviewedShotIsKeptOrDeletedWithItsMediaRow() throws Exception {
        // commit writes synchronously, so the setting is in place before the activity starts.
        Device.prefs().edit().putBoolean("check_shoot", true).commit();
        MainActivity activity = Device.start().get();

        tap(activity);
        // With check_shoot on, the review shows as soon as the shot is taken, before its save
        // finishes.
        assertEquals(View.VISIBLE, activity.reviewLayout.getVisibility());
        Device.settle();
        assertNotNull(activity.firstPaneImage.getDrawable());
        // The first pane's first button keeps the shot: the review closes and the preview runs
        // again.
        activity.firstPaneFirstButton.performClick();
        assertEquals(View.GONE, activity.reviewLayout.getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertEquals(1, photos(activity).length);

        tap(activity);
        Device.settle();
        File reviewed = new File(activity.reviewPath1);
        assertTrue(reviewed.exists());
        // The fourth button only opens the delete dialog. The confirm click removes the file and
        // its media row, and the first photo stays.
        activity.firstPaneFourthButton.performClick();
        assertEquals(View.VISIBLE, activity.deleteDialog.getVisibility());
        activity.deleteConfirmView.performClick();
        assertFalse(reviewed.exists());
        assertEquals(0, Device.mediaRows(reviewed.getPath()));
        assertEquals(1, photos(activity).length);
        assertEquals(View.GONE, activity.reviewLayout.getVisibility());
    }

    @Test
    public void theSelfTimerCountsDownAndThenShoots() throws Exception {
        Device.prefs().edit().putInt("shoot_timer", 3).commit();
        MainActivity activity = Device.start().get();

        activity.shutterButton.performClick();
        assertTrue(activity.timerRunning);
        assertEquals("3", activity.timerText.getText().toString());
        long start = SystemClock.uptimeMillis();
        // Runs the main looper one task at a time until timerCount leaves 0. The check thus stops
        // right after the first tick, not after the whole countdown.
        while (activity.timerCount == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("2", activity.timerText.getText().toString());
        // At least 970 ms of looper time had passed by the first tick, so one tick takes about a
        // second.
        assertTrue(SystemClock.uptimeMillis() - start >= 970);
        // No photo yet: the shot comes only after the countdown ends.
        assertEquals(0, photos(activity).length);

        Device.settle();
        assertFalse(activity.timerRunning);
        assertEquals(1, photos(activity).length);
    }

    @Test
    public void aLongPressTakesTheBurstCountAndEndsTheBurst() throws Exception {
        MainActivity activity = Device.start().get();
        // The front camera takes no burst; back on the back camera its row works again.
        activity.cameraSwitchButton.performClick();
        activity.cameraSwitchButton.performClick();
        Device.settle();
        assertEquals(View.VISIBLE, activity.continuousShootLayout.getVisibility());
        activity.continuousShootLayout.performClick();
        // After two clicks, the burst row's setting ends a burst after 4 shots, as the count below
        // checks.
        activity.continuousShootLayout.performClick();

        activity.shutterButton.performLongClick();
        assertTrue(activity.continuousShooting);
        // The long press starts the burst, and the focus report then lets its first shot be taken.
        Device.focus(activity, true);
        // Each save finishes before the next shot, so every shot takes slot 1 again.
        Device.wait(2500);

        // Four files after 2.5 s: the burst stopped at its count by itself.
        assertEquals(4, photos(activity).length);
        assertFalse(activity.continuousShooting);
        assertFalse(activity.burstRunning);
        // The flash mode is back to auto, and a plain tap still saves a fifth photo, so the burst
        // left neither flag set.
        assertEquals("auto", activity.camera.getParameters().getFlashMode());
        tap(activity);
        Device.settle();
        assertEquals(5, photos(activity).length);
    }

    @Test
    public void aBurstOnABackCameraWithoutFlashEndsWithThePreviewRunning() throws Exception {
        MainActivity activity = Device.start().get();
        // This back camera lists no flash modes at all.
        Camera.Parameters parameters = activity.camera.getParameters();
        // With this key removed, Camera.Parameters reports null for the supported flash modes.
        parameters.remove("flash-mode-values");
        activity.camera.setParameters(parameters);
        activity.continuousShootLayout.performClick();

        activity.shutterButton.performLongClick();
        Device.focus(activity, true);
        Device.wait(2500);

        assertFalse(activity.continuousShooting);
        // The burst has to end with the preview running even though there was no flash mode to set
        // or restore.
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void theMovingShutterShootsOnATapAndComesBackWhereItWasDragged() throws Exception {
        Device.prefs().edit().putBoolean("shutter_moving", true).commit();
        MainActivity activity = Device.start().get();
        View shutter = activity.shutterButton;

        touch(shutter, MotionEvent.ACTION_DOWN, 160, 420);
        // A down and an up at one point, with no pause, count as a tap on the moving shutter, and
        // it shoots.
        touch(shutter, MotionEvent.ACTION_UP, 160, 420);
        Device.focus(activity, true);
        Device.settle();
        assertEquals(1, photos(activity).length);
        // idleFor moves the main looper's clock on 500 ms and runs what was posted for that time
        // before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        float startY = shutter.getY();
        drag(shutter, 200, 200);
        // More than 100 up from where it started, so the shutter followed the drag towards y 200,
        // and still only one photo exists.
        assertTrue(shutter.getY() < startY - 100);
        Device.settle();
        assertEquals(1, photos(activity).length);

        MainActivity restarted = Device.start().get();
        // After a restart the shutter is at the place saved from the drag, to the exact pixel.
        assertEquals(shutter.getX(), restarted.shutterButton.getX(), 0f);
        assertEquals(shutter.getY(), restarted.shutterButton.getY(), 0f);
    }

    @Test
    public void aLongHoldWithoutADragKeepsTheMovingShutterWhereItIs() throws Exception {
        Device.prefs().edit().putBoolean("shutter_moving", true).commit();
        MainActivity activity = Device.start().get();
        View shutter = activity.shutterButton;

        touch(shutter, MotionEvent.ACTION_DOWN, 160, 420);
        // Held past a second, as a drag is, but lifted where it went down.
        Thread.sleep(1100);
        touch(shutter, MotionEvent.ACTION_UP, 160, 420);

        MainActivity restarted = Device.start().get();
        // A hold with no move leaves the shutter where it was after the restart.
        assertEquals(shutter.getX(), restarted.shutterButton.getX(), 0f);
        assertEquals(shutter.getY(), restarted.shutterButton.getY(), 0f);
    }

    @Test
    public void aShutterDraggedWithThePhoneOnItsSideComesBackThereInTheLandscapeLayout() throws Exception {
        Device.prefs().edit().putBoolean("shutter_moving", true).commit();
        MainActivity activity = Device.start().get();
        // The phone is held turned before the drag, so the drag is saved for the landscape layout.
        Device.hold(Device.LEFT_SIDE_DOWN);

        drag(activity.shutterButton, 200, 200);
        // The orientation row and the +land qualifier together make the next start lay out in
        // landscape.
        activity.findViewById(R.id.ll_set_orientation).performClick();
        RuntimeEnvironment.setQualifiers("+land");

        // Turned with the phone: 160 from the left edge becomes 160 from the top, and the
        // shutter's right edge, 80 from the right, becomes its left edge.
        MainActivity restarted = Device.start().get();
        assertEquals(160f, restarted.shutterButton.getX(), 0f);
        assertEquals(80f, restarted.shutterButton.getY(), 0f);
    }

    @Test
    public void aTouchFocusShowsTheMarkAndTheNextTapShootsWithoutFocusingAgain() throws Exception {
        MainActivity activity = Device.start().get();

        // Only an up event is sent on the preview. It alone starts a touch focus at (100, 150) and
        // shows the mark at once.
        touch(activity.surfaceView, MotionEvent.ACTION_UP, 100, 150);
        assertEquals(View.VISIBLE, activity.focusIndicator.getVisibility());
        Device.settle();
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
        Device.focus(activity, true);
        // getCreatedFromResId tells which drawable the mark was loaded from; after a good focus it
        // is the success mark.
        assertEquals(R.drawable.focus_success, shadowOf(activity.focusIndicator.getDrawable()).getCreatedFromResId());

        // No focus report follows this click: the touch focus still holds, and the shot is taken
        // without a new autofocus.
        activity.shutterButton.performClick();
        Device.settle();
        assertEquals(1, photos(activity).length);

        // After 1.6 s of looper time, the mark is hidden and the touch focus has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, activity.focusIndicator.getVisibility());
        assertFalse(activity.touchFocusActive);
    }

    @Test
    public void aFailedFocusShowsItsMarkAndATapOnTheMarkEndsTheTouchFocus() throws Exception {
        MainActivity activity = Device.start().get();

        touch(activity.surfaceView, MotionEvent.ACTION_UP, 100, 150);
        Device.settle();
        // A failed focus leaves the touch focus active, showing the fail mark, until the mark is
        // tapped.
        Device.focus(activity, false);
        assertEquals(R.drawable.focus_fail, shadowOf(activity.focusIndicator.getDrawable()).getCreatedFromResId());
        assertTrue(activity.touchFocusActive);

        activity.focusIndicator.performClick();
        Device.settle();
        assertEquals(View.GONE, activity.focusIndicator.getVisibility());
        assertFalse(activity.touchFocusActive);
        assertFalse(activity.focusInProgress);
    }

    @Test
    public void theBeautyFilterPreviewSavesThroughTheGpuPathAtHalfSize() throws Exception {
        // Filter 2 is the beauty filter, and with it the preview runs on the GL surface.
        Device.prefs().edit().putInt("filter", 2).commit();
        MainActivity activity = Device.start().get();
        assertTrue(activity.filterEnabled);
        assertEquals(View.VISIBLE, activity.glSurfaceView.getVisibility());

        tap(activity);
        Device.settle();

        File[] files = photos(activity);
        assertEquals(1, files.length);
        // 24 wide: half of the 48 an upright shot has on the plain path.
        assertEquals(24, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void withGpsTaggingOnTheShotCarriesTheLocationInItsExif() throws Exception {
        MainActivity activity = Device.start().get();
        // The GPS row turns tagging on before any fix arrives.
        activity.findViewById(R.id.ll_set_gps).performClick();
        android.location.Location location = new android.location.Location("gps");
        location.setLatitude(37.5);
        location.setLongitude(-122.25);
        location.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the manager's location listeners as a GPS update
        // would.
        shadowOf(activity.locationManager).simulateLocation(location);

        tap(activity);
        Device.settle();

        ExifInterface exif = new ExifInterface(photos(activity)[0].getPath());
        // 37.5 degrees is 37 degrees, 30 minutes and 0 seconds, written as EXIF rationals with the
        // seconds over 1000.
        assertEquals("37/1,30/1,0/1000", exif.getAttribute("GPSLatitude"));
        // The sign of -122.25 is carried by the reference, W.
        assertEquals("W", exif.getAttribute("GPSLongitudeRef"));
    }

    // Rules the jobs rest on.

    @Test
    public void aShotTakesTheFirstSlotThatIsNeitherUsedNorLocked() throws Exception {
        MainActivity activity = Device.start().get();
        activity.shotSlot1Locked = true;
        // Slot 1 is locked and slot 2 is used, so the shot must go to slot 3, and that slot is
        // freed once the save finishes.
        activity.shotSlot2Used = true;

        tap(activity);

        assertTrue(activity.shotSlot3Used);
        assertFalse(activity.shotSlot1Used);
        Device.settle();
        assertFalse(activity.shotSlot3Used);
        assertEquals(1, photos(activity).length);
    }

    @Test
    public void aShotTakenWithThePhoneTurnedIsSavedAsTheSensorSawIt() throws Exception {
        MainActivity activity = Device.start().get();
        // With the phone held turned, the frame stays landscape: 64 wide, with red at (8, 24) on
        // the left.
        Device.hold(Device.LEFT_SIDE_DOWN);

        tap(activity);
        Device.settle();

        Bitmap saved = BitmapFactory.decodeFile(photos(activity)[0].getPath());
        assertEquals(64, saved.getWidth());
        assertEquals(Color.RED, nearest(saved.getPixel(8, 24)));
    }

    @Test
    public void noPictureDataLeavesNoFileAndSaysSo() throws Exception {
        MainActivity activity = Device.start().get();

        // The callback is called directly with null data, with no shutter or camera shot before
        // it.
        activity.pictureCallback.onPictureTaken(null, activity.camera);
        Device.settle();

        assertEquals(0, photos(activity).length);
        assertEquals(activity.getString(R.string.string_msg_no_picture_data), ShadowToast.getTextOfLatestToast());
        // A shot with no data leaves no slot taken.
        assertFalse(activity.shotSlot1Used);
    }

    @Test
    public void aLongPressTheCameraFailsLeavesTheShutterFree() throws Exception {
        // continuous_shoot is set to 2 before start, so the long press below starts a burst.
        Device.prefs().edit().putInt("continuous_shoot", 2).commit();
        MainActivity activity = Device.start().get();

        // The autofocus fails to start.
        ShadowPictureCamera.fails = true;
        activity.shutterButton.performLongClick();
        // Neither burst flag is left on after the failure.
        assertFalse(activity.continuousShooting || activity.burstRunning);

        // After a touch focus, the shot itself fails; a tap then shoots.
        touch(activity.surfaceView, MotionEvent.ACTION_UP, 100, 150);
        Device.settle();
        Device.focus(activity, true);
        // Set after the focus report, so the focus itself does not use up the failure.
        ShadowPictureCamera.fails = true;
        activity.shutterButton.performLongClick();
        assertFalse(activity.continuousShooting || activity.burstRunning);
        // The throw cleared the switch, so this tap goes through and saves one photo.
        activity.shutterButton.performClick();
        Device.settle();
        assertEquals(1, photos(activity).length);
    }

    /** A long press on the shutter, then a drag that drops its centre at x, y. */
    private static void drag(View shutter, float x, float y) throws InterruptedException {
        touch(shutter, MotionEvent.ACTION_DOWN, 160, 420);
        // The hold lasts over a second before the move, so the press counts as a long press that
        // picks the shutter up.
        Thread.sleep(1100);
        touch(shutter, MotionEvent.ACTION_MOVE, x, y);
        touch(shutter, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a pool, so it is recycled once it has been dispatched.
        event.recycle();
    }

    /** The nearest of red and blue, as JPEG colours come back only close to what was drawn. */
    private static int nearest(int pixel) {
        // Red wins only when its channel is higher; equal channels, as in a grey, count as blue.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}

/*
 * Receives each captured picture and stores it in the first of twenty numbered slots on
 * MainActivity that is neither used nor locked. It copies the current orientation for that slot
 * and starts the slot's own save task. With the check_shoot preference on, the bytes go to the
 * slot's review array instead, the preview is held, and a slot-specific task processes them before
 * showShotReview is called. A stored picture then updates the shot count and shutter button, shows
 * the saving indicator, restarts the preview unless held or paused, and reapplies touch focus and
 * metering areas. When every slot is taken, the picture is dropped.
 */
package com.renravan.mycamera.callback;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.photo.PictureSaveTask4;
import com.renravan.mycamera.photo.PictureSaveTask5;
import com.renravan.mycamera.photo.PictureSaveTask6;
import com.renravan.mycamera.photo.PictureSaveTask7;
import com.renravan.mycamera.photo.CaptureSaveTask8;
import com.renravan.mycamera.photo.CaptureSaveTask9;
import com.renravan.mycamera.photo.CaptureSaveTask10;
import com.renravan.mycamera.photo.CaptureSaveTask11;
import com.renravan.mycamera.photo.PhotoSaveTaskOne;
import com.renravan.mycamera.photo.PhotoSaveTaskTwo;
import com.renravan.mycamera.photo.PhotoSaveTaskThree;
import com.renravan.mycamera.photo.PhotoSaveTaskFour;
import com.renravan.mycamera.photo.PhotoSaveTask16;
import com.renravan.mycamera.photo.PhotoSaveTask17;
import com.renravan.mycamera.photo.PhotoSaveTask18;
import com.renravan.mycamera.photo.PhotoSaveTask19;
import com.renravan.mycamera.photo.SavePhotoTask;
import com.renravan.mycamera.photo.ProcessPhotoTask;
import com.renravan.mycamera.photo.ProcessSecondPhotoTask;
import com.renravan.mycamera.photo.ImageProcessTaskOne;
import com.renravan.mycamera.photo.ImageProcessTaskTwo;
import com.renravan.mycamera.photo.ImageProcessTaskThree;
import com.renravan.mycamera.photo.ImageProcessTaskFour;
import com.renravan.mycamera.photo.PhotoTaskOne;
import com.renravan.mycamera.photo.PhotoTaskTwo;
import com.renravan.mycamera.photo.PhotoTaskThree;
import com.renravan.mycamera.photo.PhotoTaskFour;
import com.renravan.mycamera.photo.FirstPhotoTask;
import com.renravan.mycamera.photo.SecondPhotoTask;
import com.renravan.mycamera.photo.ThirdPhotoTask;
import com.renravan.mycamera.photo.FourthPhotoTask;
import com.renravan.mycamera.photo.FirstShotTask;
import com.renravan.mycamera.photo.SecondShotTask;
import com.renravan.mycamera.photo.ThirdShotTask;
import com.renravan.mycamera.photo.FourthShotTask;
import com.renravan.mycamera.photo.FirstPhotoTask2;
import com.renravan.mycamera.photo.SecondPhotoTask2;
import com.renravan.mycamera.photo.FirstSaveTask;
import com.renravan.mycamera.photo.SecondSaveTask;
import com.renravan.mycamera.photo.PhotoCaptureTask;

public class PhotoTakenCallback implements Camera.PictureCallback {
    /**
     * The MainActivity whose slot fields, camera, preferences and views this callback reads and
     * writes. ScaleResetTask reaches the shutter button through this field.
     */
    final MainActivity activity;

    public PhotoTakenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Cleared before the null check, so a picture with no data also ends the taking-picture
        // state.
        activity.takingPicture = false;
        if (data == null) {
            // A null picture goes only to onPictureDataMissing: no slot is filled, the count is
            // not updated and the preview is not restarted here.
            activity.onPictureDataMissing();
        } else {

            // Store the picture in the first free shot slot
            if (!activity.shotSlot1Used && !activity.shotSlot1Locked) {
                // Marked used at once, so the next picture delivered finds slot 1 taken and moves
                // on. A locked slot is passed over the same way even when it is unused.
                activity.shotSlot1Used = true;
                // The setting is copied now, so a later change to orientationDetailType does not
                // affect this shot.
                activity.rotationState1 = activity.orientationDetailType;

                // check_shoot defaults to false, so with no stored value the bytes go straight to
                // shotData1 and no review is built. The preference is read again for each slot and
                // once more before showShotReview.
                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    // The shotData and reviewData arrays for all twenty slots are static on
                    // MainActivity. They are therefore shared by every instance rather than held
                    // per activity.
                    MainActivity.shotData1 = data;
                } else {
                    MainActivity.reviewData1 = data;
                    // This keeps the preview stopped on the captured frame, because the restart
                    // further down runs only when previewHeldForReview is false. This callback
                    // never sets it back to false.
                    activity.previewHeldForReview = true;
                    // The review gets the rotation copied for this slot, not the live
                    // orientationDetailType.
                    activity.prepareShotReview(activity.rotationState1);
                    // ProcessPhotoTask handles slot 1's review bytes. Each slot has its own review
                    // task class, paired with it only by this chain.
                    new ProcessPhotoTask(activity).execute("normal");
                    // Records which slot owns the current review, matching the reviewData array
                    // just filled.
                    activity.reviewSlotIndex = 1;
                }

                // The save task is created and started in both modes, and its reference is kept in
                // shotSaveTask1. Each slot has its own field and class.
                activity.shotSaveTask1 = new FirstSaveTask(activity);
                activity.shotSaveTask1.execute("normal");

            } else if (!activity.shotSlot2Used && !activity.shotSlot2Locked) {
                activity.shotSlot2Used = true;
                // From slot 2 on, each branch repeats slot 1's steps with that slot's numbered
                // fields. Only the review and save classes differ in name.
                activity.rotationState2 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    // Without review only shotData2 is filled; no review task runs and
                    // reviewSlotIndex is untouched.
                    MainActivity.shotData2 = data;
                } else {
                    MainActivity.reviewData2 = data;
                    // This is the same review path as slot 1: the preview is held, rotationState2
                    // is passed, ProcessSecondPhotoTask starts and the index becomes 2.
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState2);
                    new ProcessSecondPhotoTask(activity).execute("normal");
                    activity.reviewSlotIndex = 2;
                }

                activity.shotSaveTask2 = new SecondSaveTask(activity);
                activity.shotSaveTask2.execute("normal");

            } else if (!activity.shotSlot3Used && !activity.shotSlot3Locked) {
                activity.shotSlot3Used = true;
                activity.rotationState3 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData3 = data;
                } else {
                    MainActivity.reviewData3 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState3);
                    new ImageProcessTaskOne(activity).execute("normal");
                    activity.reviewSlotIndex = 3;
                }

                // Save class names do not track slot numbers: slot 3 saves with PhotoCaptureTask
                // and slot 4 with PictureSaveTask4. The pairing must be read from this chain.
                activity.shotSaveTask3 = new PhotoCaptureTask(activity);
                activity.shotSaveTask3.execute("normal");

            } else if (!activity.shotSlot4Used && !activity.shotSlot4Locked) {
                activity.shotSlot4Used = true;
                activity.rotationState4 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData4 = data;
                } else {
                    MainActivity.reviewData4 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState4);
                    new ImageProcessTaskTwo(activity).execute("normal");
                    activity.reviewSlotIndex = 4;
                }

                // Slot 4 pairs PictureSaveTask4 with the review class ImageProcessTaskTwo, so the
                // numbers in the two names differ.
                activity.shotSaveTask4 = new PictureSaveTask4(activity);
                activity.shotSaveTask4.execute("normal");

            } else if (!activity.shotSlot5Used && !activity.shotSlot5Locked) {
                activity.shotSlot5Used = true;
                activity.rotationState5 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData5 = data;
                } else {
                    MainActivity.reviewData5 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState5);
                    new ImageProcessTaskThree(activity).execute("normal");
                    activity.reviewSlotIndex = 5;
                }
                activity.shotSaveTask5 = new PictureSaveTask5(activity);
                activity.shotSaveTask5.execute("normal");

            } else if (!activity.shotSlot6Used && !activity.shotSlot6Locked) {
                activity.shotSlot6Used = true;
                activity.rotationState6 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData6 = data;
                } else {
                    MainActivity.reviewData6 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState6);
                    new ImageProcessTaskFour(activity).execute("normal");
                    activity.reviewSlotIndex = 6;
                }

                activity.shotSaveTask6 = new PictureSaveTask6(activity);
                activity.shotSaveTask6.execute("normal");

            } else if (!activity.shotSlot7Used && !activity.shotSlot7Locked) {
                activity.shotSlot7Used = true;
                activity.rotationState7 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData7 = data;
                } else {
                    MainActivity.reviewData7 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState7);
                    // From slot 7 the review classes switch to the PhotoTask group; PhotoTaskOne
                    // serves slot 7.
                    new PhotoTaskOne(activity).execute("normal");
                    activity.reviewSlotIndex = 7;
                }

                activity.shotSaveTask7 = new PictureSaveTask7(activity);
                activity.shotSaveTask7.execute("normal");

            } else if (!activity.shotSlot8Used && !activity.shotSlot8Locked) {
                activity.shotSlot8Used = true;
                activity.rotationState8 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData8 = data;
                } else {
                    MainActivity.reviewData8 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState8);
                    new PhotoTaskTwo(activity).execute("normal");
                    activity.reviewSlotIndex = 8;
                }

                // Slots 8 to 11 save with CaptureSaveTask classes whose numbers match the slot.
                activity.shotSaveTask8 = new CaptureSaveTask8(activity);
                activity.shotSaveTask8.execute("normal");

            } else if (!activity.shotSlot9Used && !activity.shotSlot9Locked) {
                activity.shotSlot9Used = true;
                activity.rotationState9 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData9 = data;
                } else {
                    MainActivity.reviewData9 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState9);
                    new PhotoTaskThree(activity).execute("normal");
                    activity.reviewSlotIndex = 9;
                }

                activity.shotSaveTask9 = new CaptureSaveTask9(activity);
                activity.shotSaveTask9.execute("normal");

            } else if (!activity.shotSlot10Used && !activity.shotSlot10Locked) {
                activity.shotSlot10Used = true;
                activity.rotationState10 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData10 = data;
                } else {
                    MainActivity.reviewData10 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState10);
                    new PhotoTaskFour(activity).execute("normal");
                    activity.reviewSlotIndex = 10;
                }

                activity.shotSaveTask10 = new CaptureSaveTask10(activity);
                activity.shotSaveTask10.execute("normal");

            } else if (!activity.shotSlot11Used && !activity.shotSlot11Locked) {
                activity.shotSlot11Used = true;
                activity.rotationState11 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData11 = data;
                } else {
                    MainActivity.reviewData11 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState11);
                    new FirstPhotoTask(activity).execute("normal");
                    activity.reviewSlotIndex = 11;
                }

                activity.shotSaveTask11 = new CaptureSaveTask11(activity);
                activity.shotSaveTask11.execute("normal");

            } else if (!activity.shotSlot12Used && !activity.shotSlot12Locked) {
                activity.shotSlot12Used = true;
                activity.rotationState12 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData12 = data;
                } else {
                    MainActivity.reviewData12 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState12);
                    new SecondPhotoTask(activity).execute("normal");
                    activity.reviewSlotIndex = 12;
                }

                // Slots 12 to 15 save with PhotoSaveTaskOne to PhotoSaveTaskFour, counted from one
                // rather than by slot.
                activity.shotSaveTask12 = new PhotoSaveTaskOne(activity);
                activity.shotSaveTask12.execute("normal");

            } else if (!activity.shotSlot13Used && !activity.shotSlot13Locked) {
                activity.shotSlot13Used = true;
                activity.rotationState13 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData13 = data;
                } else {
                    MainActivity.reviewData13 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState13);
                    new ThirdPhotoTask(activity).execute("normal");
                    activity.reviewSlotIndex = 13;
                }

                activity.shotSaveTask13 = new PhotoSaveTaskTwo(activity);
                activity.shotSaveTask13.execute("normal");

            } else if (!activity.shotSlot14Used && !activity.shotSlot14Locked) {
                activity.shotSlot14Used = true;
                activity.rotationState14 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData14 = data;
                } else {
                    MainActivity.reviewData14 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState14);
                    new FourthPhotoTask(activity).execute("normal");
                    activity.reviewSlotIndex = 14;
                }

                activity.shotSaveTask14 = new PhotoSaveTaskThree(activity);
                activity.shotSaveTask14.execute("normal");

            } else if (!activity.shotSlot15Used && !activity.shotSlot15Locked) {
                activity.shotSlot15Used = true;
                activity.rotationState15 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData15 = data;
                } else {
                    MainActivity.reviewData15 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState15);
                    // Slots 15 to 18 review with FirstShotTask to FourthShotTask.
                    new FirstShotTask(activity).execute("normal");
                    activity.reviewSlotIndex = 15;
                }

                activity.shotSaveTask15 = new PhotoSaveTaskFour(activity);
                activity.shotSaveTask15.execute("normal");

            } else if (!activity.shotSlot16Used && !activity.shotSlot16Locked) {
                activity.shotSlot16Used = true;
                activity.rotationState16 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData16 = data;
                } else {
                    MainActivity.reviewData16 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState16);
                    new SecondShotTask(activity).execute("normal");
                    activity.reviewSlotIndex = 16;
                }

                // Slots 16 to 19 save with PhotoSaveTask classes whose numbers match the slot.
                activity.shotSaveTask16 = new PhotoSaveTask16(activity);
                activity.shotSaveTask16.execute("normal");

            } else if (!activity.shotSlot17Used && !activity.shotSlot17Locked) {
                activity.shotSlot17Used = true;
                activity.rotationState17 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData17 = data;
                } else {
                    MainActivity.reviewData17 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState17);
                    new ThirdShotTask(activity).execute("normal");
                    activity.reviewSlotIndex = 17;
                }
                activity.shotSaveTask17 = new PhotoSaveTask17(activity);
                activity.shotSaveTask17.execute("normal");

            } else if (!activity.shotSlot18Used && !activity.shotSlot18Locked) {
                activity.shotSlot18Used = true;
                activity.rotationState18 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData18 = data;
                } else {
                    MainActivity.reviewData18 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState18);
                    new FourthShotTask(activity).execute("normal");
                    activity.reviewSlotIndex = 18;
                }

                activity.shotSaveTask18 = new PhotoSaveTask18(activity);
                activity.shotSaveTask18.execute("normal");

            } else if (!activity.shotSlot19Used && !activity.shotSlot19Locked) {
                activity.shotSlot19Used = true;
                activity.rotationState19 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData19 = data;
                } else {
                    MainActivity.reviewData19 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState19);
                    // FirstPhotoTask2 and SecondPhotoTask2 serve slots 19 and 20. They are
                    // separate from FirstPhotoTask and SecondPhotoTask, which serve slots 11 and
                    // 12.
                    new FirstPhotoTask2(activity).execute("normal");
                    activity.reviewSlotIndex = 19;
                }
                activity.shotSaveTask19 = new PhotoSaveTask19(activity);
                activity.shotSaveTask19.execute("normal");

            } else if (!activity.shotSlot20Used && !activity.shotSlot20Locked) {
                // Slot 20 is the last one tried. If it is also used or locked, the picture reaches
                // the else branch below.
                activity.shotSlot20Used = true;
                activity.rotationState20 = activity.orientationDetailType;

                if (!activity.preferences.getBoolean("check_shoot", false)) {
                    MainActivity.shotData20 = data;
                } else {
                    MainActivity.reviewData20 = data;
                    activity.previewHeldForReview = true;
                    activity.prepareShotReview(activity.rotationState20);
                    new SecondPhotoTask2(activity).execute("normal");
                    activity.reviewSlotIndex = 20;
                }
                // Slot 20 saves with SavePhotoTask, kept in shotSaveTask20.
                activity.shotSaveTask20 = new SavePhotoTask(activity);
                activity.shotSaveTask20.execute("normal");
            } else {
                // All twenty slots are used or locked: the frame is stored nowhere, so it is not
                // counted, a burst ends and the preview runs again.
                activity.continuousShooting = activity.burstRunning = false;
                // A toast is shown for each dropped picture, so every picture that arrives while
                // all slots are full raises one.
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.string_msg_not_shoot_while_saving), Toast.LENGTH_LONG).show();
                try {
                    // The preview is restarted here because the return below skips the restart at
                    // the end of the method. Failures are swallowed.
                    activity.camera.startPreview();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Nothing after this runs for a dropped picture: no review, no count update, no
                // shutter animation, no saving indicator and no focus restore.
                return;
            }

            // The review is shown only after a slot took the picture and its review task was
            // started. The preference is read again here.
            if (activity.preferences.getBoolean("check_shoot", false)) {
                activity.showShotReview();
            }

            // shotCount is read after onShotQueued. The value 20 equals the slot count: at
            // 20 the shutter dims to 0.3, and below 20 it returns to 1.0. Above 20 its alpha is
            // left unchanged.
            activity.onShotQueued();

            if (activity.shotCount == 20) {
                activity.shutterButton.setAlpha(0.3F);
            }
            if (activity.shotCount < 20) {
                activity.shutterButton.setAlpha(1.0F);
            }

            // Wall-clock milliseconds of this stored picture, set only on the path where a slot
            // took it.
            activity.lastShotTime = System.currentTimeMillis();

            // The shutter shrinks to 90% in both axes unless shutterScaleSkipped is set.
            if (!activity.shutterScaleSkipped) {
                activity.shutterButton.setScaleX(0.9F);
                activity.shutterButton.setScaleY(0.9F);
            }

            Handler handler = new Handler();
            // Posted after every stored picture, even when the shrink was skipped; in that case it
            // just sets the scale to 1.0 again after 500 ms. The no-argument Handler uses this
            // thread's looper.
            handler.postDelayed(new ScaleResetTask(this), 500L);

            if (activity.timerRunning) {
                // The color name is built from themeColor. getIdentifier returns 0 when no such
                // color exists, and getColor(0) then throws Resources.NotFoundException.
                int colorId = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());
                // The getColor overload that takes a Theme exists from API 23 (M). Older versions
                // use the one-argument form. Progress and text always get the same color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.timerProgress.setProgressColor(activity.getResources().getColor(colorId, activity.getTheme()));
                    activity.timerText.setTextColor(activity.getResources().getColor(colorId, activity.getTheme()));
                } else {
                    activity.timerProgress.setProgressColor(activity.getResources().getColor(colorId));
                    activity.timerText.setTextColor(activity.getResources().getColor(colorId));
                }
            }

            // Made visible for each stored picture; this callback never hides it.
            activity.savingIndicator.setVisibility(View.VISIBLE);
            // The restart needs previewHeldForReview and isPreviewPaused both false. In review
            // mode the preview stays stopped on the frame. Failures are swallowed.
            if (!activity.previewHeldForReview) {
                try {
                    if (!activity.isPreviewPaused) {
                        activity.camera.startPreview();
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            // With touch focus active, auto focus mode and the activity's focusAreas are applied
            // again after the capture. The same areas are then used for metering.
            if (activity.touchFocusActive) {
                try {
                    // The outer catch covers getParameters and calls handleCameraError. The inner
                    // catch swallows failures from cancelAutoFocus and setParameters.
                    activity.cameraParameters = activity.camera.getParameters();

                    try {
                        // Cancelling first stops any running autofocus before the mode and areas
                        // are changed.
                        activity.camera.cancelAutoFocus();
                        activity.cameraParameters.setFocusMode("auto");
                        activity.cameraParameters.setFocusAreas(activity.focusAreas);
                        activity.camera.setParameters(activity.cameraParameters);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } catch (Exception e) {
                    activity.handleCameraError();
                }

                try {
                    // Parameters are read again after the first setParameters, so the metering
                    // change starts from the settings just applied.
                    activity.cameraParameters = activity.camera.getParameters();
                    try {
                        // getMaxNumMeteringAreas returns 0 when metering areas are unsupported, so
                        // setMeteringAreas is called only when at least one area is allowed.
                        if (activity.cameraParameters.getMaxNumMeteringAreas() != 0) {
                            activity.cameraParameters.setMeteringAreas(activity.focusAreas);
                            activity.camera.setParameters(activity.cameraParameters);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } catch (Exception e) {
                    activity.handleCameraError();
                }
            }
        }
    }
}

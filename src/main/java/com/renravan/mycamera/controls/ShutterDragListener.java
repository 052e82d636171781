package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.util.OrientationDetailType;

/**
 * Capture button drag move listener.
 * <p>
 * This class handles the {@link View.OnTouchListener#onTouch(View, MotionEvent) onTouch} interface
 * for {@link MainActivity MainActivity}.
 *
 * @see com.renravan.mycamera.MainActivity
 */
public class ShutterDragListener implements View.OnTouchListener {
    /**
     * Capture button rectangle.
     */
    private Rect shutterBounds = new Rect();
    /**
     * Horizontal drag offset, half of the capture button width.
     */
    private float offsetX;
    /**
     * Vertical drag offset, half of the capture button height.
     */
    private float offsetY;
    /**
     * The time the capture button was touched.
     */
    private long downTime;
    /**
     * X and Y position of capturing button.
     */
    private int[] shutterLocation = new int[2];
    /**
     * Top bar rectangle.
     */
    private Rect topBarBounds = new Rect();

    final MainActivity activity;

    public ShutterDragListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * In drag mode, DOWN records the press time and the shutter size. MOVE drags the shutter only
     * after more than one second of holding. UP saves the position after a long hold, or acts as a
     * tap that shoots or starts the countdown.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Initialization.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // If the touch status is MOVE
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            Rect bottomBarRect = new Rect();
            Rect videoRect = new Rect();
            Rect galleryRect = new Rect();
            // These are the right and bottom limits for the raw touch point, in the same screen
            // pixels as getRawX and getRawY.
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

            activity.topBar.getGlobalVisibleRect(topBarBounds);
            activity.bottomBar.getGlobalVisibleRect(bottomBarRect);
            activity.videoModeButton.getGlobalVisibleRect(videoRect);
            activity.galleryButton.getGlobalVisibleRect(galleryRect);

            // The preview icon index steps through 1 to 5: index 5 gives 6, which wraps to 1, and
            // index 2 gives 3. The drawable name is "setting_" plus this index.
            int nextIconIndex = activity.themeColor + 1;
            if (nextIconIndex == 6) {
                nextIconIndex = 1;
            } else {
                nextIconIndex = activity.themeColor + 1;
            }
            // 세로모드인 경우
            if(!activity.preferences.getBoolean("landscape", false)) {
                if (activity.dragMode) {
                    // So as not to overlap capture button on the top bar and the bottom buttons.
                    if (topBarBounds.bottom + shutterBounds.height() / 2 < motionEvent.getRawY() && !(videoRect.top - shutterBounds.height() / 2 < motionEvent.getRawY() && videoRect.left - shutterBounds.width() / 2 < motionEvent.getRawX() && bottomBarRect.right + shutterBounds.width() / 2 > motionEvent.getRawX())) {
                        // So as not to overlap capture button on the left side.
                        if ((motionEvent.getX() / 2) + (shutterBounds.width() / 3) < motionEvent.getRawX()) {
                            // So as not to overlap capture button on the right side.
                            if (screenWidth > motionEvent.getRawX() + (shutterBounds.width() / 2)) {
                                // So as not to overlap capture button on the top side.
                                if ((motionEvent.getY() / 2) + (shutterBounds.height() / 3) < motionEvent.getRawY()) {
                                    // So as not to overlap capture button on the bottom side.
                                    if (screenHeight > motionEvent.getRawY() + (shutterBounds.height() / 2)) {
                                        // The capture button is only moved if it has been pressed for more than 1 second.
                                        if ((System.currentTimeMillis() - downTime) > 1000) {
                                            activity.shutterImage.setImageResource(activity.getResources().getIdentifier("@drawable/setting_"+ nextIconIndex, "drawable", activity.getPackageName()));
                                            // Move the capture button by the user's finger.
                                            view.setX(motionEvent.getRawX() - offsetX);
                                            view.setY(motionEvent.getRawY() - offsetY);
                                            // UP reads the place again before saving it.
                                            view.getLocationOnScreen(shutterLocation);
                                            // Current location is set to the changing position of capture button.
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // In this layout the top bar is checked by its right edge against raw X, instead
                // of its bottom edge against raw Y.
                if (activity.dragMode) {
                    // So as not to overlap capture button on the top bar and the bottom buttons.
                    if (topBarBounds.right + shutterBounds.width() / 2 < motionEvent.getRawX() && !(videoRect.left - shutterBounds.width() / 2 < motionEvent.getRawX() && bottomBarRect.top - shutterBounds.height() / 2 < motionEvent.getRawY() && videoRect.bottom + shutterBounds.height() / 2 > motionEvent.getRawY())) {
                        // So as not to overlap capture button on the left side.
                        if ((motionEvent.getX() / 2) + (shutterBounds.width() / 3) < motionEvent.getRawX()) {
                            // So as not to overlap capture button on the right side.
                            if (screenWidth > motionEvent.getRawX() + (shutterBounds.width() / 2)) {
                                // So as not to overlap capture button on the top side.
                                if ((motionEvent.getY() / 2) + (shutterBounds.height() / 3) < motionEvent.getRawY()) {
                                    // So as not to overlap capture button on the bottom side.
                                    if (screenHeight > motionEvent.getRawY() + (shutterBounds.height() / 2)) {
                                        // The capture button is only moved if it has been pressed for more than 1 second.
                                        if ((System.currentTimeMillis() - downTime) > 1000) {
                                            activity.shutterImage.setImageResource(activity.getResources().getIdentifier("@drawable/setting_"+ nextIconIndex, "drawable", activity.getPackageName()));
                                            // Move the capture button by the user's finger.
                                            view.setX(motionEvent.getRawX() - offsetX);
                                            view.setY(motionEvent.getRawY() - offsetY);
                                            view.getLocationOnScreen(shutterLocation);
                                            // Current location is set to the changing position of capture button.
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // If the touch status is UP. It means if user's finger is released.

            activity.shutterImage.setImageResource(activity.getResources().getIdentifier("@drawable/setting_"+ activity.themeColor, "drawable", activity.getPackageName()));

            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

            // If the drag move status
            if (activity.dragMode) {
                SharedPreferences.Editor editor = activity.preferences.edit();
                // If the press time is over 1 second.
                if ((System.currentTimeMillis() - downTime) > 1000) {
                    // Re-apply the layout params to request a new layout.
                    view.setLayoutParams(params);
                    // Where the shutter is now, also after a hold with no accepted move.
                    view.getLocationOnScreen(shutterLocation);
                    // 가로모드가 아닌 경우
                    if (!activity.preferences.getBoolean("landscape", false)) {
                        // With the device held sideways, the position is rotated into landscape
                        // coordinates. With screenWidth 1080, left 900 and width 120, Y becomes 60
                        // and X becomes the top edge.
                        if(activity.orientationDetailType ==  OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP ||
                                activity.orientationDetailType ==  OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)
                        {
                            float y = screenWidth - shutterLocation[0] - shutterBounds.width();
                            float x = shutterLocation[1];
                            editor.putFloat("landscape_shutter_X", x);
                            editor.putFloat("landscape_shutter_Y", y);
                        } else {
                            Log.e("mycamera", "세로모드에서 위아래가 바뀐화면됨.");
                            float x = shutterLocation[0];
                            float y = shutterLocation[1];
                            editor.putFloat("portrait_shutter_X", x);
                            editor.putFloat("portrait_shutter_Y", y);
                        }

                    } else {
                        if(activity.orientationDetailType ==  OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP ||
                                activity.orientationDetailType ==  OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)
                        {
                            // The screen position is saved as is, because the layout and the
                            // device orientation agree.
                            float x = shutterLocation[0];
                            float y = shutterLocation[1];
                            editor.putFloat("landscape_shutter_X", x);
                            editor.putFloat("landscape_shutter_Y", y);
                        } else {
                            // The position is rotated into portrait coordinates. With screenHeight
                            // 1920, top 1700 and height 120, X becomes 100 and Y becomes the left
                            // edge.
                            float y = shutterLocation[0];
                            editor.putFloat("portrait_shutter_X", screenHeight - shutterLocation[1] - shutterBounds.height());
                            editor.putFloat("portrait_shutter_Y", y);
                        }
                    }
                    // Apply the changes.
                    editor.apply();
                    // This is the only UP path that returns true. Every other UP path falls
                    // through to return false.
                    return true;
                } else {
                    // Tap path: it uses the same SD card and busy checks as the long press.
                    if (!activity.focusInProgress) {
                        if (activity.preferences.getInt("save", 2) == 1 && activity.storageHelper.getCameraDir() == null) {
                            // If selected storage is external storage, but doesn't recognized.
                            activity.toastMessage = activity.resources.getString(R.string.string_msg_not_recognized_sdcard);
                            Toast.makeText(activity.getApplicationContext(), activity.toastMessage, Toast.LENGTH_LONG).show();
                        } else if ((!activity.continuousShooting) && (!activity.takingPicture) && (!activity.timerRunning) && (!activity.burstRunning) && (!activity.processing) && (!activity.continuousShooting)) {
                            // With no countdown, the tap focuses first and then shoots through the
                            // Touch callbacks, not the long-press ones.
                            if (activity.timerEnabled == false) {
                                // If focus is not ready, start auto focus first.
                                if (!activity.touchFocusActive) {
                                    try {
                                        if (activity.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                            if (!activity.takingPicture) {
                                                activity.camera.autoFocus(activity.shutterFocusCallback);
                                            }
                                        } else {
                                            if (!activity.takingPicture) {
                                                activity.camera.autoFocus(activity.shutterFocusCallback);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                }

                                // If the focus is ready and not busy currently, try to call the camera.
                                if (activity.canTakePicture() && activity.touchFocusActive && !activity.takingPicture) {
                                    try {
                                        activity.camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                }
                            } else if (activity.timerEnabled == true && !activity.timerRunning) {
                                // The flag is set first, so a second tap during the countdown
                                // fails the busy guard above.
                                activity.timerRunning = true;
                                // Clearing the text and then appending leaves only the start
                                // value.
                                activity.timerText.setText("");
                                activity.timerText.append(String.valueOf(activity.timerSeconds));
                                activity.timerLayout.setScaleX(1.0f);
                                activity.timerLayout.setScaleY(1.0f);
                                // When the three views share a parent, each bringToFront places
                                // its view above the ones raised before it.
                                activity.timerOverlay.bringToFront();
                                activity.timerCircle.bringToFront();
                                activity.timerLayout.bringToFront();
                                // Cancel the countdown timer before restart.
                                if (activity.progressAnimator != null) {
                                    try {
                                        activity.progressAnimator.cancel();
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                }
                                activity.timerCount = 0;
                                activity.timerProgress.setProgress(1);
                                activity.animateProgress(activity.timerProgress, null, 0, 970);
                                activity.timerProgress.setMarkerProgress(0);
                            }
                        }

                    }
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false for DOWN means this view gets no MOVE or UP for the gesture, so
            // closing the panel never drags or shoots.
            if (activity.settingsPanel.getVisibility() == View.VISIBLE) {
                activity.closeSettingsPanel();
                return false;
            } else {
                // If it is in drag mode.
                if (activity.dragMode) {
                    // Set the initial time of touch as the current time.
                    downTime = System.currentTimeMillis();
                    // The size is captured at press time, and every bound and offset check in MOVE
                    // and UP uses it. Outside drag mode, the previous value remains.
                    activity.shutterButton.getGlobalVisibleRect(shutterBounds);
                    offsetX = (shutterBounds.width() / 2);
                    offsetY = (shutterBounds.height() / 2);
                }
            }

            return true;
        }
        return false;
    }
}

/*
 * Opens the scene-mode panel. The first click inflates it from a ViewStub, looks up the six rows
 * and radios, marks the saved mode and gives each row a SceneModeListener. It also schedules
 * HideSceneViewTask. Every opening disables the settings panel and main buttons, rotates the rows
 * to match the device orientation, cancels pending message, guide and indicator runnables and the
 * hide timer, and slides the panel in. A click while the panel is visible only closes it. Nothing
 * opens while saves are pending or the camera is busy.
 */
package com.renravan.mycamera.controls;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.util.OrientationDetailType;

public class SceneButtonListener implements View.OnClickListener {
    
    /**
     * Kept between clicks. An orientationDetailType that matches none of the four cases reuses the
     * previous angle, which starts at 0.
     */
    float rotationAngle = 0;
    
    final MainActivity activity;

    public SceneButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
        // This is the same 100 ms shrink to 80% about the button centre that the camera switch
        // button uses.
        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                activity.sceneButton.getWidth() / 2, activity.sceneButton.getHeight() / 2));
        anim.setDuration(100);
        activity.sceneButton.startAnimation(anim);
                
        if (activity.sceneScrollView.getVisibility() == View.VISIBLE) {
            activity.hideScenePanel();
            return;
        }
        
        // Here pending saves are checked before the busy states, so the toast appears even during
        // a drag or timer.
        if (activity.allSavesFinished() == false) {
            activity.message = activity.resources.getString(R.string.string_msg_not_change_while_saving);
            Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            return;
        }
        
        // 드래그 중이거나 타이머 기능 사용 중일 때 무처리
        if (activity.isDragging == true || activity.timerRunning == true
                || activity.takingPicture == true || activity.continuousShooting == true
                || activity.touchFocusActive == true) {
            return;
        }

        // UI 생성
        if (activity.scenePanelLoaded == false) {
            // A ViewStub inflates only once, so scenePanelLoaded confines this block to the
            // first click.
            ViewStub stub = (ViewStub) activity.findViewById(R.id.vs_scene);
            // The inflated layout replaces the stub. Calling findViewById(R.id.vs_scene) after
            // this would no longer find the stub.
            View sceneLayout = stub.inflate();

            activity.sceneScrollView = (ScrollView) sceneLayout.findViewById(R.id.sv_scene);
            // The landscape preference gives the panel a fixed width of panelWidth with
            // wrap-content height.
            if (activity.preferences.getBoolean("landscape", false)) {
                activity.sceneScrollView.setLayoutParams(new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            activity.sceneAutoLayout = (LinearLayout) sceneLayout.findViewById(R.id.ll_sel_scene_auto);
            activity.sceneLandLayout = (LinearLayout) sceneLayout.findViewById(R.id.ll_sel_scene_land);
            activity.scenePortLayout = (LinearLayout) sceneLayout.findViewById(R.id.ll_sel_scene_port);
            activity.sceneNightLayout = (LinearLayout) sceneLayout.findViewById(R.id.ll_sel_scene_night);
            activity.sceneNightPortLayout = (LinearLayout) sceneLayout.findViewById(R.id.ll_sel_scene_night_port);
            activity.sceneSportsLayout = (LinearLayout) sceneLayout.findViewById(R.id.ll_sel_scene_sports);

            activity.sceneAutoRadio = (ImageView) sceneLayout.findViewById(R.id.iv_sel_scene_auto);
            activity.sceneLandRadio = (ImageView) sceneLayout.findViewById(R.id.iv_sel_scene_land);
            activity.scenePortRadio = (ImageView) sceneLayout.findViewById(R.id.iv_sel_scene_port);
            activity.sceneNightRadio = (ImageView) sceneLayout.findViewById(R.id.iv_sel_scene_night);
            activity.sceneNightPortRadio = (ImageView) sceneLayout.findViewById(R.id.iv_sel_scene_night_port);
            activity.sceneSportsRadio = (ImageView) sceneLayout.findViewById(R.id.iv_sel_scene_sports);

            // The panel starts invisible and shifted left by its width. Right after inflation it
            // has not been laid out, so getWidth() may still be 0 here.
            activity.sceneScrollView.setVisibility(View.INVISIBLE);
            activity.sceneScrollView.setTranslationX(activity.sceneScrollView.getWidth() * -1);
            activity.sceneScrollView.setTranslationY(0);

            // 1초 후에 뷰를 사라지게 함
            Handler sceneHandler = new Handler();
            // HideSceneViewTask sets the panel GONE 1000 ms later, unless it is open by then.
            sceneHandler.postDelayed(new HideSceneViewTask(this), 1000);

            // All six radios are cleared, then the saved scene (default 1) turns one on. A stored
            // value outside 1 to 6 leaves all six off and message unchanged.
            activity.sceneAutoRadio.setImageResource(R.drawable.radio_off);
            activity.sceneLandRadio.setImageResource(R.drawable.radio_off);
            activity.scenePortRadio.setImageResource(R.drawable.radio_off);
            activity.sceneNightRadio.setImageResource(R.drawable.radio_off);
            activity.sceneNightPortRadio.setImageResource(R.drawable.radio_off);
            activity.sceneSportsRadio.setImageResource(R.drawable.radio_off);

            if (activity.preferences.getInt("scene", 1) == 1) {
                activity.sceneAutoRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_set_common_auto);
            } else if (activity.preferences.getInt("scene", 1) == 2) {
                activity.sceneLandRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_scene_mode_set_landscape);
            } else if (activity.preferences.getInt("scene", 1) == 3) {
                activity.scenePortRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_scene_mode_set_portrait);
            } else if (activity.preferences.getInt("scene", 1) == 4) {
                activity.sceneNightRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_scene_mode_set_night);
            } else if (activity.preferences.getInt("scene", 1) == 5) {
                activity.sceneNightPortRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_scene_mode_set_night_portrait);
            } else if (activity.preferences.getInt("scene", 1) == 6) {
                activity.sceneSportsRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_scene_mode_set_sports);
            }
            
            // Row indices 1 to 6 follow the same numbering as the "scene" preference checked
            // above.
            activity.sceneAutoLayout.setOnClickListener(new SceneModeListener(activity, 1));
            activity.sceneLandLayout.setOnClickListener(new SceneModeListener(activity, 2));
            activity.scenePortLayout.setOnClickListener(new SceneModeListener(activity, 3));
            activity.sceneNightLayout.setOnClickListener(new SceneModeListener(activity, 4));
            activity.sceneNightPortLayout.setOnClickListener(new SceneModeListener(activity, 5));
            activity.sceneSportsLayout.setOnClickListener(new SceneModeListener(activity, 6));
            
            // Setting this flag last confines all of the above to the first click.
            activity.scenePanelLoaded = true;

        }

        // From here on the code runs on every opening, not just the first.
        activity.settingsOpen = false;
        // bringToFront makes the panel draw above its sibling views.
        activity.sceneScrollView.bringToFront();
        activity.sceneScrollView.setTranslationX(0);
        activity.sceneScrollView.setTranslationY(0);

        // The rows are re-enabled on every opening.
        activity.sceneAutoLayout.setEnabled(true);
        activity.sceneLandLayout.setEnabled(true);
        activity.scenePortLayout.setEnabled(true);
        activity.sceneNightLayout.setEnabled(true);
        activity.sceneNightPortLayout.setEnabled(true);
        activity.sceneSportsLayout.setEnabled(true);

        // While the panel is open, the settings panel and main buttons are disabled and the
        // sub-menu is marked as shown.
        activity.settingsPanel.setEnabled(false);
        activity.setSubMenuShown(true);
        activity.setMainButtonsEnabled(false);

        // As in the camera switch, a zero-length 0-to-0 alpha with fillAfter makes the panel
        // background transparent at once.
        activity.alphaAnimation = new AlphaAnimation(0, 0);
        activity.alphaAnimation.setDuration(0);
        activity.alphaAnimation.setFillAfter(true);

        activity.panelBackground.startAnimation(activity.alphaAnimation);

        // 방향 설정
        if (activity.orientationDetailType == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) {
            rotationAngle = 90;
        } else if (activity.orientationDetailType == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) {
            rotationAngle = -180;
        } else if (activity.orientationDetailType == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) {
            rotationAngle = -90;
        } else if (activity.orientationDetailType == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) {
            rotationAngle = 0;
        }

        // A zero-duration animator from 0 sets each row's rotation straight to the chosen angle,
        // whatever rotation it had before.
        ObjectAnimator.ofFloat(activity.sceneAutoLayout, "rotation", 0f, rotationAngle).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.sceneLandLayout, "rotation", 0f, rotationAngle).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.scenePortLayout, "rotation", 0f, rotationAngle).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.sceneNightLayout, "rotation", 0f, rotationAngle).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.sceneNightPortLayout, "rotation", 0f, rotationAngle).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.sceneSportsLayout, "rotation", 0f, rotationAngle).setDuration(0).start();

        // Pending message, guide and indicator runnables are removed so they do not fire over the
        // open panel.
        activity.handler.removeCallbacks(activity.messageRunnable);
        activity.handler.removeCallbacks(activity.guideRunnable);
        activity.handler.removeCallbacks(activity.indicatorRunnable);

        try {
            // The timer is cancelled and dropped. Any exception here is caught and the opening
            // carries on.
            if (activity.hideTimer != null) {
                activity.hideTimer.cancel();
                activity.hideTimer = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // In landscape the whole panel is turned -90 degrees and shifted left by a third of its
        // width plus 10dp. For a 300 px width with 10dp equal to 30 px, the shift is -130 px.
        if (activity.preferences.getBoolean("landscape", false)) {
            ObjectAnimator.ofFloat(activity.sceneScrollView, "rotation", 0f, -90f).setDuration(0).start();
            activity.sceneScrollView.setTranslationX(0
                    - (activity.sceneScrollView.getWidth() / 3)
                    - activity.getResources().getDimension(R.dimen.dimen_10dp));
            activity.sceneScrollView.setTranslationY(0);
        } else {
            ObjectAnimator.ofFloat(activity.sceneScrollView, "rotation", 0f, 0f).setDuration(0).start();
        }
        activity.sceneScrollView.setVisibility(View.VISIBLE);

        // This is the flag HideSceneViewTask checks, so a panel opened within 1000 ms of the first
        // inflation is not hidden by that task.
        activity.scenePanelOpen = true;

        // 애니메이션으로 이동
        if (activity.preferences.getBoolean("landscape", false)) {
            // Because of operator precedence, the start value is the width minus 12dp and the end
            // value is 6 x 22dp. For a 300 px width with 12dp equal to 36 px, it moves from 264 px
            // to 132dp over 400 ms.
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(activity.sceneScrollView, "translationY",
                    activity.sceneScrollView.getWidth() + activity.getResources().getDimension(R.dimen.dimen_12dp) * -1, 0
                            + activity.getResources().getDimension(R.dimen.dimen_22dp) * 6);
            slideIn.setDuration(400);
            slideIn.start();
        } else {
            // In portrait the panel slides from one width off to the left back to 0 over 400 ms.
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(activity.sceneScrollView, "translationX", activity.sceneScrollView.getWidth() * -1, 0);
            slideIn.setDuration(400);
            slideIn.start();
        }
    }
    
}

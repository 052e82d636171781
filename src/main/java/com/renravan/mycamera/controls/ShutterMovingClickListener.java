/*
 * Toggles the stored "shutter_moving" flag on each tap and changes how the shutter button takes
 * input to match. Turning it on gives the button a ShutterDragListener touch listener and forces
 * continuous shooting off in both the preferences and the activity. Turning it off restores a
 * ShootClickListener. Both branches share one editor, which is applied once at the end.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

// 셔터 이동 설정을 켜고 끄는 리스너이다.

public class ShutterMovingClickListener implements View.OnClickListener {

    // 변수 선언부
    final MainActivity activity;

    public ShutterMovingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 셔터 이동 설정을 켤 때는 셔터 버튼에 터치 리스너를 등록하고 연속 촬영 설정을 끈다.
        // 끌 때는 셔터 버튼에 다시 클릭 리스너를 등록한다.
        SharedPreferences.Editor editor = activity.preferences.edit();
        if (activity.preferences.getBoolean("shutter_moving", false) == false) {
            activity.dragMode = true;
            activity.movingShutterIcon.setImageResource(R.drawable.set_moving_shutter_on);
            activity.movingShutterSwitch.setImageResource(R.drawable.set_on);
            editor.putBoolean("shutter_moving", true);
            activity.shutterButton.setOnTouchListener(new ShutterDragListener(activity));
            // The click listener is cleared here, so in drag mode ShutterDragListener is the only
            // listener attached to the button.
            activity.shutterButton.setOnClickListener(null);
            activity.continuousShootIcon.setImageResource(R.drawable.set_continuous_shoot_off);
            activity.continuousShootText.setVisibility(View.GONE);
            activity.continuousShootSwitch.setImageResource(R.drawable.set_off);
            activity.continuousShootSwitch.setVisibility(View.VISIBLE);
            editor.putInt("continuous_shoot", 0);
            activity.isContinuousShoot = false;
        } else {
            activity.dragMode = false;
            activity.movingShutterIcon.setImageResource(R.drawable.set_moving_shutter_off);
            activity.movingShutterSwitch.setImageResource(R.drawable.set_off);
            activity.shutterButton.setOnTouchListener(null);
            // Continuous shooting, which was forced off when drag mode was enabled, is not
            // switched back on here.
            activity.shutterButton.setOnClickListener(new ShootClickListener(activity));
            editor.putBoolean("shutter_moving", false);
        }
        editor.apply();
    }
}

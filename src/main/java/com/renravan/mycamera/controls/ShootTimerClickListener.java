package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class ShootTimerClickListener implements View.OnClickListener {

    // 변수 선언부
    final MainActivity activity;

    public ShootTimerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 타이머 설정을 조절하여 설정값을 무 / 3초/ 5초/ 10초 로 순서대로 바꾸어 나간다.
        SharedPreferences.Editor editor = activity.preferences.edit();
        // Each click cycles through 0→3→5→10→0 seconds, and a missing key reads as 0. The stored
        // value is the second count itself, so it must stay one of 0, 3, 5 or 10 for the next
        // click to advance.
        if (activity.preferences.getInt("shoot_timer", 0) == 3) {
            activity.timerSeconds = 5;
            activity.message = Integer.toString(activity.timerSeconds) + activity.getString(R.string.string_set_shoot_timer_sec); // 초 단위 표시 문자열
            activity.timerIcon.setImageResource(R.drawable.set_timer_5sec);  // 변경된 설정값에 맞는 아이콘으로 바꾼다.
        } else if (activity.preferences.getInt("shoot_timer", 0) == 5) {
            activity.timerSeconds = 10;
            activity.message = Integer.toString(activity.timerSeconds) + activity.getString(R.string.string_set_shoot_timer_sec);
            activity.timerIcon.setImageResource(R.drawable.set_timer_10sec);
        } else if (activity.preferences.getInt("shoot_timer", 0) == 10) {
            // Turning the timer off leaves message as it was, because message is only shown while
            // the timer is on.
            activity.timerSeconds = 0;
            activity.timerIcon.setImageResource(R.drawable.set_timer_off);
        } else if (activity.preferences.getInt("shoot_timer", 0) == 0) {
            activity.timerSeconds = 3;
            activity.message = Integer.toString(activity.timerSeconds) + activity.getString(R.string.string_set_shoot_timer_sec);
            activity.timerIcon.setImageResource(R.drawable.set_timer_3sec);
        }

        // 타이머가 켜져 있다면 타이머가 설정된 flag를 업데이트 하고 설정 시간을 표시한다.
        if (activity.timerSeconds != 0) {
            // ShootClickListener reads timerEnabled to choose between an immediate shot and a
            // countdown.
            activity.timerEnabled = true;
            activity.timerState.setVisibility(View.GONE);
            activity.timerValueText.setText(activity.message);
            activity.timerValueText.setVisibility(View.VISIBLE);

        // 타이머를 껐을 때 OFF를 나타내는 이미지를 해당 설정 버튼에 그린다.
        } else {
            activity.timerEnabled = false;
            activity.timerValueText.setVisibility(View.GONE);
            activity.timerState.setImageResource(R.drawable.set_off);
            activity.timerState.setVisibility(View.VISIBLE);
        }

        // 결정된 값을 기반으로 SharedPreferences의 값 또한 업데이트 한다.
        editor.putInt("shoot_timer", activity.timerSeconds);
        editor.apply();
    }
}

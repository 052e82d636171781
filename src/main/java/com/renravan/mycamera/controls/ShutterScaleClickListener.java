package com.renravan.mycamera.controls;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class ShutterScaleClickListener implements View.OnClickListener {

    // 변수 선언부
    final MainActivity activity;

    public ShutterScaleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 눌린 버튼을 잠깐 축소하는 애니메이션을 실행한다.
        AnimationSet animSet = new AnimationSet(true);
        // Shrinks the setting frame to 80% around its center over 100 ms. The pivot uses integer
        // halves of the size, e.g. a 101 px width gives 50.
        animSet.addAnimation(new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, activity.settingButtonFrame.getWidth() / 2, activity.settingButtonFrame.getHeight() / 2));
        animSet.setDuration(100);
        activity.settingButtonFrame.startAnimation(animSet);

        // 카메라 설정 메뉴가 보여지는 상황이라면
        if (activity.settingsPanel.getVisibility() == View.VISIBLE) {

            // 메뉴를 닫는다.
            activity.closeSettingsPanel();

        } else if (!activity.continuousShooting && !activity.takingPicture && !activity.timerRunning && !activity.burstRunning && !activity.processing) {

            // 지금 설정을 바꿀 수 없다면 사용자에게 메시지를 보여준다.
            if (!activity.allSavesFinished()) {
                // Settings open only when nothing is capturing, saving or processing,
                // allSavesFinished allows it, and no menu, mode, preview or camera transition is
                // running.
                activity.message = activity.resources.getString(R.string.string_msg_not_change_while_saving);
                Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
            } else if (!activity.menuOpening && !activity.modeSwitching && !activity.previewResizing && !activity.isCameraSwitching && !activity.menuClosing) {

                // 다른 작업이 진행 중이 아니라면 메뉴를 연다.
                activity.showSettings();
            }
        }
    }
}

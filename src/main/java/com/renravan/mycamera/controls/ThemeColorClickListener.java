/*
 * Cycles the stored "theme_color" value through 1 to 5 on each tap, then repaints every themed
 * control for the new value. Each branch writes the next number, applies it and shows the matching
 * theme name in themeColorText. The value is then read back into activity.themeColor. Drawable and
 * color resources are looked up at run time by appending that number to a fixed base name. Buttons
 * that show a setting (scene, filter, flash, HDR) also read their own preference to choose that
 * base name.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class ThemeColorClickListener implements View.OnClickListener {

    // 변수 선언부
    final MainActivity activity;

    /**
     * Keeps the activity whose views, resources and preferences every tap reads and changes.
     */
    public ThemeColorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // SharedPreferences 의 값을 조절하여 테마색깔의 종류를 골드 / 핑크 / 블루 / 그린 / 기본으로 순서대로 변경한다.
        if (activity.preferences.getInt("theme_color", 1) == 1) {
            // The label names the theme being switched to: stored 1 becomes 2 and shows the gold
            // label, 2 becomes 3 with pink, and so on.
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("theme_color", 2);
            editor.apply();
            activity.message = activity.resources.getString(R.string.string_set_theme_color_gold);
            activity.themeColorText.setText("");
            activity.themeColorText.append(activity.message);
        } else if (activity.preferences.getInt("theme_color", 1) == 2) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("theme_color", 3);
            editor.apply();
            activity.message = activity.resources.getString(R.string.string_set_theme_color_pink);
            activity.themeColorText.setText("");
            activity.themeColorText.append(activity.message);
        } else if (activity.preferences.getInt("theme_color", 1) == 3) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("theme_color", 4);
            editor.apply();
            activity.message = activity.resources.getString(R.string.string_set_theme_color_blue);
            activity.themeColorText.setText("");
            activity.themeColorText.append(activity.message);
        } else if (activity.preferences.getInt("theme_color", 1) == 4) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("theme_color", 5);
            editor.apply();
            activity.message = activity.resources.getString(R.string.string_set_theme_color_green);
            activity.themeColorText.setText("");
            activity.themeColorText.append(activity.message);
        } else if (activity.preferences.getInt("theme_color", 1) == 5) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putInt("theme_color", 1);
            editor.apply();
            // Stored 5 wraps back to 1, which closes the five-step cycle, and the label returns to
            // the default theme name.
            activity.message = activity.resources.getString(R.string.string_set_theme_color_default);
            activity.themeColorText.setText("");
            activity.themeColorText.append(activity.message);
        }

        // SharedPreferences의 값을 기반으로 전역변수를 설정하여 해당 색상의 테마파일 이름을 만들어가도록 구현하였다. 해당색상테마일 각각의 이미지들의 이름을 같게하여 번호만 변경되어 출력 되도록 구현한것이다.
        // 카메라의 앱의 이미지들의 색상 테마를 변경하고 텍스트 뷰의 텍트스트 색상을 테마색상에 맞게 설정한다.
        activity.themeColor = activity.preferences.getInt("theme_color", 1);
        // activity.themeColor was read back after apply, which updates the in-memory preferences
        // at once, so it already holds the new number. A stored value outside 1 to 5 matched no
        // branch above and is used unchanged. With themeColor 3 this lookup asks for
        // main_shutter_3. getIdentifier returns 0 when this package has no resource of that name.
        activity.shutterImage.setImageResource(activity.getResources().getIdentifier("@drawable/main_shutter_" + activity.themeColor, "drawable", activity.getPackageName()));
        // These calls swap only the images; none of these controls' own preferences are changed
        // here.
        activity.cameraSwitchButton.setImageResource(activity.getResources().getIdentifier("@drawable/switch_" + activity.themeColor, "drawable", activity.getPackageName()));
        activity.videoModeButton.setImageResource(activity.getResources().getIdentifier("@drawable/video_" + activity.themeColor, "drawable", activity.getPackageName()));
        activity.settingButton.setImageResource(activity.getResources().getIdentifier("@drawable/setting_" + activity.themeColor, "drawable", activity.getPackageName()));
        // The gallery control takes its themed drawable as a background rather than as an image
        // source.
        activity.galleryButton.setBackgroundResource(activity.getResources().getIdentifier("@drawable/main_gallery_" + activity.themeColor, "drawable", activity.getPackageName()));
        // 장면 버튼의 이미지 리소스를 테마에 맞게 변경한다.
        if (activity.preferences.getInt("scene", 1) == 1) {
            // Scene values 1 to 6 pick the base names auto, land, port, night, night_port and
            // sports. Any other stored scene value leaves the button image as it was.
            activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_auto_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("scene", 1) == 2) {
            activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_land_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("scene", 1) == 3) {
            activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_port_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("scene", 1) == 4) {
            activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_night_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("scene", 1) == 5) {
            activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_night_port_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("scene", 1) == 6) {
            activity.sceneButton.setImageResource(activity.getResources().getIdentifier("@drawable/scene_sports_" + activity.themeColor, "drawable", activity.getPackageName()));
        }
        // 필터 버튼의 이미지 리소스를 테마에 맞게 변경한다.
        if (activity.preferences.getInt("filter", 1) == 1) {
            // Filter values 1 to 3 map to none, beauty and food. Flash values 1 to 3 below map to
            // auto, off and on.
            activity.filterButton.setImageResource(activity.getResources().getIdentifier("@drawable/filter_none_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("filter", 1) == 2) {
            activity.filterButton.setImageResource(activity.getResources().getIdentifier("@drawable/filter_beauty_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("filter", 1) == 3) {
            activity.filterButton.setImageResource(activity.getResources().getIdentifier("@drawable/filter_food_" + activity.themeColor, "drawable", activity.getPackageName()));
        }
        // 플래시 버튼의 이미지 리소스를 테마에 맞게 변경한다
        if (activity.preferences.getInt("flash_mode", 1) == 1) {
            activity.flashButton.setImageResource(activity.getResources().getIdentifier("@drawable/flash_auto_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("flash_mode", 1) == 2) {
            activity.flashButton.setImageResource(activity.getResources().getIdentifier("@drawable/flash_off_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getInt("flash_mode", 1) == 3) {
            activity.flashButton.setImageResource(activity.getResources().getIdentifier("@drawable/flash_on_" + activity.themeColor, "drawable", activity.getPackageName()));
        }
        // HDR 버튼의 이미지 리소스를 테마에 맞게 변경한다
        if (activity.preferences.getBoolean("hdr", false) == true) {
            // The HDR image uses the on or off base name from the "hdr" boolean, which defaults to
            // false when unset.
            activity.hdrButton.setImageResource(activity.getResources().getIdentifier("@drawable/hdr_on_" + activity.themeColor, "drawable", activity.getPackageName()));
        } else if (activity.preferences.getBoolean("hdr", false) == false) {
            activity.hdrButton.setImageResource(activity.getResources().getIdentifier("@drawable/hdr_off_" + activity.themeColor, "drawable", activity.getPackageName()));
        }
        // 자이로 화면의 뒤로가기 버튼과 원 이미지를 테마에 맞는 이미지로 출력한다.
        activity.gyroLevelView.setImageResource(activity.getResources().getIdentifier("@drawable/main_gyro_back_" + activity.themeColor, "drawable", activity.getPackageName()));
        // The gyro back image and circle carry the same numeric suffix as the main controls.
        activity.gyroCircle.setImageResource(activity.getResources().getIdentifier("@drawable/gyro_circle_" + activity.themeColor, "drawable", activity.getPackageName()));
        // 타이머 프로그래스 바와 타이머 텍스트의 색을 테마색에 맞게 변경한다.
        int resId = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());
        // resId comes from the color_timer_progress_ base name plus themeColor. Resources.getColor
        // taking a Theme exists from API 23 (M), and older devices use the one-argument form. Both
        // paths give the progress bar and the countdown text the same color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.timerProgress.setProgressColor(activity.getResources().getColor(resId, activity.getTheme()));
            activity.timerText.setTextColor(activity.getResources().getColor(resId, activity.getTheme()));
        } else {
            activity.timerProgress.setProgressColor(activity.getResources().getColor(resId));
            activity.timerText.setTextColor(activity.getResources().getColor(resId));
        }
        // 테마 색상 설정버튼의 이미지 리소스를 테마에 맞는 이미지로 변경하여 설정한다.
        activity.themeColorIcon.setImageResource(activity.getResources().getIdentifier("@drawable/set_theme_color_" + activity.themeColor, "drawable", activity.getPackageName()));
    }
}

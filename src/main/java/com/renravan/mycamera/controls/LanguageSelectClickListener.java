/*
 * Handles a tap on one language row. It moves the radio mark to that row and saves the matching
 * code under "lang". It shows that language's own name and icon in the settings entry, then shows
 * a restart message and finishes the activity.
 */
package com.renravan.mycamera.controls;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class LanguageSelectClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Values 1 to 5 stand for ko, en, es, de and fr, as passed by LanguagePanelClickListener.
     */
    private int langIndex;

    public LanguageSelectClickListener(MainActivity activity, int langIndex) {
        this.activity = activity;
        this.langIndex = langIndex;
    }

    @Override
    public void onClick(View v) {
        String langCode = null;
        String langName = null;
        int iconRes = 0;
        activity.languageChanged = true;
        activity.koreanRadio.setImageResource(langIndex == 1 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.englishRadio.setImageResource(langIndex == 2 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.spanishRadio.setImageResource(langIndex == 3 ? R.drawable.radio_on : R.drawable.radio_off);
        activity.germanRadio.setImageResource(langIndex == 4 ? R.drawable.radio_on : R.drawable.radio_off);
        // The test is written the other way round from the lines above but gives the same result:
        // radio_on only when langIndex is 5.
        activity.frenchRadio.setImageResource(langIndex != 5 ? R.drawable.radio_off : R.drawable.radio_on);
        SharedPreferences.Editor editor = activity.preferences.edit();
        switch (langIndex) {
            case 1:
                langCode = "ko";
                langName = "한국어";
                iconRes = R.drawable.set_lang_1;
                break;
            case 2:
                langCode = "en";
                langName = "English";
                iconRes = R.drawable.set_lang_2;
                break;
            case 3:
                langCode = "es";
                langName = "Español";
                iconRes = R.drawable.set_lang_3;
                break;
            case 4:
                langCode = "de";
                langName = "Deutsch";
                iconRes = R.drawable.set_lang_4;
                break;
            case 5:
                langCode = "fr";
                langName = "Français";
                iconRes = R.drawable.set_lang_5;
                break;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the new code is already stored when finish is called below.
        editor.putString("lang", langCode);
        editor.apply();
        // The label shows each language's name in that language, for example "Deutsch" for index
        // 4, not a translated string resource.
        activity.message = langName;
        activity.languageText.setText("");
        activity.languageText.append(activity.message);
        activity.languageIcon.setImageResource(iconRes);
        activity.message = activity.resources.getString(R.string.string_set_message_restart_app);
        Toast.makeText(activity.getApplicationContext(), activity.message, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

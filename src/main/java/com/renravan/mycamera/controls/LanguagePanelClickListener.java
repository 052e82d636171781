/*
 * Opens the language selection panel from the settings list. The first click inflates the panel
 * from its ViewStub, stores its option rows and radio icons on the activity, marks the stored
 * "lang" code as selected, binds each row to a LanguageSelectClickListener and posts
 * HideLanguagePanelTask. Later clicks skip that setup. Every click then shows the panel and locks
 * the settings list and main buttons. It slides the panel in from the left while the settings list
 * slides out, both over 400 ms, and posts HideShutterViewTask to set the settings panel to GONE
 * when the slide ends.
 */
package com.renravan.mycamera.controls;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

public class LanguagePanelClickListener implements View.OnClickListener {
    final MainActivity activity;

    public LanguagePanelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Inflate the language panel on first use
        if (!activity.languagePanelLoaded) {
            // A ViewStub can be inflated only once, so languagePanelLoaded must be set before
            // any later click reaches this branch.
            View panelView = ((ViewStub) activity.findViewById(R.id.vs_language)).inflate();
            activity.languagePanel = (ScrollView) panelView.findViewById(R.id.sv_language);
            if (activity.preferences.getBoolean("landscape", false)) {
                // The width is fixed to panelWidth only in landscape.
                activity.languagePanel.setLayoutParams(new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            activity.koreanOption = (LinearLayout) panelView.findViewById(R.id.ll_sel_korean);
            activity.englishOption = (LinearLayout) panelView.findViewById(R.id.ll_sel_english);
            activity.spanishOption = (LinearLayout) panelView.findViewById(R.id.ll_sel_espanol);
            activity.germanOption = (LinearLayout) panelView.findViewById(R.id.ll_sel_german);
            activity.frenchOption = (LinearLayout) panelView.findViewById(R.id.ll_sel_france);
            activity.koreanRadio = (ImageView) panelView.findViewById(R.id.iv_sel_korean);
            activity.englishRadio = (ImageView) panelView.findViewById(R.id.iv_sel_english);
            activity.spanishRadio = (ImageView) panelView.findViewById(R.id.iv_sel_espanol);
            activity.germanRadio = (ImageView) panelView.findViewById(R.id.iv_sel_german);
            activity.frenchRadio = (ImageView) panelView.findViewById(R.id.iv_sel_france);
            // Before the first layout pass getWidth() returns 0, so this offset is 0 here.
            activity.languagePanel.setVisibility(View.INVISIBLE);
            activity.languagePanel.setTranslationX((float) (activity.languagePanel.getWidth() * -1));
            activity.languagePanel.setTranslationY(0.0f);
            // Sets the panel to GONE 1000 ms after the first inflation, unless it is open by then.
            new Handler().postDelayed(new HideLanguagePanelTask(this), 1000L);
            // When nothing is stored the code is "ko"; a code other than the five handled below
            // leaves all five radios off and the language label and icon unchanged.
            String langCode = activity.preferences.getString("lang", "ko");
            // All radios are reset first, so only the matching branch below turns one on.
            activity.koreanRadio.setImageResource(R.drawable.radio_off);
            activity.englishRadio.setImageResource(R.drawable.radio_off);
            activity.spanishRadio.setImageResource(R.drawable.radio_off);
            activity.germanRadio.setImageResource(R.drawable.radio_off);
            activity.frenchRadio.setImageResource(R.drawable.radio_off);
            if (langCode.equals("ko")) {
                activity.koreanRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_set_language_korean);
                activity.languageText.setText("");
                activity.languageText.append(activity.message);
                activity.languageIcon.setImageResource(R.drawable.set_lang_1);
            } else if (langCode.equals("en")) {
                activity.englishRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_set_language_english);
                activity.languageText.setText("");
                activity.languageText.append(activity.message);
                activity.languageIcon.setImageResource(R.drawable.set_lang_2);
            } else if (langCode.equals("es")) {
                activity.spanishRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_set_language_spain);
                activity.languageText.setText("");
                activity.languageText.append(activity.message);
                activity.languageIcon.setImageResource(R.drawable.set_lang_3);
            } else if (langCode.equals("de")) {
                activity.germanRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_set_language_german);
                activity.languageText.setText("");
                activity.languageText.append(activity.message);
                activity.languageIcon.setImageResource(R.drawable.set_lang_4);
            } else if (langCode.equals("fr")) {
                activity.frenchRadio.setImageResource(R.drawable.radio_on);
                activity.message = activity.resources.getString(R.string.string_set_language_france);
                activity.languageText.setText("");
                activity.languageText.append(activity.message);
                activity.languageIcon.setImageResource(R.drawable.set_lang_5);
            }
            // The numbers pick the language in LanguageSelectClickListener: 1 Korean, 2 English, 3
            // Spanish, 4 German, 5 French, the same order as the branches above.
            activity.koreanOption.setOnClickListener(new LanguageSelectClickListener(activity, 1));
            activity.englishOption.setOnClickListener(new LanguageSelectClickListener(activity, 2));
            activity.spanishOption.setOnClickListener(new LanguageSelectClickListener(activity, 3));
            activity.germanOption.setOnClickListener(new LanguageSelectClickListener(activity, 4));
            activity.frenchOption.setOnClickListener(new LanguageSelectClickListener(activity, 5));
            // Set only after every field is assigned, so later clicks use the stored views
            // directly.
            activity.languagePanelLoaded = true;
        }
        activity.settingsOpen = false;
        // bringToFront puts the panel above its sibling views, so it covers the settings list
        // while both slide.
        activity.languagePanel.bringToFront();
        activity.languagePanel.setTranslationX(0.0f);
        activity.languagePanel.setTranslationY(0.0f);
        activity.koreanOption.setEnabled(true);
        activity.englishOption.setEnabled(true);
        activity.spanishOption.setEnabled(true);
        activity.germanOption.setEnabled(true);
        activity.frenchOption.setEnabled(true);
        // While the panel is open, the settings panel, its list and the main buttons stop taking
        // input, so only the language rows react.
        activity.settingsPanel.setEnabled(false);
        activity.settingsList.setEnabled(false);
        activity.setMainButtonsEnabled(false);
        activity.languagePanel.setVisibility(View.VISIBLE);
        // HideLanguagePanelTask reads this flag. On the first click it is set long before that
        // task runs 1000 ms later, so the panel just opened is not hidden.
        activity.languagePanelOpen = true;
        // Both animations run 400 ms in parallel: the panel moves from one panel width to the left
        // back to 0, and the settings list moves from 0 to one list width to the left, off screen.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(activity.languagePanel, "translationX", (float) (activity.languagePanel.getWidth() * -1), 0.0f).setDuration(400L);
        slideIn.start();
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(activity.settingsList, "translationX", 0.0f, (float) (activity.settingsList.getWidth() * -1)).setDuration(400L);
        slideOut.start();
        // The delay matches the 400 ms animations, so the settings panel is set to GONE only after
        // the list has slid away.
        new Handler().postDelayed(new HideShutterViewTask(this), 400L);
    }
}

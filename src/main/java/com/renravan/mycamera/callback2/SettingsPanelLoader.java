/*
 * Inflates five settings panels from their ViewStubs, stores each panel and its row, radio and
 * title views on the shared MainActivity, marks the radios from saved preferences, and attaches
 * click listeners that carry a 1-based option number. Each section is guarded by its own Loaded
 * flag on the activity, so a later run skips a panel already inflated; a ViewStub leaves the
 * layout once inflated, so it cannot be found and inflated twice. Each panel starts INVISIBLE and
 * shifted left by its width, and all but the scene panel get a hider posted one second later that
 * sets them to GONE. setupShareList wires the drag-sortable share list and its
 * ShareListStatesHandler.
 */
package com.renravan.mycamera.callback2;

import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.adapter.ShareListAdapter;
import com.renravan.mycamera.controls.LanguageSelectClickListener;
import com.renravan.mycamera.controls.SceneModeListener;
import com.renravan.mycamera.controls.WhiteBalanceRadioClickListener;
import com.renravan.mycamera.share.DragAndDropListView;
import com.renravan.mycamera.share.DragItemController;
import com.renravan.mycamera.share.ShareItem;

/**
 * Inflates and sets up the settings panels (White Balance, Photo Size,
 * Language, Share, Scene). Each panel is inflated only once.
 */
public class SettingsPanelLoader implements Runnable {

    /**
     * Shared activity that holds every view field, preference and flag this loader reads and
     * writes; the hider classes and ShareListStatesHandler reach the activity through this field.
     */
    final MainActivity activity;
    /**
     * Stores only the activity; nothing is inflated until run is called, so the loader can be
     * built ahead of time and run later.
     */
    public SettingsPanelLoader(MainActivity main) {
        activity = main;
    }

    /**
     * Sections run in a fixed order: white balance, photo size, language, share, scene, then the
     * etc flag. Nothing here catches exceptions, so a throw in one section stops every section
     * after it for this run.
     */
    @Override
    public void run() {

        /*************************************************************************
         * white balance panel
         *************************************************************************/
        if ( activity.whiteBalancePanelLoaded == false ) {
            // The flag is set before any inflation, so if a step below throws, later runs still
            // skip this section.
            activity.whiteBalancePanelLoaded = true;
            // findViewById finds the stub only while it is still in the layout; inflate replaces
            // it with the panel layout and returns that layout's root.
            ViewStub stubWhiteBalance = (ViewStub) activity.findViewById(R.id.vs_white_balance);
            View inflatedWhiteBalance = stubWhiteBalance.inflate();

            // Views are looked up inside the inflated root rather than the whole activity, so
            // lookups are limited to this panel's layout.
            activity.whiteBalancePanel = (ScrollView) inflatedWhiteBalance.findViewById(R.id.sv_white_balance);
            // In landscape the panel gets a fixed width of activity.panelWidth and wrap-content
            // height; in portrait the params from the layout file are kept.
            if (activity.preferences.getBoolean("landscape", false) == true) { //land
                RelativeLayout.LayoutParams wbParams = new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT); 

                activity.whiteBalancePanel.setLayoutParams(wbParams);
            }

            // The rows receive the click listeners below; the radio ImageViews beside them only
            // display the on or off drawable.
            activity.wbAutoRow = (LinearLayout) inflatedWhiteBalance.findViewById(R.id.ll_sel_white_auto);
            activity.wbCloudyRow = (LinearLayout) inflatedWhiteBalance.findViewById(R.id.ll_sel_white_cloudy);
            activity.wbSunRow = (LinearLayout) inflatedWhiteBalance.findViewById(R.id.ll_sel_white_sun);
            activity.wbFluorescentRow = (LinearLayout) inflatedWhiteBalance.findViewById(R.id.ll_sel_white_fluorescent);
            activity.wbIncandescentRow = (LinearLayout) inflatedWhiteBalance.findViewById(R.id.ll_sel_white_incandescent);

            activity.wbAutoRadio = (ImageView) inflatedWhiteBalance.findViewById(R.id.iv_sel_white_auto);
            activity.wbCloudyRadio = (ImageView) inflatedWhiteBalance.findViewById(R.id.iv_sel_white_cloudy);
            activity.wbSunRadio = (ImageView) inflatedWhiteBalance.findViewById(R.id.iv_sel_white_sun);
            activity.wbFluorescentRadio = (ImageView) inflatedWhiteBalance.findViewById(R.id.iv_sel_white_fluorescent);
            activity.wbIncandescentRadio = (ImageView) inflatedWhiteBalance.findViewById(R.id.iv_sel_white_incandescent);

            // INVISIBLE keeps the panel in layout while hidden; the hider posted below changes
            // that to GONE.
            activity.whiteBalancePanel.setVisibility(View.INVISIBLE);
            // Shifts the panel left by its own current width, e.g. a panel 300 pixels wide gets
            // translationX -300.
            activity.whiteBalancePanel.setTranslationX( -1 * activity.whiteBalancePanel.getWidth() );
            activity.whiteBalancePanel.setTranslationY( 0 );
            // A Handler made with no arguments binds to the calling thread's Looper, so the
            // delayed hider runs on the thread that called run.
            Handler mHandlerWhiteBalancePanel = new Handler();
            // 1000 ms later WhiteBalancePanelHider sets the panel to GONE, dropping it from
            // layout.
            mHandlerWhiteBalancePanel.postDelayed(new WhiteBalancePanelHider(this), 1000);


            // initialize image status
            activity.wbAutoRadio.setImageResource(R.drawable.radio_off);
            // All five radios are turned off first, so the branch below leaves at most one of them
            // on.
            activity.wbCloudyRadio.setImageResource(R.drawable.radio_off);
            activity.wbSunRadio.setImageResource(R.drawable.radio_off);
            activity.wbFluorescentRadio.setImageResource(R.drawable.radio_off);
            activity.wbIncandescentRadio.setImageResource(R.drawable.radio_off);
            // The saved white_balance value picks the branch, 1 (the default when unset) through
            // 5; any other value leaves every radio off and the summary label and icon untouched.
            // Example: a stored 3 turns on the sun radio and shows the sun string and the
            // set_wb_sun icon.
            if ( activity.preferences.getInt("white_balance", 1) == 1 ) { //auto
                activity.wbAutoRadio.setImageResource(R.drawable.radio_on);
                // settingLabel is shared scratch on the activity; the language and scene sections
                // overwrite it, so its value after run comes from whichever section set it last.
                activity.settingLabel = activity.resources.getString(R.string.string_set_common_auto);
                // whiteBalanceText and whiteBalanceIcon are activity fields not looked up in this
                // panel, so they must already be non-null when run is called.
                activity.whiteBalanceText.setText("");
                activity.whiteBalanceText.append(activity.settingLabel);
                activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_auto);
            } else if ( activity.preferences.getInt("white_balance", 1) == 2 ) { //cloudy-daylight
                activity.wbCloudyRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_white_balance_cloudy);
                activity.whiteBalanceText.setText("");
                activity.whiteBalanceText.append(activity.settingLabel);
                activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_cloudy);
            } else if ( activity.preferences.getInt("white_balance", 1) == 3 ) { //sun-daylight
                activity.wbSunRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_white_balance_sun);
                activity.whiteBalanceText.setText("");
                activity.whiteBalanceText.append(activity.settingLabel);
                activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_sun);
            } else if ( activity.preferences.getInt("white_balance", 1) == 4 ) { //fluorescent
                activity.wbFluorescentRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_white_balance_fluorescent);
                activity.whiteBalanceText.setText("");
                activity.whiteBalanceText.append(activity.settingLabel);
                activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_fluorescent);
            } else if ( activity.preferences.getInt("white_balance", 1) == 5 ) { //incandescent
                activity.wbIncandescentRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_white_balance_incandescent);
                activity.whiteBalanceText.setText("");
                activity.whiteBalanceText.append(activity.settingLabel);
                activity.whiteBalanceIcon.setImageResource(R.drawable.set_wb_incandescent);
            }

            // Each row's listener gets the same number the preference branch above uses, 1 auto
            // through 5 incandescent, so row order and stored values must stay in step.
            activity.wbAutoRow.setOnClickListener(new WhiteBalanceRadioClickListener(activity, 1));
            activity.wbCloudyRow.setOnClickListener(new WhiteBalanceRadioClickListener(activity, 2));
            activity.wbSunRow.setOnClickListener(new WhiteBalanceRadioClickListener(activity, 3));
            activity.wbFluorescentRow.setOnClickListener(new WhiteBalanceRadioClickListener(activity, 4));
            activity.wbIncandescentRow.setOnClickListener(new WhiteBalanceRadioClickListener(activity, 5));

        }
        /*************************************************************************
         * photo size panel
         *************************************************************************/
        if ( activity.photoSizePanelLoaded == false ) {

            // Same stub-inflate and lookup steps as the white balance panel, here for six size
            // rows, each with a title TextView and a radio.
            ViewStub stubPhotoSize = (ViewStub) activity.findViewById(R.id.vs_photo_size);
            View inflatedPhotoSize = stubPhotoSize.inflate();

            activity.photoSizePanel = (ScrollView) inflatedPhotoSize.findViewById(R.id.sv_photo_size);

            if (activity.preferences.getBoolean("landscape", false) == true) { //land
                RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT); 

                activity.photoSizePanel.setLayoutParams(sizeParams);
            }

            activity.sizeRow1 = (LinearLayout) inflatedPhotoSize.findViewById(R.id.ll_sel_size1);
            activity.sizeRow2 = (LinearLayout) inflatedPhotoSize.findViewById(R.id.ll_sel_size2);
            activity.sizeRow3 = (LinearLayout) inflatedPhotoSize.findViewById(R.id.ll_sel_size3);
            activity.sizeRow4 = (LinearLayout) inflatedPhotoSize.findViewById(R.id.ll_sel_size4);
            activity.sizeRow5 = (LinearLayout) inflatedPhotoSize.findViewById(R.id.ll_sel_size5);
            activity.sizeRow6 = (LinearLayout) inflatedPhotoSize.findViewById(R.id.ll_sel_size6);

            // size title    	
            activity.sizeTitle1 = (TextView) inflatedPhotoSize.findViewById(R.id.tv_sel_size1);
            activity.sizeTitle2 = (TextView) inflatedPhotoSize.findViewById(R.id.tv_sel_size2);
            activity.sizeTitle3 = (TextView) inflatedPhotoSize.findViewById(R.id.tv_sel_size3);
            activity.sizeTitle4 = (TextView) inflatedPhotoSize.findViewById(R.id.tv_sel_size4);
            activity.sizeTitle5 = (TextView) inflatedPhotoSize.findViewById(R.id.tv_sel_size5);
            activity.sizeTitle6 = (TextView) inflatedPhotoSize.findViewById(R.id.tv_sel_size6);

            activity.sizeRadio1 = (ImageView) inflatedPhotoSize.findViewById(R.id.iv_sel_size1);
            activity.sizeRadio2 = (ImageView) inflatedPhotoSize.findViewById(R.id.iv_sel_size2);
            activity.sizeRadio3 = (ImageView) inflatedPhotoSize.findViewById(R.id.iv_sel_size3);
            activity.sizeRadio4 = (ImageView) inflatedPhotoSize.findViewById(R.id.iv_sel_size4);
            activity.sizeRadio5 = (ImageView) inflatedPhotoSize.findViewById(R.id.iv_sel_size5);
            activity.sizeRadio6 = (ImageView) inflatedPhotoSize.findViewById(R.id.iv_sel_size6);

            // Starts INVISIBLE and shifted left like the other panels; PhotoSizePanelHider sets it
            // to GONE one second later.
            activity.photoSizePanel.setVisibility(View.INVISIBLE);
            activity.photoSizePanel.setTranslationX( -1 * activity.photoSizePanel.getWidth() );
            activity.photoSizePanel.setTranslationY( 0 );

            Handler mHandlerPhotoSizePanel = new Handler();
            mHandlerPhotoSizePanel.postDelayed(new PhotoSizePanelHider(this), 1000);

            // Set only after every step above succeeds, so a throw earlier in this section leaves
            // the flag false.
            activity.photoSizePanelLoaded = true;
        }
        /*************************************************************************
         * language panel
         *************************************************************************/
        if ( activity.languagePanelLoaded == false ) {
            // As with white balance, the flag is set before inflating, so a throw below does not
            // lead a later run back into this section.
            activity.languagePanelLoaded = true;
            ViewStub stubLanguage = (ViewStub) activity.findViewById(R.id.vs_language);
            View inflatedLanguage = stubLanguage.inflate();    	

            activity.languagePanel = (ScrollView) inflatedLanguage.findViewById(R.id.sv_language);

            if (activity.preferences.getBoolean("landscape", false) == true) { //land
                RelativeLayout.LayoutParams languageParams = new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT); 

                activity.languagePanel.setLayoutParams(languageParams);
            }

            activity.koreanRow = (LinearLayout) inflatedLanguage.findViewById(R.id.ll_sel_korean);
            activity.englishRow = (LinearLayout) inflatedLanguage.findViewById(R.id.ll_sel_english);
            activity.spanishRow = (LinearLayout) inflatedLanguage.findViewById(R.id.ll_sel_espanol);
            activity.germanRow = (LinearLayout) inflatedLanguage.findViewById(R.id.ll_sel_german);
            activity.frenchRow = (LinearLayout) inflatedLanguage.findViewById(R.id.ll_sel_france);

            activity.koreanRadio = (ImageView) inflatedLanguage.findViewById(R.id.iv_sel_korean);
            activity.englishRadio = (ImageView) inflatedLanguage.findViewById(R.id.iv_sel_english);
            activity.spanishRadio = (ImageView) inflatedLanguage.findViewById(R.id.iv_sel_espanol);
            activity.germanRadio = (ImageView) inflatedLanguage.findViewById(R.id.iv_sel_german);
            activity.frenchRadio = (ImageView) inflatedLanguage.findViewById(R.id.iv_sel_france);

            activity.languagePanel.setVisibility(View.INVISIBLE);
            activity.languagePanel.setTranslationX( -1 * activity.languagePanel.getWidth() );
            activity.languagePanel.setTranslationY( 0 );
            Handler mHandlerLanguagePanel = new Handler();
            // LanguagePanelHider sets the panel to GONE after 1000 ms, on the thread that created
            // this Handler.
            mHandlerLanguagePanel.postDelayed(new LanguagePanelHider(this), 1000);

            // initialize image status
            String lang = activity.preferences.getString("lang", "ko");
            // The lang value read just above defaults to ko when nothing is stored, so that case
            // selects the Korean row.
            activity.koreanRadio.setImageResource(R.drawable.radio_off);
            activity.englishRadio.setImageResource(R.drawable.radio_off);
            activity.spanishRadio.setImageResource(R.drawable.radio_off);
            activity.germanRadio.setImageResource(R.drawable.radio_off);
            activity.frenchRadio.setImageResource(R.drawable.radio_off);

            // Only the codes ko, en, es, de and fr are matched; any other stored code leaves every
            // radio off and the language text and icon unchanged.
            if ( lang.equals("ko") ) { //korean
                activity.koreanRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_language_korean);
                // languageText and languageIcon are activity fields, like the white balance
                // summary views, and must be non-null here.
                activity.languageText.setText("");
                activity.languageText.append(activity.settingLabel);
                activity.languageIcon.setImageResource(R.drawable.set_lang_1);
            } else if ( lang.equals("en") ) { //english
                activity.englishRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_language_english);
                activity.languageText.setText("");
                activity.languageText.append(activity.settingLabel);
                activity.languageIcon.setImageResource(R.drawable.set_lang_2);
            } else if ( lang.equals("es") ) { //spain
                activity.spanishRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_language_spain);
                activity.languageText.setText("");
                activity.languageText.append(activity.settingLabel);
                activity.languageIcon.setImageResource(R.drawable.set_lang_3);
            } else if ( lang.equals("de") ) { //german
                activity.germanRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_language_german);
                activity.languageText.setText("");
                activity.languageText.append(activity.settingLabel);
                activity.languageIcon.setImageResource(R.drawable.set_lang_4);
            } else if ( lang.equals("fr") ) { //france
                activity.frenchRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_language_france);
                activity.languageText.setText("");
                activity.languageText.append(activity.settingLabel);
                activity.languageIcon.setImageResource(R.drawable.set_lang_5);
            }

            // Listener numbers 1 to 5 follow the row order ko, en, es, de, fr; the stored
            // preference is the two-letter code, not this number.
            activity.koreanRow.setOnClickListener(new LanguageSelectClickListener(activity, 1));
            activity.englishRow.setOnClickListener(new LanguageSelectClickListener(activity, 2));
            activity.spanishRow.setOnClickListener(new LanguageSelectClickListener(activity, 3));
            activity.germanRow.setOnClickListener(new LanguageSelectClickListener(activity, 4));
            activity.frenchRow.setOnClickListener(new LanguageSelectClickListener(activity, 5));
        }

        /*************************************************************************
         * share panel
         *************************************************************************/
        if ( activity.sharePanelLoaded == false ) {
            // The share panel holds a sortable list instead of radio rows, and its root is stored
            // as a LinearLayout.
            ViewStub stubShare = (ViewStub) activity.findViewById(R.id.vs_share);
            View inflatedShare = stubShare.inflate();

            activity.sharePanel = (LinearLayout) inflatedShare.findViewById(R.id.sv_share);
            activity.shareListView = (DragAndDropListView) inflatedShare.findViewById(R.id.lv_share);
            activity.shareSettingLayout = (LinearLayout) inflatedShare.findViewById(R.id.ll_share_setting);

            // Runs after shareListView is assigned, since setupShareList dereferences it along
            // with activity.shareItems.
            setupShareList();

            if (activity.preferences.getBoolean("landscape", false) == true) { //land
                // This panel uses LinearLayout.LayoutParams, where the other panels use
                // RelativeLayout.LayoutParams; the params type must suit the panel's parent
                // layout.
                LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT); 

                activity.sharePanel.setLayoutParams(shareParams);
            }

            activity.sharePanel.setVisibility(View.INVISIBLE);
            activity.sharePanel.setTranslationX( -1 * activity.sharePanel.getWidth() );
            activity.sharePanel.setTranslationY( 0 );
            Handler mHandlerSharePanel = new Handler();
            // SharePanelHider sets the share panel to GONE after 1000 ms.
            mHandlerSharePanel.postDelayed(new SharePanelHider(this), 1000);
            // Set last, so a throw in this section, including in setupShareList, leaves the flag
            // false.
            activity.sharePanelLoaded = true;
        }

        /*************************************************************************
         * scene panel
         *************************************************************************/
        if ( activity.scenePanelLoaded == false ) {

            // Same inflate-and-lookup steps as the other option panels, for six scene rows.
            ViewStub stubScene = (ViewStub) activity.findViewById(R.id.vs_scene);
            View inflatedScene = stubScene.inflate();

            activity.scenePanel = (ScrollView) inflatedScene.findViewById(R.id.sv_scene);

            if (activity.preferences.getBoolean("landscape", false) == true) { //land
                RelativeLayout.LayoutParams sceneParams = new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT); 

                activity.scenePanel.setLayoutParams(sceneParams);
            }

            activity.sceneAutoRow = (LinearLayout) inflatedScene.findViewById(R.id.ll_sel_scene_auto);
            activity.sceneLandscapeRow = (LinearLayout) inflatedScene.findViewById(R.id.ll_sel_scene_land);
            activity.scenePortraitRow = (LinearLayout) inflatedScene.findViewById(R.id.ll_sel_scene_port);
            activity.sceneNightRow = (LinearLayout) inflatedScene.findViewById(R.id.ll_sel_scene_night);
            activity.sceneNightPortraitRow = (LinearLayout) inflatedScene.findViewById(R.id.ll_sel_scene_night_port);
            activity.sceneSportsRow = (LinearLayout) inflatedScene.findViewById(R.id.ll_sel_scene_sports);

            activity.sceneAutoRadio = (ImageView) inflatedScene.findViewById(R.id.iv_sel_scene_auto);
            activity.sceneLandscapeRadio = (ImageView) inflatedScene.findViewById(R.id.iv_sel_scene_land);
            activity.scenePortraitRadio = (ImageView) inflatedScene.findViewById(R.id.iv_sel_scene_port);
            activity.sceneNightRadio = (ImageView) inflatedScene.findViewById(R.id.iv_sel_scene_night);
            activity.sceneNightPortraitRadio = (ImageView) inflatedScene.findViewById(R.id.iv_sel_scene_night_port);
            activity.sceneSportsRadio = (ImageView) inflatedScene.findViewById(R.id.iv_sel_scene_sports);

            // No hider is posted for this panel, so after run it stays INVISIBLE rather than
            // becoming GONE.
            activity.scenePanel.setVisibility(View.INVISIBLE);
            activity.scenePanel.setTranslationX( -1 * activity.scenePanel.getWidth() );
            activity.scenePanel.setTranslationY( 0 );

            // initialize image status
            activity.sceneAutoRadio.setImageResource(R.drawable.radio_off);
            // With the auto radio turned off on the line above, all six start off so the branch
            // below leaves at most one on.
            activity.sceneLandscapeRadio.setImageResource(R.drawable.radio_off);
            activity.scenePortraitRadio.setImageResource(R.drawable.radio_off);
            activity.sceneNightRadio.setImageResource(R.drawable.radio_off);
            activity.sceneNightPortraitRadio.setImageResource(R.drawable.radio_off);
            activity.sceneSportsRadio.setImageResource(R.drawable.radio_off);

            // The saved scene value, 1 (the default when unset) through 6, picks the radio and
            // settingLabel; this section updates no summary text or icon. Any other value leaves
            // every radio off.
            if ( activity.preferences.getInt("scene", 1) == 1 ) { //auto
                activity.sceneAutoRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_set_common_auto);
            } else if ( activity.preferences.getInt("scene", 1) == 2 ) { //landscape
                activity.sceneLandscapeRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_scene_mode_set_landscape);
            } else if ( activity.preferences.getInt("scene", 1) == 3 ) { //portrait
                activity.scenePortraitRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_scene_mode_set_portrait);
            } else if ( activity.preferences.getInt("scene", 1) == 4 ) { //night
                activity.sceneNightRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_scene_mode_set_night);
            } else if ( activity.preferences.getInt("scene", 1) == 5 ) { //night portrait
                activity.sceneNightPortraitRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_scene_mode_set_night_portrait);
            } else if ( activity.preferences.getInt("scene", 1) == 6 ) { //sports
                activity.sceneSportsRadio.setImageResource(R.drawable.radio_on);
                activity.settingLabel = activity.resources.getString(R.string.string_scene_mode_set_sports);
            }

            // Listener numbers 1 to 6 match the scene values in the branch above, in row order
            // from auto to sports.
            activity.sceneAutoRow.setOnClickListener(new SceneModeListener(activity, 1));
            activity.sceneLandscapeRow.setOnClickListener(new SceneModeListener(activity, 2));
            activity.scenePortraitRow.setOnClickListener(new SceneModeListener(activity, 3));
            activity.sceneNightRow.setOnClickListener(new SceneModeListener(activity, 4));
            activity.sceneNightPortraitRow.setOnClickListener(new SceneModeListener(activity, 5));
            activity.sceneSportsRow.setOnClickListener(new SceneModeListener(activity, 6));

            // Set only after the whole scene section succeeds.
            activity.scenePanelLoaded = true;
        }

        /*************************************************************************
         * ETC
         *************************************************************************/
        if ( activity.etcPanelLoaded == false ) {
            // Only the flag is set; this section inflates nothing.
            activity.etcPanelLoaded = true;
        }

    }

    /**
     * Builds the adapter over activity.shareItems, attaches a drag controller to the list and
     * shows item 0's label as the share target. Item 0 is read with no size check, so shareItems
     * must hold at least one item, and shareTargetText must already be non-null.
     */
    private void setupShareList() {
        activity.shareListAdapter = new ShareListAdapter(activity, activity.shareItems);        
        activity.shareListView.setAdapter(activity.shareListAdapter);

        DragItemController dragItemController = new DragItemController(activity.shareListView, R.id.ll_drag_icon);
        dragItemController.setRemoveEnabled(false);
        dragItemController.setSortEnabled(true);
        dragItemController.setDragInitMode(0);

        ShareItem item = activity.shareListAdapter.getShareItem(0);
        // The target label always mirrors the item at the top of the list; ShareListStatesHandler
        // refreshes it after each move.
        activity.shareTargetText.setText(item.getLabel());

        // The same controller acts as the list's drag manager and as its touch listener, so every
        // touch on the list reaches it.
        activity.shareListView.setDraggingItemManager(dragItemController);
        activity.shareListView.setOnTouchListener(dragItemController);
        activity.shareListView.setDragEnabled(true);
        // On each move with differing positions the handler reorders the adapter and rewrites
        // shareTargetText from the new item 0.
        activity.shareListView.setListStatesListener(new ShareListStatesHandler(this));
    }
}

/*
 * Shows full-screen photos from a path array passed in the starting intent, in two pagers, each
 * with its own toolbar box, share panel and delete panel. Which set is shown depends on the
 * "landscape" preference and an orientation state computed from accelerometer and magnetometer
 * readings. onCreate fixes the requested orientation and layout, binds and hides the panels, and
 * puts both pagers at the same start position. onResume rebuilds the list of apps that accept an
 * image share, ordered by up to five labels saved in preferences, and starts sensor registration
 * on a new thread. onSensorChanged then switches the orientation state and calls applyOrientation,
 * which also moves any open share or delete panel; onPause marks the activity paused and
 * unregisters the sensor listener.
 */
package com.renravan.mycamera.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.adapter.ShareAppAdapter;
import com.renravan.mycamera.callback2.ClearBusyFlagRunnable;
import com.renravan.mycamera.callback2.ClearPendingFlagRunnable;
import com.renravan.mycamera.callback2.OrientationUpdater;
import com.renravan.mycamera.callback2.SensorRegistrar;
import com.renravan.mycamera.share.ShareItem;
import com.renravan.mycamera.util.OrientationDetailType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SensorEventListener itself, so this activity is the listener that is registered and
 * unregistered; onAccuracyChanged is left empty.
 */
public class GalleryDetailPagerActivity extends Activity implements SensorEventListener {

    /**
     * Cleared, when not null, on leaving share mode with the back key.
     */
    ArrayList selectedPhotos;
    /**
     * Share targets in display order, replaced by a new list on every resume; the share lists'
     * adapter is built over whichever list exists when share mode is next shown.
     */
    public ArrayList shareTargets;

    /**
     * Obtained on the first resume and kept for later resumes and for unregistering in onPause.
     */
    public SensorManager sensorManager;
    /**
     * If either flag is true, onPause unregisters the listener and resets both flags.
     */
    public boolean accelerometerRegistered;
    public boolean magnetometerRegistered;

    // Screen dimensions
    public int screenWidth = 0;
    public int screenHeight = 0;

    /**
     * Starts true, and onPause sets it true again; while it is true onSensorChanged discards every
     * event, so the stored values and the orientation state stay as they were.
     */
    public boolean paused = true;
    /**
     * Set by every orientation switch; while it is true no branch in onSensorChanged can switch
     * again, and a ClearBusyFlagRunnable is posted 300 ms after each switch.
     */
    public boolean rotationPending = false;
    /**
     * When true, the next sensor event resets currentOrientation to the preference's default
     * before the angle checks, and then clears this flag.
     */
    boolean initialOrientationPending = false;
    /**
     * While true, every orientation switch in onSensorChanged is blocked; this class never sets
     * it.
     */
    boolean orientationLocked = false;

    /**
     * Sized for a 4×4 matrix; of these buffers, this class only reads orientationAngles, after
     * OrientationUpdater has run.
     */
    public float[] rotationMatrix = new float[16];
    public float[] remappedMatrix = new float[16];
    public float[] inclinationMatrix = new float[16];
    public float[] orientationAngles = new float[3];
    /**
     * Each holds a clone of the latest reading of its sensor type, so a later reuse of the event's
     * array cannot change the stored values.
     */
    public float[] magneticValues = new float[3];
    public float[] accelerometerValues = new float[3];

    /**
     * Starts as LAND_RIGHT_TOP and changes only in onSensorChanged; the share and delete panels
     * are placed by this field, not by the type passed to applyOrientation.
     */
    private OrientationDetailType currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;

    /**
     * Both pagers show the same paths from the same start position; applyOrientation shows one and
     * hides the other together with its toolbar box.
     */
    HorizontalViewPager horizontalPager;
    VerticalViewPager verticalPager;

    /**
     * Taken from the intent's "array" extra and handed to both adapters.
     */
    private String[] photoPaths;

    public GalleryPagerAdapter horizontalAdapter;
    public GalleryPagerAdapter verticalAdapter;

    private ShareAppAdapter shareAdapter;

    /**
     * Index of the first photo shown, from the intent's "position" extra, or 0 when that extra is
     * absent.
     */
    int startPosition = 0;

    /**
     * Non-empty labels read from slots shareNum_0 to shareNum_4 in slot order; it has five entries
     * only when every slot is filled.
     */
    private ArrayList savedShareNames;
    public SharedPreferences prefs;
    /**
     * Created in loadShareTargets and used by whichever ordering method runs after it, so neither
     * ordering method may run before loadShareTargets.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Two copies of the four toolbar buttons, one per toolbar box; every enable or alpha change is
     * applied to all eight.
     */
    private ImageView cameraButton1;
    private ImageView backButton1;
    private ImageView trashButton1;
    private ImageView shareButton1;
    private ImageView cameraButton2;
    private ImageView backButton2;
    private ImageView trashButton2;
    private ImageView shareButton2;

    /**
     * Box 1 pairs with the horizontal pager and box 2 with the vertical one; both start hidden.
     */
    private RelativeLayout detailBox1;
    private LinearLayout detailButtons1;
    private RelativeLayout detailBox2;
    private LinearLayout detailButtons2;

    /**
     * Panels ending in 1 are shown together with the horizontal pager and those ending in 2 with
     * the vertical one, by the same mapping as applyOrientation.
     */
    public RelativeLayout sharePanel1;
    public ListView shareList1;
    public RelativeLayout sharePanel2;
    public ListView shareList2;

    /**
     * Delete panels, each with a title and two buttons, paired 1 and 2 like the share panels.
     */
    public RelativeLayout deletePanel1;
    public TextView title1;
    public Button leftButton1;
    public Button rightButton1;
    public RelativeLayout deletePanel2;
    public TextView title2;
    public Button leftButton2;
    public Button rightButton2;

    /**
     * Share mode wins on the back key: if both flags are set, the first back press leaves share
     * mode only.
     */
    public boolean shareMode;
    public boolean deleteMode;

    /**
     * All eight toolbar buttons share one listener, and each listener is built with this activity.
     */
    View.OnClickListener buttonClickListener = new DetailButtonClickListener(this);
    View.OnClickListener overlayHideClickListener = new OverlayHideClickListener(this);
    View.OnClickListener deleteClickListener = new ConfirmDeleteClickListener(this);

    /**
     * Passed to both pager adapters.
     */
    public Handler uiHandler = new DetailPagerHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The "landscape" flag, default false, is read here and again by every layout decision, so
        // the side chosen for each orientation follows the stored value.
        prefs = getSharedPreferences("camera", MODE_PRIVATE);

        // Locks the activity to the chosen orientation and loads the matching layout before any
        // view lookup, because bindViews and setupPagers look up ids in that layout.
        if (prefs.getBoolean("landscape", false) == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_gallery_detail_landscape);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_gallery_detail_portrait);
        }

        Display displayDetail = getWindowManager().getDefaultDisplay();
        Point detailSize = getRealDisplaySize(displayDetail);

        // In portrait the two values are swapped: a 1080×1920 reading becomes screenWidth 1920 and
        // screenHeight 1080, while in landscape they are stored as read.
        if (prefs.getBoolean("landscape", false) == true) {
            screenWidth = detailSize.x;
            screenHeight = detailSize.y;
        } else {
            screenWidth = detailSize.y;
            screenHeight = detailSize.x;
        }

        // bindViews must run before the posted runnable and any applyOrientation call, since those
        // read the view fields it sets.
        bindViews();
        setupPagers();

        // Posted 50 ms after setup, once the views and pagers exist.
        new Handler().postDelayed(new DetailResetRunnable(this), 50);
    }

    /**
     * Looks up the toolbar, share and delete views in the loaded layout, gives every button the
     * shared click listener and hides every box and panel; a later applyOrientation call reveals
     * one toolbar box.
     */
    private void bindViews() {

        cameraButton1 = (ImageView) findViewById(R.id.iv_gallery_detail_camera1);
        backButton1 = (ImageView) findViewById(R.id.iv_gallery_detail_back1);
        trashButton1 = (ImageView) findViewById(R.id.iv_gallery_detail_trash1);
        shareButton1 = (ImageView) findViewById(R.id.iv_gallery_detail_share1);
        cameraButton2 = (ImageView) findViewById(R.id.iv_gallery_detail_camera2);
        backButton2 = (ImageView) findViewById(R.id.iv_gallery_detail_back2);
        trashButton2 = (ImageView) findViewById(R.id.iv_gallery_detail_trash2);
        shareButton2 = (ImageView) findViewById(R.id.iv_gallery_detail_share2);

        cameraButton1.setOnClickListener(buttonClickListener);
        backButton1.setOnClickListener(buttonClickListener);
        trashButton1.setOnClickListener(buttonClickListener);
        shareButton1.setOnClickListener(buttonClickListener);
        cameraButton2.setOnClickListener(buttonClickListener);
        backButton2.setOnClickListener(buttonClickListener);
        trashButton2.setOnClickListener(buttonClickListener);
        shareButton2.setOnClickListener(buttonClickListener);

        // Share mode starts off here; deleteMode keeps its default of false.
        shareMode = false;

        detailBox1 = (RelativeLayout) findViewById(R.id.rl_gallery_detail_box1);
        detailButtons1 = (LinearLayout) findViewById(R.id.ll_gallery_detail_button1);
        detailBox2 = (RelativeLayout) findViewById(R.id.rl_gallery_detail_box2);
        detailButtons2 = (LinearLayout) findViewById(R.id.ll_gallery_detail_button2);

        detailBox1.setVisibility(View.GONE);
        detailBox2.setVisibility(View.GONE);

        sharePanel1 = (RelativeLayout) findViewById(R.id.ll_share_panel1);
        shareList1 = (ListView) findViewById(R.id.lv_share_app1);
        sharePanel2 = (RelativeLayout) findViewById(R.id.ll_share_panel2);
        shareList2 = (ListView) findViewById(R.id.lv_share_app2);

        sharePanel1.setVisibility(View.GONE);
        sharePanel2.setVisibility(View.GONE);

        deletePanel1 = (RelativeLayout) findViewById(R.id.rl_delete_panel1);
        title1 = (TextView) findViewById(R.id.tv_title1);
        leftButton1 = (Button) findViewById(R.id.bt_left1);
        rightButton1 = (Button) findViewById(R.id.bt_right1);
        deletePanel2 = (RelativeLayout) findViewById(R.id.rl_delete_panel2);
        title2 = (TextView) findViewById(R.id.tv_title2);
        leftButton2 = (Button) findViewById(R.id.bt_left2);
        rightButton2 = (Button) findViewById(R.id.bt_right2);

        deletePanel1.setVisibility(View.GONE);
        deletePanel2.setVisibility(View.GONE);
    }

    /**
     * Builds one adapter per pager over the same path array, passing 1 or 2 as the fourth argument
     * and the shared uiHandler to both, and puts both pagers at the intent's start index.
     */
    private void setupPagers() {

        horizontalPager = (HorizontalViewPager) findViewById(R.id.vp_detail_pager1);
        verticalPager = (VerticalViewPager) findViewById(R.id.vp_detail_pager2);

        Intent detailIntent = getIntent();
        startPosition = detailIntent.getIntExtra("position", 0);
        photoPaths = detailIntent.getStringArrayExtra("array");

        horizontalAdapter = new GalleryPagerAdapter(this, this, photoPaths, 1, uiHandler);
        horizontalPager.setAdapter(horizontalAdapter);
        horizontalPager.setCurrentItem(startPosition);
        // Each pager gets its own page-change and touch listener, each built with this activity.
        horizontalPager.setOnPageChangeListener(new LeftPagerChangeListener(this));
        horizontalPager.setOnTouchListener(new DetailTouchListener(this));

        verticalAdapter = new GalleryPagerAdapter(this, this, photoPaths, 2, uiHandler);
        verticalPager.setAdapter(verticalAdapter);
        verticalPager.setCurrentItem(startPosition);
        verticalPager.setOnPageChangeListener(new RightPagerChangeListener(this));
        verticalPager.setOnTouchListener(new DetailTouchResetListener(this));
    }

    /**
     * Rebuilds shareTargets from the activities that answer an ACTION_SEND intent with an image
     * type, reorders them by the labels saved in preferences, and writes the first five labels
     * back.
     */
    private void loadShareTargets() {

        shareTargets = new ArrayList<ShareItem>();
        // The share panel's adapter is built again on its next opening, over the new list.
        shareAdapter = null;
        prefsEditor = prefs.edit();

        savedShareNames = new ArrayList();
        // Empty slots are skipped, so stored slots A, empty, B give savedShareNames [A, B],
        // keeping the order of the filled slots.
        for (int slot = 0; slot < 5; slot++) {
            String saved = prefs.getString("shareNum_" + slot, "");
            if (!TextUtils.isEmpty(saved)) savedShareNames.add(saved);
        }

        List<ActivityInfo> activitiesList = new ArrayList<ActivityInfo>();

        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType("image/*");

        PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        for (int i = 0; i < list.size(); i++) {
            activitiesList.add(list.get(i).activityInfo);
        }

        // Each resolved activity becomes one ShareItem; the component names that exact activity,
        // while packageName comes from its owning application.
        for (ActivityInfo app : activitiesList) {
            ShareItem item = new ShareItem();
            ComponentName component = new ComponentName(app.packageName, app.name);
            item.icon = app.loadIcon(pm);
            item.label = app.loadLabel(pm).toString();
            item.packageName = app.applicationInfo.packageName;
            item.component = component;
            shareTargets.add(item);
        }

        // All five slots are read again. With an empty slot savedShareNames has fewer than five
        // entries and applyShareOrder runs; otherwise applySavedShareOrder runs, and either way
        // every saved label is used for the reordering.
        boolean hasEmptySlot = TextUtils.isEmpty(prefs.getString("shareNum_0", ""))
                || TextUtils.isEmpty(prefs.getString("shareNum_1", ""))
                || TextUtils.isEmpty(prefs.getString("shareNum_2", ""))
                || TextUtils.isEmpty(prefs.getString("shareNum_3", ""))
                || TextUtils.isEmpty(prefs.getString("shareNum_4", ""));

        if (hasEmptySlot) {
            applyShareOrder(shareTargets);
        } else {
            applySavedShareOrder(shareTargets);
        }
    }

    /**
     * The path comes from the horizontal adapter; both adapters were built over the same array.
     */
    public String getCurrentPhotoPath() {
        return horizontalAdapter.getCurrentPath();
    }

    /**
     * With the landscape preference, LAND_RIGHT_TOP or LAND_LEFT_TOP shows the horizontal pager
     * and box 1, and the two PORT types show the vertical pager and box 2; without it the mapping
     * is reversed. Any other type leaves visibility unchanged. Both panel updates run afterwards
     * and read currentOrientation, so an open share or delete panel moves to the side now shown.
     */
    public void applyOrientation(OrientationDetailType type) {

        if (prefs.getBoolean("landscape", false) == true) {

            if ((type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) || (type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)) {
                horizontalPager.setVisibility(View.VISIBLE);
                verticalPager.setVisibility(View.GONE);
                detailBox1.setVisibility(View.VISIBLE);
                detailBox2.setVisibility(View.GONE);
            } else if ((type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) || (type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP)) {
                horizontalPager.setVisibility(View.GONE);
                verticalPager.setVisibility(View.VISIBLE);
                detailBox1.setVisibility(View.GONE);
                detailBox2.setVisibility(View.VISIBLE);
            }

        } else {

            // With the portrait preference a landscape state shows the vertical pager:
            // LAND_LEFT_TOP, for example, leaves the vertical pager and box 2 visible.
            if ((type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) || (type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)) {
                verticalPager.setVisibility(View.VISIBLE);
                horizontalPager.setVisibility(View.GONE);
                detailBox1.setVisibility(View.GONE);
                detailBox2.setVisibility(View.VISIBLE);
            } else if ((type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) || (type == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP)) {
                verticalPager.setVisibility(View.GONE);
                horizontalPager.setVisibility(View.VISIBLE);
                detailBox1.setVisibility(View.VISIBLE);
                detailBox2.setVisibility(View.GONE);
            }

        }

        updateSharePanel();
        updateDeletePanel();
    }

    /**
     * Shows or hides the share panels from shareMode and currentOrientation, with the same side
     * mapping as applyOrientation; outside share mode both panels are hidden and the toolbar
     * buttons work again.
     */
    public void updateSharePanel() {

        if (shareMode == true) {

            // Locks the toolbar before the panel appears.
            setSharePanelsEnabled(false);

            // The adapter is built once per share target list and set on both lists, so both show
            // the same items; loadShareTargets sets it to null to force a rebuild.
            if (shareAdapter == null) {
                shareAdapter = new ShareAppAdapter(this, shareTargets);
                shareList1.setAdapter(shareAdapter);
                shareList2.setAdapter(shareAdapter);
            }

            // Divider, selector and focus handling are set again every time share mode is shown.
            shareList1.setDividerHeight(1);
            shareList1.setSelector(getResources().getDrawable(R.drawable.popup_list_item_selector));
            shareList1.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            shareList2.setDividerHeight(1);
            shareList2.setSelector(getResources().getDrawable(R.drawable.popup_list_item_selector));
            shareList2.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            if (prefs.getBoolean("landscape", false) == true) {

                if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)) {
                    sharePanel1.setVisibility(View.VISIBLE);
                    sharePanel2.setVisibility(View.GONE);
                    // bringToFront moves the panel to the top of its parent's drawing order, above
                    // the pager and toolbar.
                    sharePanel1.bringToFront();
                } else if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP)) {
                    sharePanel1.setVisibility(View.GONE);
                    sharePanel2.setVisibility(View.VISIBLE);
                    sharePanel2.bringToFront();
                }

            } else {

                if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)) {
                    sharePanel1.setVisibility(View.GONE);
                    sharePanel2.setVisibility(View.VISIBLE);
                    sharePanel2.bringToFront();
                } else if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP)) {
                    sharePanel1.setVisibility(View.VISIBLE);
                    sharePanel2.setVisibility(View.GONE);
                    sharePanel1.bringToFront();
                }

            }

        } else {

            // Passing true releases the panels and re-enables the buttons at full opacity.
            setSharePanelsEnabled(true);
            sharePanel1.setVisibility(View.GONE);
            sharePanel2.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same placement rules as updateSharePanel for the delete panels, with no adapter
     * to build.
     */
    public void updateDeletePanel() {

        if (deleteMode == true) {

            // Locks the toolbar the same way share mode does, through the delete panel pair.
            setDeletePanelsEnabled(false);

            if (prefs.getBoolean("landscape", false) == true) {

                if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)) {
                    deletePanel1.setVisibility(View.VISIBLE);
                    deletePanel2.setVisibility(View.GONE);
                    deletePanel1.bringToFront();
                } else if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP)) {
                    deletePanel1.setVisibility(View.GONE);
                    deletePanel2.setVisibility(View.VISIBLE);
                    deletePanel2.bringToFront();
                }

            } else {

                if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP)) {
                    deletePanel1.setVisibility(View.GONE);
                    deletePanel2.setVisibility(View.VISIBLE);
                    deletePanel2.bringToFront();
                } else if ((currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) || (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP)) {
                    deletePanel1.setVisibility(View.VISIBLE);
                    deletePanel2.setVisibility(View.GONE);
                    deletePanel1.bringToFront();
                }

            }

        } else {

            setDeletePanelsEnabled(true);
            deletePanel1.setVisibility(View.GONE);
            deletePanel2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The back key closes an open share panel first, then an open delete panel, and leaves the
     * activity only when neither mode is set; closing a panel also clears the static
     * MainActivity.popupShowing flag.
     */
    @Override
    public void onBackPressed() {

        if (shareMode == true) {
            shareMode = false;
            updateSharePanel();
            // Any photo selection is dropped when share mode is left this way.
            if (selectedPhotos != null) selectedPhotos.clear();
            MainActivity.popupShowing = false;
        } else if (deleteMode == true) {
            deleteMode = false;
            updateDeletePanel();
            MainActivity.popupShowing = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set before unregistering, so an event that still arrives is ignored.
        paused = true;

        try {
            // One unregisterListener call with this listener removes it from every sensor; both
            // flags are then reset, so a second pause skips the call. Exceptions are caught so a
            // failed unregister does not stop the pause.
            if (accelerometerRegistered || magnetometerRegistered) {
                sensorManager.unregisterListener(this);
                accelerometerRegistered = false;
                magnetometerRegistered = false;
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Rebuilds the share target list on every resume, so apps installed or removed in the meantime
     * are picked up. It also posts a ClearPendingFlagRunnable after 100 ms and runs a
     * SensorRegistrar on a new thread instead of this one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Fetched only when missing, so later resumes reuse the same manager.
        if (sensorManager == null) sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        loadShareTargets();

        new Handler().postDelayed(new ClearPendingFlagRunnable(this), 100);

        new Thread(new SensorRegistrar(this)).start();
    }

    /**
     * Stores the latest accelerometer and magnetometer values, runs the two updaters, then checks
     * the angles in orientationAngles, floored to whole degrees. Index 1 must lie from 1 to 89.
     * Index 2 in (-135, -45) gives LAND_RIGHT_TOP, in (-45, 45) PORT_TOP_TOP, in (45, 135)
     * LAND_LEFT_TOP, and below -135 or above 135 PORT_BOTTOM_TOP.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (!paused) {

            // Other sensor types change no stored value but still reach the checks below with the
            // values already stored.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerValues = event.values.clone();
                    break;

                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticValues = event.values.clone();
                    break;
            }

            if ((magneticValues != null) && (accelerometerValues != null)) {

                // Both run here, on this thread, so the angle checks below read this reading's
                // orientationAngles.
                new OrientationUpdater(this).run();
                new RotationStateUpdater(this).run();

                // Runs on the first event after the flag is set and applies the default state for
                // the preference before any angle check can switch it.
                if (initialOrientationPending) {
                    initialOrientationPending = false;
                    if (prefs.getBoolean("landscape", false) == true) {
                        currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
                    } else {
                        currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
                    }
                    applyOrientation(currentOrientation);
                }

                // Each branch needs a target different from currentOrientation, with
                // orientationLocked and rotationPending false. A match switches the state, sets
                // rotationPending, lays out the screen again and posts ClearBusyFlagRunnable after
                // 300 ms. Exact boundaries match nothing: index 2 at -45.3° floors to -46 and
                // falls in (-135, -45), while -44.7° floors to -45 and no branch fires.
                if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) < -45 && toDegrees(orientationAngles[2]) > -135) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) < -45 && toDegrees(orientationAngles[2]) > -135) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) < -45 && toDegrees(orientationAngles[2]) > -135) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) > -45 && toDegrees(orientationAngles[2]) < 45) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) > -45 && toDegrees(orientationAngles[2]) < 45) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) > -45 && toDegrees(orientationAngles[2]) < 45) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) > 45 && toDegrees(orientationAngles[2]) < 135) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) > 45 && toDegrees(orientationAngles[2]) < 135) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && (toDegrees(orientationAngles[2]) > 45 && toDegrees(orientationAngles[2]) < 135) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && ((toDegrees(orientationAngles[2]) < -135) || (toDegrees(orientationAngles[2]) > 135)) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && ((toDegrees(orientationAngles[2]) < -135) || (toDegrees(orientationAngles[2]) > 135)) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                } else if ((toDegrees(orientationAngles[1]) > 0 && toDegrees(orientationAngles[1]) < 90) && ((toDegrees(orientationAngles[2]) < -135) || (toDegrees(orientationAngles[2]) > 135)) && (currentOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) && (orientationLocked == false) && (rotationPending == false)) {
                    currentOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
                    rotationPending = true;
                    applyOrientation(currentOrientation);
                    new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
                }
            }
        }
    }

    /**
     * Floors rather than truncates, so negative angles round down: -0.5 rad is -28.65° and becomes
     * -29, while 0.9 rad is 51.57° and becomes 51.
     */
    int toDegrees(float radians) {
        return (int) Math.floor(Math.toDegrees(radians));
    }

    /**
     * Calls Display.getRealSize by reflection. If the lookup or the call throws, the exception is
     * swallowed and the Point stays at 0×0, which onCreate then stores as the screen size.
     */
    private Point getRealDisplaySize(Display display) {

        Point size = new Point();

        try {
            Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Moves the first target matching each saved label to the front in saved order, appends the
     * rest in query order, and saves the first five labels to the slots. For saved [A, B] and
     * query order [C, B, D, A], shareTargets becomes [A, B, C, D], and slots 0 to 3 get A, B, C, D
     * while slot 4 keeps its old value.
     */
    private void applyShareOrder(ArrayList targets) {

        ArrayList remaining = new ArrayList();
        remaining.addAll(targets);
        // remaining holds the only copy from here on. Matches move from it into shareTargets, and
        // whatever is left is appended afterwards.
        shareTargets.clear();

        if (savedShareNames.size() >= 5) {
        } else {
            for (int index = 0; index < savedShareNames.size(); index++) {
                addMatchingTarget(remaining, (String) savedShareNames.get(index));
            }
        }

        shareTargets.addAll(remaining);

        for (int slot = 0; slot < Math.min(5, shareTargets.size()); slot++) {
            prefsEditor.putString("shareNum_" + slot, ((ShareItem) shareTargets.get(slot)).getLabel());
        }

        // apply updates the in-memory preferences at once, so the next loadShareTargets sees the
        // new slots through the same SharedPreferences object.
        prefsEditor.apply();
    }

    // Moves the first target whose label matches the given name from the copy to the shared list
    private void addMatchingTarget(ArrayList shareTargetCopy, String name) {

        // A name that matches no target adds nothing; with duplicate labels only the first in the
        // copy moves, so a repeated saved name moves the next one.
        for (int i = 0; i < shareTargetCopy.size(); i++) {
            if (((ShareItem) shareTargetCopy.get(i)).getLabel().equals(name)) {
                ShareItem item = new ShareItem();
                item.icon = ((ShareItem) shareTargetCopy.get(i)).getIcon();
                // A component whose name contains the checked package string gets a fixed label in
                // place of its own; every other field is copied from the match.
                if (String.valueOf(((ShareItem) shareTargetCopy.get(i)).getComponent()).contains("com.google.android.apps.photos")) {
                    item.label = "사진";
                } else {
                    item.label = ((ShareItem) shareTargetCopy.get(i)).getLabel();
                }
                item.packageName = ((ShareItem) shareTargetCopy.get(i)).getPackageName();
                item.component = ((ShareItem) shareTargetCopy.get(i)).getComponent();
                shareTargets.add(item);
                // Removing the match keeps it from being appended again with the leftovers.
                shareTargetCopy.remove(i);
                break;
            }
        }
    }

    /**
     * The flag works in reverse for the panels: false makes both share panels clickable and
     * focusable, so taps are taken by the panel and not by views beneath, and disables the eight
     * toolbar buttons at 70% alpha; true does the reverse at full opacity.
     */
    private void setSharePanelsEnabled(boolean enabled) {

        if (enabled) {
            sharePanel1.setClickable(false);
            sharePanel1.setFocusable(false);
            sharePanel1.setFocusableInTouchMode(false);
            sharePanel2.setClickable(false);
            sharePanel2.setFocusable(false);
            sharePanel2.setFocusableInTouchMode(false);
        } else {
            sharePanel1.setClickable(true);
            sharePanel1.setFocusable(true);
            sharePanel1.setFocusableInTouchMode(true);
            sharePanel2.setClickable(true);
            sharePanel2.setFocusable(true);
            sharePanel2.setFocusableInTouchMode(true);
        }

        cameraButton1.setEnabled(enabled);
        backButton1.setEnabled(enabled);
        trashButton1.setEnabled(enabled);
        shareButton1.setEnabled(enabled);
        cameraButton2.setEnabled(enabled);
        backButton2.setEnabled(enabled);
        trashButton2.setEnabled(enabled);
        shareButton2.setEnabled(enabled);
        cameraButton1.setAlpha(enabled ? 1.0f : 0.7f);
        backButton1.setAlpha(enabled ? 1.0f : 0.7f);
        trashButton1.setAlpha(enabled ? 1.0f : 0.7f);
        shareButton1.setAlpha(enabled ? 1.0f : 0.7f);
        cameraButton2.setAlpha(enabled ? 1.0f : 0.7f);
        backButton2.setAlpha(enabled ? 1.0f : 0.7f);
        trashButton2.setAlpha(enabled ? 1.0f : 0.7f);
        shareButton2.setAlpha(enabled ? 1.0f : 0.7f);
    }

    /**
     * Uses the same ordering and write-back as applyShareOrder, but reorders by every saved
     * name.
     */
    private void applySavedShareOrder(ArrayList targets) {

        // Runs only when all five slots hold a label, so up to five targets move to the front.
        ArrayList remaining = new ArrayList();
        remaining.addAll(targets);
        shareTargets.clear();

        for (int index = 0; index < savedShareNames.size(); index++) {
            addMatchingTarget(remaining, (String) savedShareNames.get(index));
        }

        shareTargets.addAll(remaining);

        // A saved label whose app is gone is replaced by the next target's label: saved [A, B, X,
        // C, D] with X uninstalled gives slots A, B, C, D and then the first leftover.
        for (int slot = 0; slot < Math.min(5, shareTargets.size()); slot++) {
            prefsEditor.putString("shareNum_" + slot, ((ShareItem) shareTargets.get(slot)).getLabel());
        }

        prefsEditor.apply();
    }

    /**
     * Same reversal as setSharePanelsEnabled, applied to the delete panels, with the same enabled
     * state and alpha for the toolbar buttons.
     */
    private void setDeletePanelsEnabled(boolean enabled) {

        if (enabled) {
            deletePanel1.setClickable(false);
            deletePanel1.setFocusable(false);
            deletePanel1.setFocusableInTouchMode(false);
            deletePanel2.setClickable(false);
            deletePanel2.setFocusable(false);
            deletePanel2.setFocusableInTouchMode(false);
        } else {
            deletePanel1.setClickable(true);
            deletePanel1.setFocusable(true);
            deletePanel1.setFocusableInTouchMode(true);
            deletePanel2.setClickable(true);
            deletePanel2.setFocusable(true);
            deletePanel2.setFocusableInTouchMode(true);
        }

        cameraButton1.setEnabled(enabled);
        backButton1.setEnabled(enabled);
        trashButton1.setEnabled(enabled);
        shareButton1.setEnabled(enabled);
        cameraButton2.setEnabled(enabled);
        backButton2.setEnabled(enabled);
        trashButton2.setEnabled(enabled);
        shareButton2.setEnabled(enabled);
        cameraButton1.setAlpha(enabled ? 1.0f : 0.7f);
        backButton1.setAlpha(enabled ? 1.0f : 0.7f);
        trashButton1.setAlpha(enabled ? 1.0f : 0.7f);
        shareButton1.setAlpha(enabled ? 1.0f : 0.7f);
        cameraButton2.setAlpha(enabled ? 1.0f : 0.7f);
        backButton2.setAlpha(enabled ? 1.0f : 0.7f);
        trashButton2.setAlpha(enabled ? 1.0f : 0.7f);
        shareButton2.setAlpha(enabled ? 1.0f : 0.7f);
    }
}

/*
 * Runs the camera screen as one activity whose public fields are the state that every listener,
 * callback and task of the app reads and writes, so most methods here only set flags and views
 * that other classes act on. onCreate reads the "camera" preferences, binds the views, builds the
 * panels and listeners, and adds the surface callback last. onResume opens the camera and onPause
 * releases it; once the surface exists, refreshPreview calls setPreviewSize, which starts the
 * preview either plain or through the GPU filter. Shots go into twenty numbered slots whose fields
 * are chosen by switch statements and counted to gate the shutter and the review. Accelerometer
 * and compass readings keep orientationDetailType current, with a 300 ms hold after each change.
 */
package com.renravan.mycamera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.renravan.mycamera.adapter.ShareListAdapter;
import com.renravan.mycamera.callback.FocusResultCallback;
import com.renravan.mycamera.callback.PhotoTakenCallback;
import com.renravan.mycamera.callback.PreviewSurfaceCallback;
import com.renravan.mycamera.callback.ShutterFocusCallback;
import com.renravan.mycamera.callback2.DeleteLastPhoto;
import com.renravan.mycamera.callback2.DeletePhotoTask1;
import com.renravan.mycamera.callback2.DeletePhotoTask10;
import com.renravan.mycamera.callback2.DeletePhotoTask11;
import com.renravan.mycamera.callback2.DeletePhotoTask12;
import com.renravan.mycamera.callback2.DeletePhotoTask2;
import com.renravan.mycamera.callback2.DeletePhotoTask3;
import com.renravan.mycamera.callback2.DeletePhotoTask4;
import com.renravan.mycamera.callback2.DeletePhotoTask5;
import com.renravan.mycamera.callback2.DeletePhotoTask6;
import com.renravan.mycamera.callback2.DeletePhotoTask7;
import com.renravan.mycamera.callback2.DeletePhotoTask8;
import com.renravan.mycamera.callback2.DeletePhotoTask9;
import com.renravan.mycamera.callback2.DeleteRecentImage;
import com.renravan.mycamera.callback2.PrimaryPhotoDeleter;
import com.renravan.mycamera.callback2.QuaternaryPhotoDeleter;
import com.renravan.mycamera.callback2.QuinaryPhotoDeleter;
import com.renravan.mycamera.callback2.SaveImageMetadataTask;
import com.renravan.mycamera.callback2.SecondaryPhotoDeleter;
import com.renravan.mycamera.callback2.SettingsPanelLoader;
import com.renravan.mycamera.callback2.SenaryPhotoDeleter;
import com.renravan.mycamera.callback2.ShutterSoundLoader;
import com.renravan.mycamera.callback2.TertiaryPhotoDeleter;
import com.renravan.mycamera.callback2.ZoomExposureDisabler;
import com.renravan.mycamera.callback2.ClearBusyFlagRunnable;
import com.renravan.mycamera.callback2.ClearPendingFlagRunnable;
import com.renravan.mycamera.callback2.ControlDisabler;
import com.renravan.mycamera.callback2.OrientationUpdater;
import com.renravan.mycamera.callback2.SensorRegistrar;
import com.renravan.mycamera.controls.CameraSwitchClickListener;
import com.renravan.mycamera.controls.CameraSwitchListener;
import com.renravan.mycamera.controls.CheckShootClickListener;
import com.renravan.mycamera.controls.ContinuousShootClickListener;
import com.renravan.mycamera.controls.DeleteDialogClickListener;
import com.renravan.mycamera.controls.FlashModeClickListener;
import com.renravan.mycamera.controls.GpsClickListener;
import com.renravan.mycamera.controls.GridClickListener;
import com.renravan.mycamera.controls.GyroClickListener;
import com.renravan.mycamera.controls.HdrClickListener;
import com.renravan.mycamera.controls.IsoClickListener;
import com.renravan.mycamera.controls.LanguagePanelClickListener;
import com.renravan.mycamera.controls.MeteringClickListener;
import com.renravan.mycamera.controls.OrientationClickListener;
import com.renravan.mycamera.controls.PhotoSizePanelClickListener;
import com.renravan.mycamera.controls.PictureSizeListener;
import com.renravan.mycamera.controls.SaveMediaToggleListener;
import com.renravan.mycamera.controls.SceneButtonListener;
import com.renravan.mycamera.controls.SettingsClickListener;
import com.renravan.mycamera.controls.ShootClickListener;
import com.renravan.mycamera.controls.ShutterDragListener;
import com.renravan.mycamera.controls.ShootTimerClickListener;
import com.renravan.mycamera.controls.ShutterLongClickListener;
import com.renravan.mycamera.controls.ShutterMovingClickListener;
import com.renravan.mycamera.controls.ShutterScaleClickListener;
import com.renravan.mycamera.controls.ShareButtonListener;
import com.renravan.mycamera.controls.ThemeColorClickListener;
import com.renravan.mycamera.controls.VideoModeClickListener;
import com.renravan.mycamera.controls.WhiteBalanceClickListener;
import com.renravan.mycamera.controls.TimerAnimatorListener;
import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.photo.FlashToggleTask;
import com.renravan.mycamera.photo.ShotTimerTask;
import com.renravan.mycamera.share.DragAndDropListView;
import com.renravan.mycamera.share.ShareSettingActivity;
import com.renravan.mycamera.util.CameraDirResolver;
import com.renravan.mycamera.util.OrientationDetailType;
import com.renravan.mycamera.util.PagerIndicator;
import com.renravan.mycamera.service.MyAlarmService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.Timer;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBeautyFilter;

/**
 * The camera screen: live preview, shutter, focus, zoom and exposure, the 20 shot slots and
 * the review of a shot. The other parts of the app reach its state through the public fields
 * and methods below. A slot's fields carry the slot's number.
 */
public class MainActivity extends Activity implements SensorEventListener, GpsStatus.Listener {

    /** Time between the shots of a burst, in milliseconds. */
    private static final int BURST_INTERVAL = 300;

    /** The "camera" preferences. */
    public SharedPreferences preferences;
    /**
     * The same object getResources() returns, cached in onCreate after the chosen locale has been
     * written into the configuration.
     */
    public Resources resources;
    /**
     * Gives the two folders createOutputPath can write to; the "save" preference chooses between
     * them.
     */
    public CameraDirResolver storageHelper;

    /**
     * Created on the main thread in onCreate, so every runnable posted to it runs on the UI
     * thread, in the order it was posted.
     */
    public Handler handler;
    public String message;
    public String toastMessage;

    /*****************************************************************************
     * Camera
     ****************************************************************************/
    public Camera camera;
    /**
     * Most methods here read it again with camera.getParameters() before they change it, then
     * write it back with setParameters.
     */
    public Camera.Parameters cameraParameters;
    public int cameraCount;
    /**
     * Camera ids passed to Camera.open and Camera.getCameraInfo; isBackFacing chooses which of the
     * two is used.
     */
    public int backCameraId = 0;
    public int frontCameraId = 1;
    /**
     * Chooses the camera id, the GPU filter in setupPreview and the display rotation in
     * setPreviewSize. At build time it also decides whether the shutter gets the burst long press.
     */
    public boolean isBackFacing = true;
    /** The same facing, as the rotation of the saved pictures reads it. */
    public boolean frontCamera;
    /** The sensor's orientation of the open camera, in degrees. */
    public int rotationOffset;
    /**
     * Set only at the end of a setPreviewSize that succeeds, and cleared by releaseCamera;
     * canTakePicture refuses while it is false.
     */
    public boolean cameraInitialized;
    public Camera.AutoFocusCallback autoFocusCallback;
    public Camera.AutoFocusCallback shutterFocusCallback;
    public Camera.ShutterCallback shutterCallback;
    public Camera.PictureCallback pictureCallback;

    /*****************************************************************************
     * Preview
     ****************************************************************************/
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    /**
     * Cleared in onPause. While it is false, refreshPreview only stores the sizes and leaves the
     * start of the preview to the surface callback.
     */
    public boolean surfaceInitialized;
    public int surfaceWidth;
    public int surfaceHeight;
    public ArrayList<Camera.Size> supportedPreviewSizes;
    /**
     * The size choosePreviewSize picked. previewWidth and previewHeight copy it, and
     * setPreviewSize reads only the copies.
     */
    public Camera.Size selectedPreviewSize;
    public int previewWidth;
    public int previewHeight;
    public int previousPreviewWidth;
    public int previousPreviewHeight;
    /**
     * Pixel size of the display in onCreate. screenWidth becomes the width of the preview
     * surfaces, and with the preview's ratio it also sets their height.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * While it is set, canTakePicture is false and updateCaptureControls disables the shutter and
     * the gallery button; setPanelVisible(false) clears it.
     */
    public boolean previewHeldForReview;

    /** The preview through the GPU filter: the beauty filter on the back camera. */
    public GLSurfaceView glSurfaceView;
    /**
     * Built once in onCreate and bound to glSurfaceView; setupPreview swaps its filter when the
     * facing changes.
     */
    public GPUImage gpuImage;
    /** The beauty filter of the back camera, and the front camera's own filter. */
    public GPUImageBeautyFilter gpuFilter;
    public GPUImageBeautyFilter frontCameraFilter;
    /**
     * Follows whether gpuFilter exists. When true, setPreviewSize and setPanelVisible hand the
     * camera to gpuImage instead of calling startPreview themselves.
     */
    public boolean filterEnabled;
    /**
     * Set in onCreate when the "filter" preference is 2, together with a new gpuFilter and a
     * decode sample size of 2.
     */
    public boolean isBeautyMode;
    public int filterMode;
    public boolean isFilterApplied;
    public boolean isFilterReady;
    public boolean isFilterSet;
    public boolean isSceneSet;
    public boolean isCameraSwitching;
    public boolean isPreviewPaused;
    public boolean isPreviewSizeApplied;

    /*****************************************************************************
     * Zoom, exposure and focus
     ****************************************************************************/
    public SeekBar zoomSeekBar;
    public SeekBar exposureSeekBar;
    public View exposureBarLayout;
    public boolean fadeEnabled = true;
    public boolean hideSeekBarsAtStart;
    public AlphaAnimation alphaAnimation;
    public AlphaAnimation fadeAnimation;
    /**
     * Copied from the camera's zoom in updateCameraState and shown on zoomSeekBar.
     */
    public int zoomLevel;
    public int exposureValue;
    public boolean zoomTracking;
    public boolean isExposureMoving;
    public Runnable hideZoomRunnable;
    public Runnable exposureHideRunnable;

    public ImageView focusIndicator;
    public float focusPivotX;
    public float focusPivotY;
    /**
     * Holds the single weighted area of the last touch; resetFocusArea sets it back to null.
     */
    public List<Camera.Area> focusAreas;
    /** A touch focus holds: the next shot needs no autofocus of its own. */
    public boolean touchFocusActive;
    /**
     * Set when a touch focus starts. onPreviewTouch ignores every further touch until other code
     * clears it.
     */
    public boolean focusInProgress;
    public boolean focusSucceeded;
    public boolean keepFocusIndicator;
    public boolean quietFocusFirst;
    public boolean quietFocusSecond;
    public boolean quietFocusThird;
    public boolean quietFocusFourth;
    public boolean quietFocusFifth;

    public SoundPool soundPool;
    public int beepSoundId;

    /*****************************************************************************
     * Settings menu, its rows and side panels
     ****************************************************************************/
    public ImageView flashButton;
    public ImageView hdrButton;
    public ImageView sceneButton;
    public ImageView filterButton;
    public ImageView cameraSwitchButton;
    public View settingButtonFrame;
    public ImageView settingButton;
    public View settingsList;
    public View panelBackground;
    public View panelOverlay;
    public String settingLabel;
    public boolean menuOpening;
    public boolean menuClosing;
    public boolean modeSwitching;
    public boolean previewResizing;
    public boolean isDragging;
    public boolean actionLocked;
    public boolean overlayLocked;

    public ImageView whiteBalanceIcon, isoIcon, meteringIcon, timerIcon, continuousShootIcon,
            movingShutterIcon, checkShootIcon, gridIcon, gyroIcon, gpsIcon, pictureSizeIcon,
            saveMediaIcon, languageIcon, orientationIcon, themeColorIcon;
    public TextView whiteBalanceText, isoText, meteringText, timerValueText, continuousShootText,
            pictureSizeText, saveMediaText, languageText, orientationText, themeColorText,
            shareTargetText;
    public ImageView timerState, continuousShootSwitch, movingShutterSwitch, checkShootSwitch,
            gridSwitch, gyroSwitch, gpsSwitch;
    public View continuousShootLayout, continuousShootDisabledLayout;
    public boolean isContinuousShoot;
    public int checkShootCount;
    public String isoValuesString;
    public String[] isoValues;
    public int isoIndex;
    public boolean isGridOn, isGyroOn;
    public View gridHorizontal, gridVertical;
    public ImageView gyroLevelView, gyroCircle, gyroIndicator;
    public View gyroLineView;
    /**
     * While it is set, onSensorChanged still moves the level but keeps the last
     * orientationDetailType.
     */
    public boolean steepTilt;

    /*****************************************************************************
     * Device orientation, from the accelerometer and the compass
     ****************************************************************************/
    public SensorManager sensorManager;
    public boolean accelerometerRegistered, magnetometerRegistered;
    /**
     * Starts true, so readings that arrive before registration has finished are dropped; onPause
     * sets it again.
     */
    public boolean sensorPaused = true;
    /**
     * Set on every change of orientation and cleared by ClearBusyFlagRunnable posted 300 ms later,
     * so the orientation cannot flip again within that time.
     */
    public boolean orientationChangePending;
    /**
     * Null until the first reading of each sensor arrives; onSensorChanged does nothing until both
     * are present.
     */
    public float[] gravityValues, geomagneticValues;
    /**
     * Three 3 by 3 matrices, nine floats each, allocated once and reused for every reading.
     */
    public float[] sensorRotationMatrix = new float[9];
    public float[] inclinationMatrix = new float[9];
    public float[] remappedMatrix = new float[9];
    /** Azimuth, pitch and roll in radians. */
    public float[] orientationValues = new float[3];
    public ImageView screenshotView;
    public boolean isScreenshotShown, isScreenshotChecked, hasScreenshot;
    public LocationListener locationListener;
    /** Set by the settings that restart the app: the relaunch alarm brings it back. */
    public boolean isOrientationChanged;
    public boolean languageChanged;
    public int screenOffTimeout;

    /*****************************************************************************
     * Tutorial
     ****************************************************************************/
    public View tutorialLayout, tutorialCloseButton, tutorialLastPageView;
    public PagerIndicator tutorialPageIndicator;
    public PagerAdapter tutorialPagerAdapter;
    public CheckBox tutorialHideCheckBox;

    public boolean isEdit, controlsEnabled;
    public View primaryFadeView, secondaryFadeView, fadeView;
    public Runnable messageRunnable, guideRunnable, indicatorRunnable;
    public Timer hideTimer;

    /**
     * Two thirds of the shorter screen side. For example, a 1080 by 1920 screen gives 720 px.
     */
    public int panelWidth;
    public boolean whiteBalancePanelLoaded, photoSizePanelLoaded, languagePanelLoaded,
            sharePanelLoaded, scenePanelLoaded, etcPanelLoaded;
    public ScrollView whiteBalancePanel, photoSizePanel, languagePanel, scenePanel;
    public ScrollView sceneScrollView;
    public LinearLayout sharePanel, shareLayout;
    public View secondSidePanel, thirdSidePanel;
    public boolean whiteBalancePanelOpen, photoSizePanelOpen, languagePanelOpen, sharePanelOpen,
            scenePanelOpen;
    public LinearLayout wbAutoRow, wbCloudyRow, wbSunRow, wbFluorescentRow, wbIncandescentRow;
    public ImageView wbAutoRadio, wbCloudyRadio, wbSunRadio, wbFluorescentRadio, wbIncandescentRadio;
    public LinearLayout sizeRow1, sizeRow2, sizeRow3, sizeRow4, sizeRow5, sizeRow6;
    public LinearLayout sizeOption1, sizeOption2, sizeOption3, sizeOption4, sizeOption5, sizeOption6;
    public TextView sizeTitle1, sizeTitle2, sizeTitle3, sizeTitle4, sizeTitle5, sizeTitle6;
    public TextView sizeText1, sizeText2, sizeText3, sizeText4, sizeText5, sizeText6;
    public ImageView sizeRadio1, sizeRadio2, sizeRadio3, sizeRadio4, sizeRadio5, sizeRadio6;
    public ImageView pictureSizeRadio1, pictureSizeRadio2, pictureSizeRadio3, pictureSizeRadio4,
            pictureSizeRadio5, pictureSizeRadio6;
    /**
     * loadPhotoSizes checks by identity which of the two lists it was given; only
     * portraitPhotoSizes shows its sizes with width and height swapped.
     */
    public List<Camera.Size> landscapePhotoSizes = new ArrayList<>();
    public List<Camera.Size> portraitPhotoSizes = new ArrayList<>();
    public LinearLayout koreanRow, englishRow, spanishRow, germanRow, frenchRow;
    public LinearLayout koreanOption, englishOption, spanishOption, germanOption, frenchOption;
    public ImageView koreanRadio, englishRadio, spanishRadio, germanRadio, frenchRadio;
    public LinearLayout sceneAutoRow, sceneLandscapeRow, scenePortraitRow, sceneNightRow,
            sceneNightPortraitRow, sceneSportsRow;
    public LinearLayout sceneAutoLayout, sceneLandLayout, scenePortLayout, sceneNightLayout,
            sceneNightPortLayout, sceneSportsLayout;
    public ImageView sceneAutoRadio, sceneLandscapeRadio, scenePortraitRadio, sceneNightRadio,
            sceneNightPortraitRadio, sceneSportsRadio;
    public ImageView sceneLandRadio, scenePortRadio, sceneNightPortRadio;
    public DragAndDropListView shareListView;
    public LinearLayout shareSettingLayout;
    public ShareListAdapter shareListAdapter;
    /**
     * A raw list that onCreate replaces with the result of ShareSettingActivity.loadShareItems.
     */
    public ArrayList shareItems = new ArrayList();

    /*****************************************************************************
     * Shutter, timer and burst
     ****************************************************************************/
    public View topBar;
    public View bottomBar;
    public View shutterButton;
    public ImageView shutterImage;
    public ImageView galleryButton;
    public ImageView videoModeButton;
    public View savingIndicator;
    public View settingsPanel;
    public boolean settingsOpen;
    public boolean dragMode;
    public int themeColor;
    /**
     * Starts as upright portrait; onSensorChanged replaces it from the roll.
     */
    public OrientationDetailType orientationDetailType = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;

    /**
     * Set by shutterCallback when the sensor is exposed. takePicture and onPreviewTouch do nothing
     * while it is set.
     */
    public boolean takingPicture;
    public boolean capturePending;
    public boolean captureReady;
    public boolean captureBlocked;
    public boolean shutterScaleSkipped;
    public long lastShotTime;

    public boolean timerEnabled;
    /**
     * Seconds of the self timer, read from "shoot_timer"; 0 means the timer is off.
     */
    public int timerSeconds;
    public int timerCount;
    public boolean timerRunning;
    public boolean timerPending;
    public View timerLayout;
    public View timerOverlay;
    public View timerCircle;
    public TextView timerText;
    public HoloCircularProgressBar timerProgress;
    public Animator progressAnimator;

    /** A burst runs: set by the long press, cleared once it has its count of shots. */
    public boolean continuousShooting;
    /**
     * Cleared together with continuousShooting once the burst has all its shots.
     */
    public boolean burstRunning;
    /**
     * Shots queued in the current burst. At 0, the first queued shot turns the flash off.
     */
    public int shutterCount;
    public int shutterTapCount;
    public Timer shotTimer;
    public boolean keepTimer;
    /**
     * Runs FlashToggleTask every BURST_INTERVAL from startBurstFlash on; flashTimerTicks is reset
     * to 0 just before it starts.
     */
    public Timer flashTimer;
    public int flashTimerTicks;

    /*****************************************************************************
     * Shot slots and saving
     ****************************************************************************/
    public int shotCount;
    /**
     * One flag per slot, counted by updateShotCounter; the slot's number picks the flag.
     */
    public boolean shotSlot1Used, shotSlot2Used, shotSlot3Used, shotSlot4Used, shotSlot5Used,
            shotSlot6Used, shotSlot7Used, shotSlot8Used, shotSlot9Used, shotSlot10Used,
            shotSlot11Used, shotSlot12Used, shotSlot13Used, shotSlot14Used, shotSlot15Used,
            shotSlot16Used, shotSlot17Used, shotSlot18Used, shotSlot19Used, shotSlot20Used;
    public boolean shotSlot1Locked, shotSlot2Locked, shotSlot3Locked, shotSlot4Locked,
            shotSlot5Locked, shotSlot6Locked, shotSlot7Locked, shotSlot8Locked, shotSlot9Locked,
            shotSlot10Locked, shotSlot11Locked, shotSlot12Locked, shotSlot13Locked,
            shotSlot14Locked, shotSlot15Locked, shotSlot16Locked, shotSlot17Locked,
            shotSlot18Locked, shotSlot19Locked, shotSlot20Locked;
    public AsyncTask<String, ?, ?> shotSaveTask1, shotSaveTask2, shotSaveTask3, shotSaveTask4,
            shotSaveTask5, shotSaveTask6, shotSaveTask7, shotSaveTask8, shotSaveTask9,
            shotSaveTask10, shotSaveTask11, shotSaveTask12, shotSaveTask13, shotSaveTask14,
            shotSaveTask15, shotSaveTask16, shotSaveTask17, shotSaveTask18, shotSaveTask19,
            shotSaveTask20;
    /**
     * Static, so the bytes belong to the class rather than to one instance and outlive a recreated
     * screen within the same process.
     */
    public static byte[] shotData1, shotData2, shotData3, shotData4, shotData5, shotData6,
            shotData7, shotData8, shotData9, shotData10, shotData11, shotData12, shotData13,
            shotData14, shotData15, shotData16, shotData17, shotData18, shotData19, shotData20;
    public static byte[] reviewData1, reviewData2, reviewData3, reviewData4, reviewData5,
            reviewData6, reviewData7, reviewData8, reviewData9, reviewData10, reviewData11,
            reviewData12, reviewData13, reviewData14, reviewData15, reviewData16, reviewData17,
            reviewData18, reviewData19, reviewData20;
    public OrientationDetailType rotationState1, rotationState2, rotationState3, rotationState4,
            rotationState5, rotationState6, rotationState7, rotationState8, rotationState9,
            rotationState10, rotationState11, rotationState12, rotationState13, rotationState14,
            rotationState15, rotationState16, rotationState17, rotationState18, rotationState19,
            rotationState20;
    public Bitmap pictureBitmap1, pictureBitmap2, pictureBitmap3, pictureBitmap4,
            pictureBitmap5, pictureBitmap6, pictureBitmap7, pictureBitmap8, pictureBitmap9,
            pictureBitmap10, pictureBitmap11, pictureBitmap12, pictureBitmap13,
            pictureBitmap14, pictureBitmap15, pictureBitmap16, pictureBitmap17,
            pictureBitmap18, pictureBitmap19, pictureBitmap20;
    public String picturePath1, picturePath2, picturePath3, picturePath4, picturePath5,
            picturePath6, picturePath7, picturePath8, picturePath9, picturePath10, picturePath11,
            picturePath12, picturePath13, picturePath14, picturePath15, picturePath16,
            picturePath17, picturePath18, picturePath19, picturePath20;
    /**
     * inSampleSize is 1 normally and 2 with the beauty filter, which halves each side of a decoded
     * picture; applySettings divides the picture size it shows by the same number.
     */
    public BitmapFactory.Options decodeOptions;
    public Matrix rotationMatrix;
    public Matrix pictureMatrix;
    public Bitmap thumbnailBitmap;
    public Bitmap thumbnail;
    public boolean skipSave;
    public boolean savingInProgress;
    /**
     * Slot whose shot the review shows. showShotReview copies it into deleteMode, and
     * setPanelVisible(false) clears that slot's review flag.
     */
    public int reviewSlotIndex;
    public Runnable afterSaveRunnable;

    /** What SaveImageMetadataTask publishes: the file, its time and where it was taken. */
    public String imagePath;
    public String savedImagePath;
    public long photoTime;
    /**
     * Null until a location update arrives or the first GPS fix supplies the last known position.
     */
    public Location lastLocation;
    /**
     * Set only when startLocationUpdates ran, that is when the "gps" preference was on at start.
     */
    public LocationManager locationManager;

    /*****************************************************************************
     * Review of a shot ("check shoot") and its delete
     ****************************************************************************/
    public boolean processing;
    public Bitmap reviewBitmap1, rotatedReviewBitmap1, scaledReviewBitmap1,
            scaledRotatedReviewBitmap1, reviewBitmap2, rotatedReviewBitmap2, scaledReviewBitmap2,
            scaledRotatedReviewBitmap2, reviewBitmap3, rotatedReviewBitmap3, scaledReviewBitmap3,
            scaledRotatedReviewBitmap3, reviewBitmap4, rotatedReviewBitmap4, scaledReviewBitmap4,
            scaledRotatedReviewBitmap4, reviewBitmap5, rotatedReviewBitmap5, scaledReviewBitmap5,
            scaledRotatedReviewBitmap5, reviewBitmap6, rotatedReviewBitmap6, scaledReviewBitmap6,
            scaledRotatedReviewBitmap6, reviewBitmap7, rotatedReviewBitmap7, scaledReviewBitmap7,
            scaledRotatedReviewBitmap7, reviewBitmap8, rotatedReviewBitmap8, scaledReviewBitmap8,
            scaledRotatedReviewBitmap8, reviewBitmap9, rotatedReviewBitmap9, scaledReviewBitmap9,
            scaledRotatedReviewBitmap9, reviewBitmap10, rotatedReviewBitmap10, scaledReviewBitmap10,
            scaledRotatedReviewBitmap10, reviewBitmap11, rotatedReviewBitmap11,
            scaledReviewBitmap11, scaledRotatedReviewBitmap11, reviewBitmap12,
            rotatedReviewBitmap12, scaledReviewBitmap12, scaledRotatedReviewBitmap12,
            reviewBitmap13, rotatedReviewBitmap13, scaledReviewBitmap13,
            scaledRotatedReviewBitmap13, reviewBitmap14, rotatedReviewBitmap14,
            scaledReviewBitmap14, scaledRotatedReviewBitmap14, reviewBitmap15,
            rotatedReviewBitmap15, scaledReviewBitmap15, scaledRotatedReviewBitmap15,
            reviewBitmap16, rotatedReviewBitmap16, scaledReviewBitmap16,
            scaledRotatedReviewBitmap16, reviewBitmap17, rotatedReviewBitmap17,
            scaledReviewBitmap17, scaledRotatedReviewBitmap17, reviewBitmap18,
            rotatedReviewBitmap18, scaledReviewBitmap18, scaledRotatedReviewBitmap18,
            reviewBitmap19, rotatedReviewBitmap19, scaledReviewBitmap19,
            scaledRotatedReviewBitmap19, reviewBitmap20, rotatedReviewBitmap20,
            scaledReviewBitmap20, scaledRotatedReviewBitmap20;
    public View reviewLayout;
    public View firstPaneFrame;
    public View secondPaneFrame;
    public ImageView firstPaneImage;
    public ImageView secondPaneImage;
    public View firstPaneOverlay;
    public View secondPaneOverlay;
    public View firstPaneFirstButton;
    public View firstPaneSecondButton;
    public View firstPaneThirdButton;
    public View firstPaneFourthButton;
    public View secondPaneFirstButton;
    public View secondPaneSecondButton;
    public View secondPaneThirdButton;
    public View secondPaneFourthButton;

    public View deleteDialog;
    public View deleteDialogAlt;
    public TextView deleteTitleView;
    public TextView deleteTitleAltView;
    public View deleteCancelView;
    public View deleteCancelAltView;
    public View deleteConfirmView;
    public View deleteConfirmAltView;
    public boolean deleteDialogShown;
    public boolean deleteRequested;
    public boolean dismissPending;
    /**
     * The slot the review's delete acts on, copied from reviewSlotIndex when the review is shown.
     */
    public int deleteMode;
    /**
     * How many reviewShown flags are set. setPanelVisible(true) shows the review only when this is
     * above 0.
     */
    public int reviewShotCount;
    public boolean panelAnimating;
    public boolean galleryOpen;
    /** Set by the gallery's camera button: the gallery closes back to the camera. */
    public static boolean returnToCamera;
    public static boolean popupShowing;
    public boolean modeSwitchLocked;
    public boolean reviewShown1, reviewShown2, reviewShown3, reviewShown4, reviewShown5,
            reviewShown6, reviewShown7, reviewShown8, reviewShown9, reviewShown10, reviewShown11,
            reviewShown12, reviewShown13, reviewShown14, reviewShown15, reviewShown16,
            reviewShown17, reviewShown18, reviewShown19, reviewShown20;
    public String reviewPath1, reviewPath2, reviewPath3, reviewPath4, reviewPath5, reviewPath6,
            reviewPath7, reviewPath8, reviewPath9, reviewPath10, reviewPath11, reviewPath12,
            reviewPath13, reviewPath14, reviewPath15, reviewPath16, reviewPath17, reviewPath18,
            reviewPath19, reviewPath20;
    /**
     * One selection flag per slot, all cleared together by clearSelection.
     */
    public boolean selected1, selected2, selected3, selected4, selected5, selected6, selected7,
            selected8, selected9, selected10, selected11, selected12, selected13, selected14,
            selected15, selected16, selected17, selected18, selected19, selected20;

    /** What the slot deleters work on. */
    public File photoFile;
    public File currentFile;
    public String deletePath1, deletePath2, deletePath3, deletePath4, deletePath5, deletePath6,
            deletePath7, deletePath12, deletePath13, deletePath14, deletePath15, deletePath16,
            deletePath17, deletePath18, deletePath19, deletePath20;
    public Bitmap photoBitmap5, photoBitmap6, photoBitmap7, photoBitmap12, thumbnailBitmap1,
            thumbnailBitmap2, thumbnailBitmap3, thumbnailBitmap4, thumbnailBitmap5,
            thumbnailBitmap6, thumbnailBitmap7, thumbnailBitmap8, thumbnailBitmap9,
            thumbnailBitmap10, thumbnailBitmap11, thumbnailBitmap12, previewBitmap1, previewBitmap2,
            previewBitmap3, previewBitmap4, previewBitmap5, previewBitmap6, previewBitmap7,
            previewBitmap8, previewBitmap9, previewBitmap10, previewBitmap11, previewBitmap12,
            photoBitmap13, previewBitmap13, thumbnailBitmap13, photoBitmap14, previewBitmap14,
            thumbnailBitmap14, photoBitmap15, thumbnailBitmap15, previewBitmap15, photoBitmap16,
            thumbnailBitmap16, previewBitmap16, photoBitmap17, thumbnailBitmap17, previewBitmap17,
            photoBitmap18, thumbnailBitmap18, previewBitmap18, photoBitmap19, thumbnailBitmap19,
            previewBitmap19, photoBitmap20, thumbnailBitmap20, previewBitmap20;
    public boolean previewShown1, previewShown2, previewShown3, previewShown4, previewShown5,
            previewShown6, previewShown7, previewShown8, previewShown9, previewShown10,
            previewShown11, previewShown12, previewShown13, previewShown14, previewShown15,
            previewShown16, previewShown17, previewShown18, previewShown19, previewShown20;
    /**
     * Static like shotData, one array per slot.
     */
    public static byte[] currentPhoto1, currentPhoto2, currentPhoto3, currentPhoto4, currentPhoto5,
            currentPhoto6, currentPhoto7, currentPhoto8, currentPhoto9, currentPhoto10,
            currentPhoto11, currentPhoto12, currentPhoto13, currentPhoto14, currentPhoto15,
            currentPhoto16, currentPhoto17, currentPhoto18, currentPhoto19, currentPhoto20;

    /**
     * Builds the screen in a fixed order. The locale and orientation are set before any layout,
     * the views before the listeners that use them, and the panels before joinPanelViews copies
     * them. The surface callback comes last, so its first call finds every field set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("camera", MODE_PRIVATE);
        // The screen shows in the language and orientation the settings chose.
        Configuration configuration = getResources().getConfiguration();
        // The language defaults to "ko" when none was chosen. It must be set before setContentView
        // so that the inflated layout reads its strings in that locale.
        configuration.setLocale(new Locale(preferences.getString("lang", "ko")));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // The "landscape" preference fixes the screen in one orientation. How the phone is
        // actually held is tracked by the sensors in onSensorChanged, not by rotating the
        // activity.
        setRequestedOrientation(preferences.getBoolean("landscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        resources = getResources();
        storageHelper = new CameraDirResolver(this);
        handler = new Handler();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Multiplies before dividing. For example, 1080 by 2340 gives min 1080, then 1080 * 2 / 3
        // = 720.
        panelWidth = Math.min(screenWidth, screenHeight) * 2 / 3;

        // Theme colour numbers 1 to 5 index the names in applySettings and end every themed
        // drawable name.
        themeColor = preferences.getInt("theme_color", 1);
        timerSeconds = preferences.getInt("shoot_timer", 0);
        // A timerSeconds of 0 turns the timer off; any other value turns it on.
        timerEnabled = timerSeconds != 0;
        dragMode = preferences.getBoolean("shutter_moving", false);

        setContentView(R.layout.activity_main);
        bindViews();

        // The runnables and camera callbacks are built once here and reused, so every post and
        // every camera call passes the same objects.
        hideZoomRunnable = new FadeInViewRunnable(this);
        exposureHideRunnable = new FadeAnimationStarter(this);
        afterSaveRunnable = new ClearPendingStateRunnable(this);
        autoFocusCallback = new FocusResultCallback(this);
        shutterFocusCallback = new ShutterFocusCallback(this);
        pictureCallback = new PhotoTakenCallback(this);
        // The sensor is being exposed: no second shot starts until the bytes have arrived.
        shutterCallback = () -> {
            takingPicture = true;
            capturePending = true;
        };

        decodeOptions = new BitmapFactory.Options();
        // Pictures decode at full size by default; the beauty filter branch below changes this to
        // 2.
        decodeOptions.inSampleSize = 1;
        gpuImage = new GPUImage();
        // The GLSurfaceView is given to GPUImage before any filter is set or any camera is
        // attached.
        gpuImage.setGLSurfaceView(glSurfaceView);
        // The beauty filter runs on the back camera only; it decodes pictures at half size.
        if (preferences.getInt("filter", 1) == 2) {
            isBeautyMode = true;
            gpuFilter = new GPUImageBeautyFilter(this);
            decodeOptions.inSampleSize = 2;
        }
        // Without the beauty filter gpuFilter is still null here, so filterEnabled becomes false
        // and the GL view is hidden.
        setUpGpuImage();

        // The share targets are read before the panels are built and the listeners installed.
        shareItems = ShareSettingActivity.loadShareItems(this, preferences);
        // Runs in place on the UI thread. joinPanelViews, right after it, needs the panel fields
        // this loader fills, and calls a method on shareSettingLayout.
        new SettingsPanelLoader(this).run();
        joinPanelViews();
        // applySettings reads decodeOptions and the views of the settings rows, so it must run
        // after both exist.
        applySettings();
        installShutterListeners();
        installSettingsListeners();
        // Every update only replaces lastLocation.
        locationListener = location -> lastLocation = location;
        // GPS starts only when the "gps" preference is on.
        if (preferences.getBoolean("gps", false)) {
            startLocationUpdates();
        }
        // Both preview views share one touch handler, so touch focus works whether the plain or
        // the filtered preview is shown.
        View.OnTouchListener focusTouch = (view, event) -> onPreviewTouch(event);
        surfaceView.setOnTouchListener(focusTouch);
        glSurfaceView.setOnTouchListener(focusTouch);
        // One listener instance serves the first button of both panes.
        SettingsClickListener keepListener = new SettingsClickListener(this);
        firstPaneFirstButton.setOnClickListener(keepListener);
        secondPaneFirstButton.setOnClickListener(keepListener);
        // The fourth button of each pane opens the delete dialog; 1 or 2 tells the listener which
        // pane it belongs to.
        firstPaneFourthButton.setOnClickListener(new DeleteDialogClickListener(this, 1));
        secondPaneFourthButton.setOnClickListener(new DeleteDialogClickListener(this, 2));

        galleryButton.setOnClickListener(view -> openGallery());
        // The image loader lives for the whole process; this check keeps a new instance of this
        // screen from initialising it a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        setupTutorial();
        // The shutter sound loads on its own thread, so onCreate does not wait for it.
        new Thread(new ShutterSoundLoader(this)).start();

        // The surface callback is added last, and from then on the surface's own lifecycle starts
        // the preview.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new PreviewSurfaceCallback(this));
    }

    /**
     * The tutorial shows over the camera at start while the "tutorial" preference is on: its
     * pages swipe by, the last one with the "don't show again" box, and the close button hides it.
     */
    private void setupTutorial() {
        // Found before the preference check, so tutorialLayout is set even when the tutorial stays
        // hidden.
        tutorialLayout = findViewById(R.id.rl_tutorial);
        if (!preferences.getBoolean("tutorial", true)) {
            return;
        }
        // Four page images, one for each pager position from 0 to 3.
        final int[] pages = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4};
        tutorialPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                // instantiateItem returns the page view itself, so a view matches its page only
                // when they are the same object.
                return view == page;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(MainActivity.this);
                page.setImageResource(pages[position]);
                // The pager holds the page from instantiateItem until destroyItem removes that
                // same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }
        };
        ViewPager pager = findViewById(R.id.vp_tutorial);
        pager.setAdapter(tutorialPagerAdapter);
        pager.addOnPageChangeListener(new PagerPageListener(this));
        tutorialPageIndicator = findViewById(R.id.pi_tutorial);
        // The indicator starts on page 0 of the four.
        tutorialPageIndicator.setPageCount(pages.length, 0);
        tutorialCloseButton = findViewById(R.id.bt_tutorial_close);
        tutorialCloseButton.setOnClickListener(new TutorialDismissListener(this));
        tutorialLastPageView = findViewById(R.id.ll_tutorial_hide);
        tutorialHideCheckBox = findViewById(R.id.cb_tutorial_hide);
        // Shown only after all the wiring is done, and never when the preference was off.
        tutorialLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the views. Where the listeners and tasks know a view under several names, each
     * name gets the same view.
     */
    private void bindViews() {
        // Every later step of onCreate uses these fields, so bindViews must run right after
        // setContentView.
        surfaceView = findViewById(R.id.sv_preview);
        glSurfaceView = findViewById(R.id.gl_preview);
        zoomSeekBar = findViewById(R.id.sb_zoom);
        exposureSeekBar = findViewById(R.id.sb_exposure);
        exposureBarLayout = findViewById(R.id.ll_exposure);
        focusIndicator = findViewById(R.id.iv_focus);

        topBar = findViewById(R.id.ll_top);
        bottomBar = findViewById(R.id.ll_bottom);
        shutterButton = findViewById(R.id.fl_shutter);
        shutterImage = findViewById(R.id.iv_shutter);
        galleryButton = findViewById(R.id.iv_gallery);
        videoModeButton = findViewById(R.id.iv_video);
        savingIndicator = findViewById(R.id.pb_saving);
        settingsPanel = findViewById(R.id.rl_settings);

        timerLayout = findViewById(R.id.fl_timer);
        timerOverlay = findViewById(R.id.v_timer_overlay);
        timerCircle = findViewById(R.id.iv_timer_circle);
        timerText = findViewById(R.id.tv_timer);
        timerProgress = findViewById(R.id.pb_timer);

        reviewLayout = findViewById(R.id.rl_review);
        firstPaneFrame = findViewById(R.id.rl_pane1);
        secondPaneFrame = findViewById(R.id.rl_pane2);
        firstPaneImage = findViewById(R.id.iv_pane1);
        secondPaneImage = findViewById(R.id.iv_pane2);
        firstPaneOverlay = findViewById(R.id.pb_pane1);
        secondPaneOverlay = findViewById(R.id.pb_pane2);
        firstPaneFirstButton = findViewById(R.id.bt_pane1_keep);
        firstPaneSecondButton = findViewById(R.id.bt_pane1_second);
        firstPaneThirdButton = findViewById(R.id.bt_pane1_third);
        firstPaneFourthButton = findViewById(R.id.bt_pane1_delete);
        secondPaneFirstButton = findViewById(R.id.bt_pane2_keep);
        secondPaneSecondButton = findViewById(R.id.bt_pane2_second);
        secondPaneThirdButton = findViewById(R.id.bt_pane2_third);
        secondPaneFourthButton = findViewById(R.id.bt_pane2_delete);

        // There is one delete dialog for each review pane; refreshDeletePanel decides which of the
        // two shows.
        deleteDialog = findViewById(R.id.rl_delete_dialog1);
        deleteDialogAlt = findViewById(R.id.rl_delete_dialog2);
        deleteTitleView = findViewById(R.id.tv_delete_title1);
        deleteTitleAltView = findViewById(R.id.tv_delete_title2);
        deleteCancelView = findViewById(R.id.bt_delete_cancel1);
        deleteCancelAltView = findViewById(R.id.bt_delete_cancel2);
        deleteConfirmView = findViewById(R.id.bt_delete_confirm1);
        deleteConfirmAltView = findViewById(R.id.bt_delete_confirm2);

        flashButton = findViewById(R.id.iv_flash);
        hdrButton = findViewById(R.id.iv_hdr);
        sceneButton = findViewById(R.id.iv_scene);
        filterButton = findViewById(R.id.iv_filter);
        cameraSwitchButton = findViewById(R.id.iv_switch);
        settingButtonFrame = findViewById(R.id.fl_setting);
        settingButton = findViewById(R.id.iv_setting);
        settingsList = findViewById(R.id.sv_settings);
        panelBackground = findViewById(R.id.v_panel_background);
        panelOverlay = findViewById(R.id.v_panel_overlay);

        whiteBalanceIcon = findViewById(R.id.iv_set_white_balance);
        whiteBalanceText = findViewById(R.id.tv_set_white_balance);
        isoIcon = findViewById(R.id.iv_set_iso);
        isoText = findViewById(R.id.tv_set_iso);
        meteringIcon = findViewById(R.id.iv_set_metering);
        meteringText = findViewById(R.id.tv_set_metering);
        timerIcon = findViewById(R.id.iv_set_timer);
        timerValueText = findViewById(R.id.tv_set_timer);
        timerState = findViewById(R.id.iv_set_timer_switch);
        continuousShootLayout = findViewById(R.id.ll_set_continuous);
        continuousShootDisabledLayout = findViewById(R.id.ll_set_continuous_disabled);
        continuousShootIcon = findViewById(R.id.iv_set_continuous);
        continuousShootText = findViewById(R.id.tv_set_continuous);
        continuousShootSwitch = findViewById(R.id.iv_set_continuous_switch);
        movingShutterIcon = findViewById(R.id.iv_set_moving_shutter);
        movingShutterSwitch = findViewById(R.id.iv_set_moving_shutter_switch);
        checkShootIcon = findViewById(R.id.iv_set_check_shoot);
        checkShootSwitch = findViewById(R.id.iv_set_check_shoot_switch);
        gridIcon = findViewById(R.id.iv_set_grid);
        gridSwitch = findViewById(R.id.iv_set_grid_switch);
        gyroIcon = findViewById(R.id.iv_set_gyro);
        gyroSwitch = findViewById(R.id.iv_set_gyro_switch);
        gpsIcon = findViewById(R.id.iv_set_gps);
        gpsSwitch = findViewById(R.id.iv_set_gps_switch);
        pictureSizeIcon = findViewById(R.id.iv_set_photo_size);
        pictureSizeText = findViewById(R.id.tv_set_photo_size);
        saveMediaIcon = findViewById(R.id.iv_set_save_media);
        saveMediaText = findViewById(R.id.tv_set_save_media);
        languageIcon = findViewById(R.id.iv_set_language);
        languageText = findViewById(R.id.tv_set_language);
        orientationIcon = findViewById(R.id.iv_set_orientation);
        orientationText = findViewById(R.id.tv_set_orientation);
        themeColorIcon = findViewById(R.id.iv_set_theme_color);
        themeColorText = findViewById(R.id.tv_set_theme_color);
        shareTargetText = findViewById(R.id.tv_set_share);

        gridHorizontal = findViewById(R.id.ll_grid_horizontal);
        gridVertical = findViewById(R.id.ll_grid_vertical);
        gyroLevelView = findViewById(R.id.iv_gyro_back);
        gyroLineView = findViewById(R.id.v_gyro_line);
        gyroCircle = findViewById(R.id.iv_gyro_circle);
        gyroIndicator = findViewById(R.id.iv_gyro_marker);
        screenshotView = findViewById(R.id.iv_screenshot);
    }

    /**
     * The settings panels are made once by SettingsPanelLoader; the listeners that open, fill and
     * close them know their views under names of their own.
     */
    private void joinPanelViews() {
        // Only aliases: each pair refers to the same view object. Assigning a new view to one name
        // later does not change the other.
        sceneScrollView = scenePanel;
        shareLayout = sharePanel;
        secondSidePanel = photoSizePanel;
        thirdSidePanel = languagePanel;
        // The share settings row opens ShareSettingActivity.
        shareSettingLayout.setOnClickListener(view -> startActivity(new Intent(this, ShareSettingActivity.class)));
        sizeOption1 = sizeRow1;
        sizeOption2 = sizeRow2;
        sizeOption3 = sizeRow3;
        sizeOption4 = sizeRow4;
        sizeOption5 = sizeRow5;
        sizeOption6 = sizeRow6;
        sizeText1 = sizeTitle1;
        sizeText2 = sizeTitle2;
        sizeText3 = sizeTitle3;
        sizeText4 = sizeTitle4;
        sizeText5 = sizeTitle5;
        sizeText6 = sizeTitle6;
        pictureSizeRadio1 = sizeRadio1;
        pictureSizeRadio2 = sizeRadio2;
        pictureSizeRadio3 = sizeRadio3;
        pictureSizeRadio4 = sizeRadio4;
        pictureSizeRadio5 = sizeRadio5;
        pictureSizeRadio6 = sizeRadio6;
        koreanOption = koreanRow;
        englishOption = englishRow;
        spanishOption = spanishRow;
        germanOption = germanRow;
        frenchOption = frenchRow;
        sceneAutoLayout = sceneAutoRow;
        sceneLandLayout = sceneLandscapeRow;
        scenePortLayout = scenePortraitRow;
        sceneNightLayout = sceneNightRow;
        sceneNightPortLayout = sceneNightPortraitRow;
        sceneSportsLayout = sceneSportsRow;
        sceneLandRadio = sceneLandscapeRadio;
        scenePortRadio = scenePortraitRadio;
        sceneNightPortRadio = sceneNightPortraitRadio;
    }

    /**
     * The shutter the settings choose: a tap shoots, or with "shutter_moving" the shutter can be
     * dragged and a tap on it shoots; a long press takes a burst when "continuous_shoot" is set.
     */
    private void installShutterListeners() {
        // Drag mode installs a touch listener in place of the click listener; only one of the two
        // is ever installed.
        if (dragMode) {
            shutterButton.setOnTouchListener(new ShutterDragListener(this));
            // The place the shutter was last dragged to in this layout, put back once the layout
            // has placed it.
            String layout = preferences.getBoolean("landscape", false) ? "landscape" : "portrait";
            if (preferences.contains(layout + "_shutter_X")) {
                // Posted so the coordinates are set after the first layout; set directly in
                // onCreate, layout would place the button again.
                shutterButton.post(() -> {
                    shutterButton.setX(preferences.getFloat(layout + "_shutter_X", 0));
                    shutterButton.setY(preferences.getFloat(layout + "_shutter_Y", 0));
                });
            }
        } else {
            shutterButton.setOnClickListener(new ShootClickListener(this));
        }
        // The long-press burst needs a count other than 0 and the back camera at the time the
        // screen is built.
        if (preferences.getInt("continuous_shoot", 0) != 0 && isBackFacing) {
            shutterButton.setOnLongClickListener(new ShutterLongClickListener(this));
        }
    }

    /**
     * Shows each setting as the preferences hold it: the icons of the buttons in the theme colour,
     * and the icon and text of each row of the settings menu.
     */
    public void applySettings() {
        // Each themed drawable name is the family plus themeColor. For example, "switch_" with
        // colour 3 looks up "switch_3".
        skin(shutterImage, "main_shutter_");
        skin(cameraSwitchButton, "switch_");
        skin(videoModeButton, "video_");
        skin(settingButton, "setting_");
        skin(gyroLevelView, "main_gyro_back_");
        skin(gyroCircle, "gyro_circle_");
        galleryButton.setBackgroundResource(drawable("main_gallery_"));
        String[] flashes = {"flash_auto_", "flash_off_", "flash_on_"};
        // flash_mode 1, 2 and 3 pick auto, off and on. The array is indexed by the value minus 1,
        // so the value must stay within 1 to 3.
        skin(flashButton, flashes[preferences.getInt("flash_mode", 1) - 1]);
        skin(hdrButton, preferences.getBoolean("hdr", false) ? "hdr_on_" : "hdr_off_");
        String[] scenes = {"scene_auto_", "scene_land_", "scene_port_", "scene_night_", "scene_night_port_", "scene_sports_"};
        // scene (1 to 6) and filter (1 to 3) are indexed the same way, by the value minus 1.
        skin(sceneButton, scenes[preferences.getInt("scene", 1) - 1]);
        String[] filters = {"filter_none_", "filter_beauty_", "filter_food_"};
        skin(filterButton, filters[preferences.getInt("filter", 1) - 1]);
        // The progress colour is looked up by the same naming scheme. For example, theme 2 reads
        // color_timer_progress_2.
        timerProgress.setProgressColor(getResources().getColor(getResources().getIdentifier("@color/color_timer_progress_" + themeColor, "color", getPackageName()), getTheme()));
        themeColorIcon.setImageResource(drawable("set_theme_color_"));
        int[] themeNames = {R.string.string_set_theme_color_default, R.string.string_set_theme_color_gold,
                R.string.string_set_theme_color_pink, R.string.string_set_theme_color_blue, R.string.string_set_theme_color_green};
        // themeColor must be 1 to 5 to index the five names.
        themeColorText.setText(themeNames[themeColor - 1]);

        int[] meteringNames = {R.string.string_set_metering_matrix, R.string.string_set_metering_center, R.string.string_set_metering_spot};
        int metering = preferences.getInt("metering", 1);
        meteringText.setText(meteringNames[metering - 1]);
        // The drawable name is spelled "set_metring_" followed by 1 to 3.
        meteringIcon.setImageResource(getResources().getIdentifier("@drawable/set_metring_" + metering, "drawable", getPackageName()));

        int[] timerIcons = {R.drawable.set_timer_3sec, R.drawable.set_timer_5sec, R.drawable.set_timer_10sec};
        // Picks the icon index: 3 s gives 0, 5 s gives 1, and any other enabled value gives the 10
        // s icon at 2; a disabled timer shows the off icon.
        timerIcon.setImageResource(timerEnabled ? timerIcons[timerSeconds == 3 ? 0 : timerSeconds == 5 ? 1 : 2] : R.drawable.set_timer_off);
        // For example, 5 gives "5" followed by the seconds string; the text shows only while the
        // timer is on.
        timerValueText.setText(timerSeconds + getString(R.string.string_set_shoot_timer_sec));
        timerValueText.setVisibility(timerEnabled ? View.VISIBLE : View.GONE);
        timerState.setImageResource(R.drawable.set_off);
        // The off switch image shows exactly when the timer value is hidden.
        timerState.setVisibility(timerEnabled ? View.GONE : View.VISIBLE);

        int burst = preferences.getInt("continuous_shoot", 0);
        // continuous_shoot 0 means off. Any other value picks the icon and count text by name; for
        // example, 10 looks up set_continuous_shoot_10.
        isContinuousShoot = burst != 0;
        continuousShootIcon.setImageResource(isContinuousShoot
                ? getResources().getIdentifier("@drawable/set_continuous_shoot_" + burst, "drawable", getPackageName())
                : R.drawable.set_continuous_shoot_off);
        if (isContinuousShoot) {
            continuousShootText.setText(getResources().getIdentifier("@string/string_set_continuous_shoot_count_" + burst, "string", getPackageName()));
        }
        continuousShootText.setVisibility(isContinuousShoot ? View.VISIBLE : View.GONE);
        continuousShootSwitch.setImageResource(R.drawable.set_off);
        continuousShootSwitch.setVisibility(isContinuousShoot ? View.GONE : View.VISIBLE);

        setSwitch(movingShutterIcon, movingShutterSwitch, dragMode, R.drawable.set_moving_shutter_on, R.drawable.set_moving_shutter_off);
        setSwitch(checkShootIcon, checkShootSwitch, preferences.getBoolean("check_shoot", false), R.drawable.set_check_shoot_on, R.drawable.set_check_shoot_off);
        isGridOn = preferences.getBoolean("grid_mode", false);
        setSwitch(gridIcon, gridSwitch, isGridOn, R.drawable.set_grid_on, R.drawable.set_grid_off);
        gridHorizontal.setVisibility(isGridOn ? View.VISIBLE : View.GONE);
        gridVertical.setVisibility(isGridOn ? View.VISIBLE : View.GONE);
        isGyroOn = preferences.getBoolean("gyro_mode", false);
        setSwitch(gyroIcon, gyroSwitch, isGyroOn, R.drawable.set_gyro_on, R.drawable.set_gyro_off);
        // Posted, so it runs after applySettings has returned.
        handler.post(new ShowGyroViewsRunnable(this));
        setSwitch(gpsIcon, gpsSwitch, preferences.getBoolean("gps", false), R.drawable.set_gps_on, R.drawable.set_gps_off);

        // picture_size_index counts from 1, like the rows of loadPhotoSizes.
        pictureSizeIcon.setImageResource(getResources().getIdentifier("@drawable/set_photo_size_" + preferences.getInt("picture_size_index", 1), "drawable", getPackageName()));
        if (preferences.getInt("picture_size_w", 0) != 0) {
            // For example, a stored 4000 by 3000 reads "4000 x 3000", or "2000 x 1500" with the
            // beauty filter's sample size of 2. Nothing is written while no size has been chosen.
            pictureSizeText.setText(preferences.getInt("picture_size_w", 0) / decodeOptions.inSampleSize + " x " + preferences.getInt("picture_size_h", 0) / decodeOptions.inSampleSize);
        }

        // "save" 1 means the memory card; the default 2 means the phone. createOutputPath makes
        // the same choice.
        boolean sdCard = preferences.getInt("save", 2) == 1;
        saveMediaText.setText(sdCard ? R.string.string_set_save_media_microsd : R.string.string_set_save_media_phone);
        saveMediaIcon.setImageResource(sdCard ? R.drawable.set_save_media : R.drawable.set_save_phone);
        boolean landscape = preferences.getBoolean("landscape", false);
        orientationText.setText(landscape ? R.string.string_set_display_orientation_landscape : R.string.string_set_display_orientation_portrait);
        orientationIcon.setImageResource(landscape ? R.drawable.set_orientation_land : R.drawable.set_orientation_port);
    }

    /**
     * Looks up a drawable by name at run time; getIdentifier returns 0 for a name that does not
     * exist.
     */
    private int drawable(String family) {
        return getResources().getIdentifier("@drawable/" + family + themeColor, "drawable", getPackageName());
    }

    private void skin(ImageView view, String family) {
        view.setImageResource(drawable(family));
    }

    /**
     * Sets the row's icon and its on/off switch image from one flag.
     */
    private static void setSwitch(ImageView icon, ImageView state, boolean on, int onIcon, int offIcon) {
        icon.setImageResource(on ? onIcon : offIcon);
        state.setImageResource(on ? R.drawable.set_on : R.drawable.set_off);
    }

    /** Each button and each row of the settings menu gets its listener. */
    private void installSettingsListeners() {
        flashButton.setOnClickListener(new FlashModeClickListener(this));
        hdrButton.setOnClickListener(new HdrClickListener(this));
        sceneButton.setOnClickListener(new SceneButtonListener(this));
        filterButton.setOnClickListener(new CameraSwitchClickListener(this));
        cameraSwitchButton.setOnClickListener(new CameraSwitchListener(this));
        settingButtonFrame.setOnClickListener(new ShutterScaleClickListener(this));
        videoModeButton.setOnClickListener(new VideoModeClickListener(this, true));
        findViewById(R.id.ll_set_white_balance).setOnClickListener(new WhiteBalanceClickListener(this));
        // A long press opens the white balance panel. The panel method returns true, which
        // consumes the long press so the tap listener does not fire as well.
        findViewById(R.id.ll_set_white_balance).setOnLongClickListener(view -> openWhiteBalancePanel());
        findViewById(R.id.ll_set_iso).setOnClickListener(new IsoClickListener(this));
        findViewById(R.id.ll_set_metering).setOnClickListener(new MeteringClickListener(this));
        findViewById(R.id.ll_set_timer).setOnClickListener(new ShootTimerClickListener(this));
        continuousShootLayout.setOnClickListener(new ContinuousShootClickListener(this));
        findViewById(R.id.ll_set_moving_shutter).setOnClickListener(new ShutterMovingClickListener(this));
        findViewById(R.id.ll_set_check_shoot).setOnClickListener(new CheckShootClickListener(this));
        findViewById(R.id.ll_set_grid).setOnClickListener(new GridClickListener(this));
        findViewById(R.id.ll_set_gyro).setOnClickListener(new GyroClickListener(this));
        findViewById(R.id.ll_set_gps).setOnClickListener(new GpsClickListener(this));
        findViewById(R.id.ll_set_photo_size).setOnClickListener(new PhotoSizePanelClickListener(this));
        findViewById(R.id.ll_set_save_media).setOnClickListener(new SaveMediaToggleListener(this));
        findViewById(R.id.ll_set_language).setOnClickListener(new LanguagePanelClickListener(this));
        findViewById(R.id.ll_set_orientation).setOnClickListener(new OrientationClickListener(this));
        findViewById(R.id.ll_set_theme_color).setOnClickListener(new ThemeColorClickListener(this));
        findViewById(R.id.ll_set_share).setOnClickListener(new ShareButtonListener(this));
        // A tap beside an open side panel closes the panels.
        panelOverlay.setOnClickListener(view -> closeSettingsPanel());
    }

    /**
     * A long press on the white balance row slides its panel of radios in over the settings, as
     * the other side panels open; a tap beside it or a pick closes it.
     */
    private boolean openWhiteBalancePanel() {
        // Marks the menu as closed while the panel covers it, so isFullscreen reads false.
        settingsOpen = false;
        // Raised above its siblings and reset to 0 before the animation sets its start position.
        whiteBalancePanel.bringToFront();
        whiteBalancePanel.setTranslationX(0);
        settingsPanel.setEnabled(false);
        settingsList.setEnabled(false);
        // Disables the main buttons and shows the panel's backdrop and overlay; a tap on the
        // overlay closes all panels.
        setMainButtonsEnabled(false);
        whiteBalancePanel.setVisibility(View.VISIBLE);
        whiteBalancePanelOpen = true;
        // Both animations last 400 ms. The panel slides in from one panel width to the left while
        // the list slides out the same way.
        ObjectAnimator.ofFloat(whiteBalancePanel, "translationX", -whiteBalancePanel.getWidth(), 0).setDuration(400).start();
        ObjectAnimator.ofFloat(settingsList, "translationX", 0, -settingsList.getWidth()).setDuration(400).start();
        // The settings panel is hidden only after the 400 ms slide, so the list can be seen
        // leaving.
        handler.postDelayed(() -> settingsPanel.setVisibility(View.GONE), 400);
        return true;
    }

    /** The GPS position goes into the EXIF of the pictures. */
    private void startLocationUpdates() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // A minimum time and distance of 0 pass every GPS update to locationListener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            // The status listener is what gives onGpsStatusChanged its first-fix event.
            locationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            // Any failure here, a missing location permission among them, leaves GPS unused
            // without stopping the screen.
            e.getStackTrace();
        }
    }

    /** With a first fix the last known GPS position is taken, before any update reports it. */
    @Override
    public void onGpsStatusChanged(int event) {
        // Acts only on the first fix, and only while no update has set lastLocation yet; the last
        // known location may itself be null.
        if (event == GpsStatus.GPS_EVENT_FIRST_FIX && lastLocation == null) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * The gallery opens on the newest photo; its back key leads to the grid of all photos.
     */
    private void openGallery() {
        // Cleared again in onResume when the camera screen comes back.
        galleryOpen = true;
        Intent intent = new Intent(this, GalleryActivity.class);
        // The extra key is used exactly as spelled.
        intent.putExtra("formCamera", true);
        startActivity(intent);
    }

    /**
     * Closed by a setting that needs a restart: the relaunch alarm opens the screen anew.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the settings that set these flags start the relaunch service; a normal exit does
        // not.
        if (languageChanged || isOrientationChanged) {
            startService(new Intent(this, MyAlarmService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        galleryOpen = false;
        // The camera is open before the surface comes back, so the surface callback can show it.
        if (camera == null) {
            startCamera();
        }
        // Posted to run 100 ms after the screen resumes.
        handler.postDelayed(new ClearPendingFlagRunnable(this), 100);
        // Sensor registration runs on a separate thread, so onResume returns before the listeners
        // are in place.
        new Thread(new SensorRegistrar(this)).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Left for the video app: the relaunch alarm is set, once for each hand-off.
        if (preferences.getLong("video_change_time", 0) != 0) {
            preferences.edit().remove("video_change_time").apply();
            startService(new Intent(this, MyAlarmService.class));
        }
        // Set before unregistering, so a reading already on its way is dropped.
        sensorPaused = true;
        sensorManager.unregisterListener(this);
        // The camera is released on every pause so another app can open it; onResume opens it
        // again.
        releaseCamera();
        // The surface is made again on return, and its first change sets the preview up anew.
        surfaceInitialized = false;
    }

    /*****************************************************************************
     * Camera and preview
     ****************************************************************************/

    /**
     * Opens the camera of the current facing and chooses its preview size. Once the surface is
     * ready the preview starts at once; before that the surface callback starts it.
     */
    public void startCamera() {
        try {
            // Camera.open throws when the camera is in use or unavailable; the catch turns that
            // into the null case below.
            camera = Camera.open(isBackFacing ? backCameraId : frontCameraId);
        } catch (Exception e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.string_msg_not_open_camera), Toast.LENGTH_LONG).show();
            // finish closes the screen, and the return keeps refreshPreview from reaching a null
            // camera.
            finish();
            return;
        }
        refreshPreview();
    }

    /**
     * Stops the preview and frees the camera.
     */
    public void releaseCamera() {
        if (camera != null) {
            // The frame callback is removed before the preview stops and the camera is released,
            // so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so onResume can see that the camera must be opened again.
            camera = null;
        }
        // Cleared even when no camera was open.
        cameraInitialized = false;
    }

    /**
     * Recovers from a camera that no longer answers: it is released and opened again, so the
     * caller finds camera and cameraParameters valid afterwards.
     */
    public void handleCameraError() {
        // If opening again fails, startCamera shows its message and closes the screen.
        releaseCamera();
        startCamera();
    }

    /**
     * Reads the open camera's facing and sizes, then restarts its preview when the surface is
     * ready.
     */
    public void refreshPreview() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(isBackFacing ? backCameraId : frontCameraId, info);
        } catch (Exception e) {
            // Fallback when the info call fails: 90 degrees for the back camera, 270 for the
            // front.
            info.orientation = isBackFacing ? 90 : 270;
        }
        rotationOffset = info.orientation;
        // Always the inverse of isBackFacing.
        frontCamera = !isBackFacing;
        cameraParameters = camera.getParameters();
        // The picture size chosen in the settings; the camera's own until one is chosen.
        if (preferences.getInt("picture_size_w", 0) != 0) {
            cameraParameters.setPictureSize(preferences.getInt("picture_size_w", 0), preferences.getInt("picture_size_h", 0));
            camera.setParameters(cameraParameters);
        }
        applyCameraSettings();
        // The preview size is chosen after the picture size is set, because it follows the
        // picture's aspect ratio.
        selectedPreviewSize = choosePreviewSize(cameraParameters);
        previewWidth = selectedPreviewSize.width;
        previewHeight = selectedPreviewSize.height;
        // Before the surface exists, the sizes are only stored.
        if (surfaceInitialized) {
            setPreviewSize();
        }
    }

    /**
     * Gives the camera the settings the preferences hold, where the camera supports them: flash,
     * HDR or scene, white balance, metering and ISO. With no ISO chosen yet, the camera's own is
     * stored, so the ISO row can step on from it.
     */
    private void applyCameraSettings() {
        Camera.Parameters parameters = cameraParameters;
        String[] flashModes = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON};
        setIfSupported(parameters.getSupportedFlashModes(), flashModes[preferences.getInt("flash_mode", 1) - 1], parameters::setFlashMode);
        String[] scenes = {Camera.Parameters.SCENE_MODE_AUTO, Camera.Parameters.SCENE_MODE_LANDSCAPE, Camera.Parameters.SCENE_MODE_PORTRAIT,
                Camera.Parameters.SCENE_MODE_NIGHT, Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT, Camera.Parameters.SCENE_MODE_SPORTS};
        // When HDR is on it replaces the chosen scene; both go through setSceneMode, so only one
        // of them can be in effect.
        setIfSupported(parameters.getSupportedSceneModes(), preferences.getBoolean("hdr", false)
                ? Camera.Parameters.SCENE_MODE_HDR : scenes[preferences.getInt("scene", 1) - 1], parameters::setSceneMode);
        String[] whiteBalances = {Camera.Parameters.WHITE_BALANCE_AUTO, Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
                Camera.Parameters.WHITE_BALANCE_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_FLUORESCENT, Camera.Parameters.WHITE_BALANCE_INCANDESCENT};
        setIfSupported(parameters.getSupportedWhiteBalance(), whiteBalances[preferences.getInt("white_balance", 1) - 1], parameters::setWhiteBalance);
        String[] meterings = {"matrix", "center", "spot"};
        // Set under a raw key without the support check the three settings above use.
        parameters.set("metering", meterings[preferences.getInt("metering", 1) - 1]);
        // The ISO block runs only when the camera lists "iso-values"; otherwise the ISO row is
        // left untouched.
        if (parameters.get("iso-values") != null) {
            if (preferences.getString("iso", null) == null) {
                // On first run, stores the camera's current "iso", or else the first entry of the
                // comma list. Pattern.quote makes the comma a literal for split.
                preferences.edit().putString("iso", parameters.get("iso") != null ? parameters.get("iso")
                        : parameters.get("iso-values").split(Pattern.quote(","))[0]).apply();
            }
            String iso = preferences.getString("iso", null);
            parameters.set("iso", iso);
            // "auto" shows the localized Auto string; any other value is shown as it is.
            if ("auto".equals(iso)) {
                isoText.setText(R.string.string_set_common_auto);
            } else {
                isoText.setText(iso);
            }
            // For example, ISO "400" looks up set_iso_400.
            isoIcon.setImageResource(getResources().getIdentifier("@drawable/set_iso_" + iso, "drawable", getPackageName()));
        }
        try {
            // A failure to apply the parameters is caught; the preferences keep their values.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private static void setIfSupported(List<String> supported, String value, java.util.function.Consumer<String> setter) {
        // A null list, which a camera without the feature returns, sets nothing; a value the
        // camera does not list sets nothing either.
        if (supported != null && supported.contains(value)) {
            setter.accept(value);
        }
    }

    /**
     * The largest preview size with the picture's aspect ratio, or the largest one.
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        Camera.Size picture = parameters.getPictureSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        // The list must hold at least one size, since get(0) seeds the search for the largest.
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            // Compares ratios by cross-multiplying instead of dividing. A 4000 by 3000 picture and
            // a 1440 by 1080 preview give 4320000 on both sides, a match; 1920 by 1080 gives
            // 5760000 against 4320000, no match.
            if (size.width * picture.height == size.height * picture.width
                    && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        // When no size has the picture's ratio, the largest size by area is used.
        return best != null ? best : largest;
    }

    /**
     * Gives the camera the chosen preview size, fits the surface to it and starts the preview,
     * through the GPU filter when one is on.
     */
    public void setPreviewSize() {
        try {
            // The preview is stopped first, because the preview size is changed while the preview
            // is stopped.
            camera.stopPreview();
            cameraParameters = camera.getParameters();
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(cameraParameters);
            // The screen stays in portrait, so the landscape sensor image is turned upright.
            camera.setDisplayOrientation(isBackFacing ? rotationOffset : (360 - rotationOffset) % 360);

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.width = screenWidth;
            // The height uses width over height because the preview is turned upright. Multiplying
            // before dividing keeps integer precision: a 1920 by 1080 preview on a 1080 px wide
            // screen gives 1080 * 1920 / 1080 = 1920.
            params.height = screenWidth * previewWidth / previewHeight;
            surfaceView.setLayoutParams(params);
            // Both surfaces get the same params, so the filtered and plain previews are the same
            // size.
            glSurfaceView.setLayoutParams(params);

            camera.setPreviewDisplay(surfaceHolder);
            // With a filter, GPUImage takes the camera and renders continuously; without one, the
            // camera's own preview starts.
            if (filterEnabled) {
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                gpuImage.setUpCamera(camera);
            } else {
                camera.startPreview();
            }
            // Reached only when every step above has succeeded.
            cameraInitialized = true;
        } catch (Exception e) {
            // On any failure, cameraInitialized keeps its earlier value.
            e.getStackTrace();
        }
    }

    /**
     * Builds the GPU image with the current filter. With a filter the preview and the pictures
     * go through it; without one the plain preview is used.
     */
    public void setUpGpuImage() {
        filterEnabled = gpuFilter != null;
        setupPreview();
    }

    /**
     * The preview the camera's facing uses: through the GPU filter of that camera while
     * filterEnabled is set, plain otherwise.
     */
    public void setupPreview() {
        // The front camera uses frontCameraFilter, which stays null unless it is set elsewhere.
        gpuImage.setFilter(isBackFacing ? gpuFilter : frontCameraFilter);
        glSurfaceView.setVisibility(filterEnabled ? View.VISIBLE : View.GONE);
    }

    /** The GPU preview lets go of its filter. */
    public void releaseGlPreview() {
        gpuImage.setFilter((GPUImageFilter) null);
        // Stops the continuous rendering that setPreviewSize started; the view now draws only on
        // request.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /*****************************************************************************
     * Focus
     ****************************************************************************/

    /**
     * A touch on the preview focuses there: the focus mark shows at the touch, and a tap on the
     * mark returns to continuous focus.
     */
    private boolean onPreviewTouch(MotionEvent event) {
        // Only lifting the finger counts. Touches with no camera, during a focus or while a
        // picture is being taken are consumed by returning true and do nothing.
        if (event.getAction() != MotionEvent.ACTION_UP || camera == null || focusInProgress || takingPicture) {
            return true;
        }
        // Side of the focus square: a quarter of the view's shorter side, for example 270 px on a
        // 1080 by 1920 view.
        int size = Math.min(surfaceView.getWidth(), surfaceView.getHeight()) / 4;
        focusPivotX = event.getX();
        focusPivotY = event.getY();
        focusIndicator.setImageResource(R.drawable.focus_normal);
        // The mark is centred on the touch by half its measured size.
        focusIndicator.setTranslationX(event.getX() - focusIndicator.getWidth() / 2f);
        focusIndicator.setTranslationY(event.getY() - focusIndicator.getHeight() / 2f);
        focusIndicator.setVisibility(View.VISIBLE);
        focusIndicator.setEnabled(true);
        // Tapping the mark posts ResetCameraFocusRunnable.
        focusIndicator.setOnClickListener(view -> handler.post(new ResetCameraFocusRunnable(this)));

        // The touch turned into the camera's -1000..1000 area space (the preview is turned by 90).
        int x = (int) (event.getY() / surfaceView.getHeight() * 2000 - 1000);
        // For example, a touch at the centre, 540 by 960 on a 1080 by 1920 view, gives x = 960 /
        // 1920 * 2000 - 1000 = 0 and y = (1 - 0.5) * 2000 - 1000 = 0; a touch at the top-left
        // corner gives x = -1000 and y = 1000.
        int y = (int) ((1 - event.getX() / surfaceView.getWidth()) * 2000 - 1000);
        // Half the square's side in area units, for example 270 * 1000 / 1080 = 250. Math.max(1,
        // ...) avoids dividing by zero before the view has been measured.
        int half = size * 1000 / Math.max(1, surfaceView.getWidth());
        // Clamped to the range -1000 to 1000: the centre touch gives (-250, -250, 250, 250), and
        // the top-left touch gives (-1000, 750, -750, 1000).
        Rect area = new Rect(Math.max(-1000, x - half), Math.max(-1000, y - half), Math.min(1000, x + half), Math.min(1000, y + half));
        focusAreas = new ArrayList<>();
        // 1000 is the highest weight an area can have.
        focusAreas.add(new Camera.Area(area, 1000));
        try {
            cameraParameters = camera.getParameters();
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // The area is set only when the camera supports at least one focus area; auto focus
            // mode is set either way.
            if (cameraParameters.getMaxNumFocusAreas() > 0) {
                cameraParameters.setFocusAreas(focusAreas);
            }
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            // On failure the camera is opened again, and the focus below still starts.
            handleCameraError();
        }
        touchFocusActive = true;
        focusInProgress = true;
        // Posted, so autofocus starts after this touch has been handled.
        handler.post(new AutoFocusRunnable(this));
        return true;
    }

    /**
     * Drops the touch focus area and its mark, before continuous focus is restored.
     */
    public void resetFocusArea() {
        // The area is dropped at once; the mark is hidden by a posted runnable.
        focusAreas = null;
        handler.post(new HideFocusButtonRunnable(this));
    }

    /**
     * After a touch focus is reset, no focus success is held any longer.
     */
    public void onFocusReset() {
        focusSucceeded = false;
    }

    /*****************************************************************************
     * Shooting
     ****************************************************************************/

    /** A picture may be taken right away: the preview runs and a slot is free. */
    public boolean canTakePicture() {
        // For example, 19 used slots still allow one more shot; the 20th blocks the shutter.
        return camera != null && cameraInitialized && !previewHeldForReview && shotCount < 20;
    }

    /**
     * Animates the timer ring to the given progress; TimerAnimatorListener counts the seconds
     * down and takes the picture at the end.
     */
    public void animateProgress(HoloCircularProgressBar bar, Animator.AnimatorListener listener, float progress, int duration) {
        // Starts from the ring's current progress, so the animation continues from where the ring
        // stands.
        ValueAnimator animator = ValueAnimator.ofFloat(bar.getProgress(), progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        // TimerAnimatorListener is added to every animator; the caller's listener, when given, is
        // added after it.
        animator.addListener(new TimerAnimatorListener(this, bar, progress));
        if (listener != null) {
            animator.addListener(listener);
        }
        // Only the latest animator is held; a second call replaces the reference.
        progressAnimator = animator;
        animator.start();
    }

    /** The countdown's shot is taken: the ring goes back to empty. */
    public void onTimerFinished() {
        handler.post(new ResetProgressRunnable(this));
    }

    /**
     * Each shot that reaches a slot: the slot count is refreshed, and a burst goes on until it
     * has its "continuous_shoot" count of shots, then ends, whichever slots the saves left free.
     */
    public void onShotQueued() {
        updateShotCounter();
        if (continuousShooting) {
            // For example, with continuous_shoot 5, the first queued shot finds 0, turns the flash
            // off and raises the count to 1. Calls two to four each schedule the next shot after
            // 300 ms, and the fifth raises the count to 5, which ends the burst.
            if (shutterCount == 0) {
                startBurstFlash();
            }
            shutterCount++;
            if (shutterCount < preferences.getInt("continuous_shoot", 0)) {
                // A new one-shot Timer for each shot; ShotTimerTask runs on that timer's thread.
                shotTimer = new Timer();
                shotTimer.schedule(new ShotTimerTask(this), BURST_INTERVAL);
            } else {
                // One chained assignment clears both flags.
                continuousShooting = burstRunning = false;
            }
        }
    }

    /**
     * A burst shoots without flash; FlashToggleTask gives the flash back once the burst is over.
     */
    private void startBurstFlash() {
        try {
            cameraParameters = camera.getParameters();
            // The flash is turned off only when the camera lists "off" among its flash modes.
            if (cameraParameters.getSupportedFlashModes() != null
                    && cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
            }
        } catch (Exception e) {
            // A failing camera is opened again, and the flash timer below still starts.
            handleCameraError();
        }
        flashTimerTicks = 0;
        flashTimer = new Timer();
        // The first run comes after 300 ms, then one every 300 ms until the timer is cancelled.
        flashTimer.schedule(new FlashToggleTask(this), BURST_INTERVAL, BURST_INTERVAL);
    }

    /** The burst's timer is due: ShotTimerTask shoots while the burst runs. */
    public boolean isTimerShooting() {
        return continuousShooting;
    }

    /** Takes the burst's next picture; called from the timer's thread. */
    public void takePicture() {
        // Moves the camera call from the timer's thread to the UI thread.
        runOnUiThread(() -> {
            // Skipped while a picture is already in progress, since shutterCallback has set
            // takingPicture.
            if (camera != null && !takingPicture) {
                try {
                    // No raw callback is passed; the JPEG bytes arrive in pictureCallback.
                    camera.takePicture(shutterCallback, null, pictureCallback);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }

    /** Counts the slots that hold a shot not saved yet; at 20 the shutter dims. */
    public void updateShotCounter() {
        shotCount = countSet(shotSlot1Used, shotSlot2Used, shotSlot3Used, shotSlot4Used,
                shotSlot5Used, shotSlot6Used, shotSlot7Used, shotSlot8Used, shotSlot9Used,
                shotSlot10Used, shotSlot11Used, shotSlot12Used, shotSlot13Used, shotSlot14Used,
                shotSlot15Used, shotSlot16Used, shotSlot17Used, shotSlot18Used, shotSlot19Used,
                shotSlot20Used);
    }

    /**
     * Counts the true flags in the varargs array; no flags gives 0.
     */
    private static int countSet(boolean... flags) {
        int count = 0;
        for (boolean flag : flags) {
            if (flag) {
                count++;
            }
        }
        return count;
    }

    /** No slot is saving any more. */
    public boolean allSavesFinished() {
        // Recounts first, so the answer reflects the slot flags at this moment.
        updateShotCounter();
        return shotCount == 0;
    }

    /** A new file in the camera folder the "save" setting chooses, named by the time. */
    public String createOutputPath() {
        // "save" 1 picks the memory card folder; any other value picks the default folder.
        String dir = preferences.getInt("save", 2) == 1 ? storageHelper.getCameraDir() : storageHelper.getDefaultDir();
        // Creates any missing folders; an existing folder is left as it is.
        new File(dir).mkdirs();
        // Locale.US keeps the digits ASCII; the milliseconds in the name make collisions rare.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + name + ".jpg");
        // A name already taken gets _1, _2 and so on until one is free.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "IMG_" + name + "_" + i + ".jpg");
        }
        return file.getPath();
    }

    /** Writes the picture as a JPEG. */
    public void saveBitmap(Bitmap bitmap, String path, String kind) {
        // Try-with-resources closes the stream even when compress fails; 100 is the highest JPEG
        // quality.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /** Publishes a written picture: its EXIF and its MediaStore row. */
    public void addToGallery(String path) {
        // Set before the task runs, because the task publishes these fields.
        imagePath = path;
        photoTime = System.currentTimeMillis();
        // Called as a plain run(), so it runs on the caller's thread and returns when it is done.
        new SaveImageMetadataTask(this).run();
    }

    /** A shot could not be decoded or saved for lack of memory. */
    public void showOutOfMemoryError() {
        Toast.makeText(getApplicationContext(), getString(R.string.string_msg_out_of_memory), Toast.LENGTH_LONG).show();
        freeMemory();
    }

    /** The camera handed over no picture. */
    public void onPictureDataMissing() {
        Toast.makeText(getApplicationContext(), getString(R.string.string_msg_no_picture_data), Toast.LENGTH_LONG).show();
        try {
            // The preview is started again so the user can shoot again.
            camera.startPreview();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /** Asks for the memory of dropped bitmaps back; safe on any thread. */
    public void freeMemory() {
        System.gc();
    }

    /*****************************************************************************
     * Review of a shot and its delete
     ****************************************************************************/

    /**
     * Chooses the pane of the review: a shot taken with the phone turned shows in the turned
     * pane.
     */
    public void prepareShotReview(OrientationDetailType setting) {
        // The two landscape types use the turned pane; both portrait types use the first one.
        boolean turned = setting == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP
                || setting == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
        firstPaneFrame.setVisibility(turned ? View.GONE : View.VISIBLE);
        secondPaneFrame.setVisibility(turned ? View.VISIBLE : View.GONE);
    }

    /** Shows the review of the shot in reviewSlotIndex; its delete acts on that slot. */
    public void showShotReview() {
        // Fixes which slot the delete dialog will act on before the review shows.
        deleteMode = reviewSlotIndex;
        setReviewShown(reviewSlotIndex, true);
        reviewLayout.setVisibility(View.VISIBLE);
        updateCaptureControls();
    }

    /** While a shot is held for review the shutter and the gallery button take no taps. */
    public void updateCaptureControls() {
        shutterButton.setEnabled(!previewHeldForReview);
        galleryButton.setEnabled(!previewHeldForReview);
    }

    /**
     * Shows the review again, or closes it: the shot is kept and the preview runs on.
     */
    public void setPanelVisible(boolean visible) {
        if (visible) {
            // Shown again only when at least one shot is held for review.
            if (reviewShotCount > 0) {
                reviewLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        reviewLayout.setVisibility(View.GONE);
        deleteDialogShown = false;
        refreshDeletePanel();
        // The panes let go of the shown images.
        firstPaneImage.setImageDrawable(null);
        secondPaneImage.setImageDrawable(null);
        setReviewShown(reviewSlotIndex, false);
        // Releasing the hold enables the shutter and the gallery button again through
        // updateCaptureControls.
        previewHeldForReview = false;
        updateCaptureControls();
        try {
            // The preview restarts the same way setPreviewSize starts it: through GPUImage with a
            // filter, directly otherwise.
            if (filterEnabled) {
                gpuImage.setUpCamera(camera);
            } else {
                camera.startPreview();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void setReviewShown(int slot, boolean on) {
        // A slot outside 1 to 20 changes nothing.
        switch (slot) {
            case 1: reviewShown1 = on; break;
            case 2: reviewShown2 = on; break;
            case 3: reviewShown3 = on; break;
            case 4: reviewShown4 = on; break;
            case 5: reviewShown5 = on; break;
            case 6: reviewShown6 = on; break;
            case 7: reviewShown7 = on; break;
            case 8: reviewShown8 = on; break;
            case 9: reviewShown9 = on; break;
            case 10: reviewShown10 = on; break;
            case 11: reviewShown11 = on; break;
            case 12: reviewShown12 = on; break;
            case 13: reviewShown13 = on; break;
            case 14: reviewShown14 = on; break;
            case 15: reviewShown15 = on; break;
            case 16: reviewShown16 = on; break;
            case 17: reviewShown17 = on; break;
            case 18: reviewShown18 = on; break;
            case 19: reviewShown19 = on; break;
            case 20: reviewShown20 = on; break;
        }
    }

    /**
     * A reviewed slot's photo is saved and published: its path is kept for the review's delete.
     */
    public void setReviewPath(int slot, String path) {
        switch (slot) {
            case 1: reviewPath1 = path; break;
            case 2: reviewPath2 = path; break;
            case 3: reviewPath3 = path; break;
            case 4: reviewPath4 = path; break;
            case 5: reviewPath5 = path; break;
            case 6: reviewPath6 = path; break;
            case 7: reviewPath7 = path; break;
            case 8: reviewPath8 = path; break;
            case 9: reviewPath9 = path; break;
            case 10: reviewPath10 = path; break;
            case 11: reviewPath11 = path; break;
            case 12: reviewPath12 = path; break;
            case 13: reviewPath13 = path; break;
            case 14: reviewPath14 = path; break;
            case 15: reviewPath15 = path; break;
            case 16: reviewPath16 = path; break;
            case 17: reviewPath17 = path; break;
            case 18: reviewPath18 = path; break;
            case 19: reviewPath19 = path; break;
            case 20: reviewPath20 = path; break;
        }
        // The review flags are counted again after the path is stored.
        countReviewShots();
    }

    /**
     * Deletes a slot's photo: its MediaStore row through the slot's deleter, then the file, and
     * closes the review.
     */
    public void deleteItem(int slot, String path) {
        Runnable deleter;
        switch (slot) {
            case 1: deletePath1 = path; deleter = new DeletePhotoTask1(this); break;
            case 2: deletePath2 = path; deleter = new DeletePhotoTask2(this); break;
            case 3: deletePath3 = path; deleter = new DeletePhotoTask3(this); break;
            case 4: deletePath4 = path; deleter = new DeletePhotoTask4(this); break;
            case 5: deletePath5 = path; deleter = new DeletePhotoTask5(this); break;
            case 6: deletePath6 = path; deleter = new DeletePhotoTask6(this); break;
            case 7: deletePath7 = path; deleter = new DeletePhotoTask7(this); break;
            case 8: picturePath8 = path; deleter = new DeletePhotoTask8(this); break;
            case 9: picturePath9 = path; deleter = new DeletePhotoTask9(this); break;
            case 10: picturePath10 = path; deleter = new DeletePhotoTask10(this); break;
            case 11: picturePath11 = path; deleter = new DeletePhotoTask11(this); break;
            case 12: deletePath12 = path; deleter = new DeletePhotoTask12(this); break;
            case 13: deletePath13 = path; deleter = new DeleteLastPhoto(this); break;
            case 14: deletePath14 = path; deleter = new DeleteRecentImage(this); break;
            case 15: deletePath15 = path; deleter = new PrimaryPhotoDeleter(this); break;
            case 16: deletePath16 = path; deleter = new SecondaryPhotoDeleter(this); break;
            case 17: deletePath17 = path; deleter = new TertiaryPhotoDeleter(this); break;
            case 18: deletePath18 = path; deleter = new QuaternaryPhotoDeleter(this); break;
            case 19: deletePath19 = path; deleter = new QuinaryPhotoDeleter(this); break;
            case 20: deletePath20 = path; deleter = new SenaryPhotoDeleter(this); break;
            // An unknown slot returns before anything is deleted.
            default: return;
        }
        // The slot's deleter runs first, while the file still exists; only then is the file
        // deleted and the review closed.
        deleter.run();
        new File(path).delete();
        setPanelVisible(false);
    }

    public void clearSelection() {
        selected1 = false; selected2 = false; selected3 = false; selected4 = false; selected5 =
        false; selected6 = false; selected7 = false; selected8 = false; selected9 = false;
        selected10 = false; selected11 = false; selected12 = false; selected13 = false; selected14 =
        false; selected15 = false; selected16 = false; selected17 = false; selected18 = false;
        selected19 = false; selected20 = false;
    }

    /** Counts the shots held in the review. */
    public void countReviewShots() {
        reviewShotCount = countSet(reviewShown1, reviewShown2, reviewShown3, reviewShown4, reviewShown5,
                reviewShown6, reviewShown7, reviewShown8, reviewShown9, reviewShown10,
                reviewShown11, reviewShown12, reviewShown13, reviewShown14, reviewShown15,
                reviewShown16, reviewShown17, reviewShown18, reviewShown19, reviewShown20);
    }

    /** The settings cover the screen, so no overlay shows over them. */
    public boolean isFullscreen() {
        return settingsOpen || galleryOpen;
    }

    /** Shows the delete dialog over the pane the review uses. */
    public void refreshDeletePanel() {
        // The pane that is showing decides between the two dialogs; both stay hidden while
        // deleteDialogShown is false.
        boolean turned = secondPaneFrame.getVisibility() == View.VISIBLE;
        deleteDialog.setVisibility(deleteDialogShown && !turned ? View.VISIBLE : View.GONE);
        deleteDialogAlt.setVisibility(deleteDialogShown && turned ? View.VISIBLE : View.GONE);
    }

    /** Completes a pending dismiss: the delete dialog closes. */
    public void dismissPendingState() {
        deleteDialogShown = false;
        refreshDeletePanel();
    }

    /*****************************************************************************
     * Settings menu and its side panels
     ****************************************************************************/

    /** Opens the settings menu; the zoom and exposure bars take no touch while it is open. */
    public void showSettings() {
        settingsOpen = true;
        settingsPanel.setEnabled(true);
        settingsList.setEnabled(true);
        // The list is moved back to 0, because opening a side panel slides it away.
        settingsList.setTranslationX(0);
        settingsPanel.setVisibility(View.VISIBLE);
        // Posted, so the bars are disabled after the menu is visible.
        handler.post(new ZoomExposureDisabler(this));
    }

    /** Closes the settings menu and any side panel opened from it. */
    public void closeSettingsPanel() {
        settingsPanel.setVisibility(View.GONE);
        settingsOpen = false;
        hideSidePanels();
        handler.post(new RestoreViewsRunnable(this));
    }

    /** Slides every open side panel out and hides it, then marks them closed. */
    private void hideSidePanels() {
        // All of these go to the same main-thread handler, so they run in this order and the open
        // flags are cleared only after every hide runnable has run.
        handler.post(new HideAllPanelsRunnable(this));
        handler.post(new HideFirstSidePanelRunnable(this));
        handler.post(new HideSecondSidePanelRunnable(this));
        handler.post(new HideLandscapePanelRunnable(this));
        handler.post(new HideFourthSidePanelRunnable(this));
        handler.post(new HideFifthSidePanelRunnable(this));
        // One chained assignment sets all five flags to false.
        handler.post(() -> whiteBalancePanelOpen = photoSizePanelOpen = languagePanelOpen =
                sharePanelOpen = scenePanelOpen = false);
    }

    /** Closes the scene panel the scene button opened. */
    public void hideScenePanel() {
        // Hidden through the same runnable hideSidePanels uses, with its flag cleared after it.
        handler.post(new HideFifthSidePanelRunnable(this));
        handler.post(() -> scenePanelOpen = false);
        settingsPanel.setEnabled(true);
        setSubMenuShown(false);
        setMainButtonsEnabled(true);
    }

    /** While a sub menu shows, a tap beside it closes it. */
    public void setSubMenuShown(boolean shown) {
        panelOverlay.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The buttons of the screen take taps, or not while a side panel is open; the panel's
     * background and overlay show behind it then.
     */
    public void setMainButtonsEnabled(boolean enabled) {
        setButtonsEnabled(enabled);
        // The backdrop and the overlay show exactly when the buttons are disabled.
        panelBackground.setVisibility(enabled ? View.GONE : View.VISIBLE);
        panelOverlay.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public void setButtonsEnabled(boolean enabled) {
        // The nine buttons of the screen, the shutter and the gallery button among them.
        for (View button : new View[] {flashButton, hdrButton, sceneButton, filterButton, cameraSwitchButton,
                settingButtonFrame, galleryButton, videoModeButton, shutterButton}) {
            button.setEnabled(enabled);
        }
    }

    /** The zoom and exposure bars take touches again, or stop taking them. */
    public void setControlsEnabled(boolean enabled) {
        if (enabled) {
            // Enabling takes effect at once; disabling is posted to ControlDisabler.
            exposureSeekBar.setEnabled(true);
            zoomSeekBar.setEnabled(true);
            isEdit = controlsEnabled = true;
        } else {
            handler.post(new ControlDisabler(this));
        }
    }

    /**
     * Fills the photo size panel with the camera's largest picture sizes, as the screen shows
     * them (turned upright in portrait), the chosen one marked.
     */
    public void loadPhotoSizes(Camera camera, List<Camera.Size> sizes) {
        // Copied, so sorting does not reorder the camera's own list.
        List<Camera.Size> supported = new ArrayList<>(camera.getParameters().getSupportedPictureSizes());
        // Largest area first: 4000 by 3000 (12000000) comes before 3264 by 2448 (7990272).
        supported.sort((a, b) -> b.width * b.height - a.width * a.height);
        sizes.clear();
        // At most the six largest sizes; the caller's list is emptied and refilled with them.
        sizes.addAll(supported.subList(0, Math.min(6, supported.size())));
        LinearLayout[] rows = {sizeRow1, sizeRow2, sizeRow3, sizeRow4, sizeRow5, sizeRow6};
        TextView[] titles = {sizeTitle1, sizeTitle2, sizeTitle3, sizeTitle4, sizeTitle5, sizeTitle6};
        ImageView[] radios = {sizeRadio1, sizeRadio2, sizeRadio3, sizeRadio4, sizeRadio5, sizeRadio6};
        for (int i = 0; i < rows.length; i++) {
            // Rows beyond the number of sizes are hidden. For example, with 4 sizes, rows 5 and 6
            // are hidden.
            if (i >= sizes.size()) {
                rows[i].setVisibility(View.GONE);
                continue;
            }
            Camera.Size size = sizes.get(i);
            // Compared by identity: only the portrait list shows its sizes upright.
            boolean upright = sizes == portraitPhotoSizes;
            // For example, 4000 by 3000 reads "3000 x 4000" in portrait and "4000 x 3000"
            // otherwise.
            titles[i].setText((upright ? size.height : size.width) + " x " + (upright ? size.width : size.height));
            radios[i].setImageResource(preferences.getInt("picture_size_index", 1) == i + 1 ? R.drawable.radio_on : R.drawable.radio_off);
            rows[i].setVisibility(View.VISIBLE);
            // The listener gets the camera's own width and height, never the swapped pair.
            rows[i].setOnClickListener(new PictureSizeListener(this, i + 1, size.width, size.height));
        }
    }

    /** A setting that restarts the preview ends a held touch focus. */
    public void resetControls() {
        // Only a held touch focus is reset; continuous focus is left alone.
        if (touchFocusActive) {
            handler.post(new ResetCameraFocusRunnable(this));
        }
    }

    /** The zoom and exposure bars follow the camera's parameters. */
    public void updateCameraState() {
        try {
            cameraParameters = camera.getParameters();
            zoomLevel = cameraParameters.getZoom();
            zoomSeekBar.setProgress(zoomLevel);
            // The bar's progress is shifted to start at 0. With a range of -2 to +2, compensation
            // 0 gives progress 2 and -2 gives 0.
            exposureSeekBar.setProgress(cameraParameters.getExposureCompensation() + cameraParameters.getMaxExposureCompensation());
        } catch (Exception e) {
            // A failing camera is opened again.
            handleCameraError();
        }
    }

    /** A scene change keeps the chosen picture size. */
    public void updatePhotoSize() {
        // Runs only when a size has been chosen; otherwise the camera keeps its own size.
        if (preferences.getInt("picture_size_w", 0) != 0) {
            try {
                cameraParameters = camera.getParameters();
                cameraParameters.setPictureSize(preferences.getInt("picture_size_w", 0), preferences.getInt("picture_size_h", 0));
                camera.setParameters(cameraParameters);
            } catch (Exception e) {
                handleCameraError();
            }
        }
    }

    public double toDegrees(float radians) {
        return Math.toDegrees(radians);
    }

    /*****************************************************************************
     * Device orientation
     ****************************************************************************/

    /**
     * The accelerometer and the compass give the phone's posture: its roll picks the orientation
     * a shot is turned by. While the phone points steeply up or down the last orientation stays,
     * and after a change the next one waits until ClearBusyFlagRunnable runs.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are dropped while the screen is paused or not yet registered.
        if (sensorPaused) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied, because the framework reuses the values array for later events.
            gravityValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagneticValues = event.values.clone();
        }
        // Nothing is computed until one reading of each sensor is held.
        if (gravityValues == null || geomagneticValues == null) {
            return;
        }
        // Both run here in this order, before orientationValues and steepTilt are read below.
        new OrientationUpdater(this).run();
        new UpdateTiltFlagRunnable(this).run();
        if (isGyroOn) {
            // The level: the line keeps to the plumb line as the phone rolls, and the marker shows
            // the horizon, off the circle's centre along the line as the phone leans back or forward.
            float roll = orientationValues[2];
            // For example, with a 200 px circle, a 40 px marker and a pitch of 30 degrees, the
            // lean is 0.5 * 160 / 2 = 40 px.
            float lean = (float) Math.sin(orientationValues[1]) * (gyroCircle.getWidth() - gyroIndicator.getWidth()) / 2;
            gyroLineView.setRotation((float) -toDegrees(roll));
            // At roll 0 the marker moves (0, -40); at a roll of 90 degrees it moves (-40, about
            // 0).
            gyroIndicator.setTranslationX(-lean * (float) Math.sin(roll));
            gyroIndicator.setTranslationY(-lean * (float) Math.cos(roll));
        }
        // The level still moves, but the orientation holds during a steep tilt and during the 300
        // ms after a change.
        if (steepTilt || orientationChangePending) {
            return;
        }
        double roll = toDegrees(orientationValues[2]);
        OrientationDetailType type;
        // For example, a roll of 30 gives upright portrait, -60 gives LAND_RIGHT_TOP, 100 gives
        // LAND_LEFT_TOP, and 170 or -170 gives PORT_TOP_TOP. Exactly 45 falls to LAND_LEFT_TOP,
        // -45 to LAND_RIGHT_TOP, and plus or minus 135 to PORT_TOP_TOP.
        if (roll > -45 && roll < 45) {
            type = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
        } else if (roll <= -45 && roll > -135) {
            type = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
        } else if (roll >= 45 && roll < 135) {
            type = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP;
        } else {
            type = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
        }
        // Only a real change stores the new type and posts the 300 ms hold.
        if (type != orientationDetailType) {
            orientationDetailType = type;
            orientationChangePending = true;
            handler.postDelayed(new ClearBusyFlagRunnable(this), 300);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The posture needs no accuracy: every reading is used as it comes.
    }
}

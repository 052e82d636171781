package com.renravan.mycamera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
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
import com.renravan.mycamera.callback2.SenaryPhotoDeleter;
import com.renravan.mycamera.callback2.ShutterSoundLoader;
import com.renravan.mycamera.callback2.TertiaryPhotoDeleter;
import com.renravan.mycamera.controls.DeleteDialogClickListener;
import com.renravan.mycamera.controls.SettingsClickListener;
import com.renravan.mycamera.controls.ShootClickListener;
import com.renravan.mycamera.controls.ShutterDragListener;
import com.renravan.mycamera.controls.ShutterLongClickListener;
import com.renravan.mycamera.controls.TimerAnimatorListener;
import com.renravan.mycamera.photo.FlashToggleTask;
import com.renravan.mycamera.photo.ShotTimerTask;
import com.renravan.mycamera.util.CameraDirResolver;
import com.renravan.mycamera.util.OrientationDetailType;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.cg;

/**
 * The camera screen: live preview, shutter, focus, zoom and exposure, the 20 shot slots and
 * the review of a shot. The other parts of the app reach its state through the public fields
 * and methods below; several of them know one view or object under names of their own.
 */
public class MainActivity extends Activity {

    /** Time between the shots of a burst, in milliseconds. */
    private static final int BURST_INTERVAL = 300;

    /** The "camera" preferences; both names are used by the listeners. */
    public SharedPreferences preferences;
    public SharedPreferences prefs;
    public Resources resources;
    public CameraDirResolver storageHelper;

    public Handler handler;
    public String message;
    public String toastMessage;

    /*****************************************************************************
     * Camera
     ****************************************************************************/
    public Camera camera;
    public Camera.Parameters cameraParameters;
    public int cameraCount;
    public int backCameraId = 0;
    public int frontCameraId = 1;
    public boolean isBackFacing = true;
    /** The same facing, as the rotation of the saved pictures reads it. */
    public boolean frontCamera;
    /** The sensor's orientation of the open camera, in degrees. */
    public int rotationOffset;
    public boolean cameraInitialized;
    public Camera.AutoFocusCallback autoFocusCallback;
    public Camera.AutoFocusCallback focusCallback;
    public Camera.AutoFocusCallback focusCallbackTouch;
    public Camera.ShutterCallback shutterCallback;
    public Camera.PictureCallback pictureCallback;
    public Camera.PictureCallback jpegCallback;
    public Camera.PictureCallback pictureCallbackTouch;
    public Camera.PictureCallback repeatPictureCallback;

    /*****************************************************************************
     * Preview
     ****************************************************************************/
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public boolean surfaceInitialized;
    public int surfaceWidth;
    public int surfaceHeight;
    public ArrayList<Camera.Size> supportedPreviewSizes;
    public Camera.Size selectedPreviewSize;
    public int previewWidth;
    public int previewHeight;
    public int previousPreviewWidth;
    public int previousPreviewHeight;
    public int screenWidth;
    public int screenHeight;
    public boolean previewHeldForReview;
    public boolean previewSuspended;

    /** The preview through the GPU filter: the beauty filter on the back camera. */
    public GLSurfaceView glSurfaceView;
    public GPUImage previewRenderer;
    public GPUImage photoFilter;
    public cg gpuFilter;
    public boolean filterEnabled;

    /*****************************************************************************
     * Zoom, exposure and focus
     ****************************************************************************/
    public SeekBar zoomSeekBar;
    public SeekBar exposureSeekBar;
    public View zoomBadge;
    public View exposureLayout;
    public View exposureBarLayout;
    public View progressFadeView;
    public View fadeOverlay;
    public boolean fadeEnabled = true;
    public boolean hideSeekBarsAtStart;
    public AlphaAnimation alphaAnimation;
    public AlphaAnimation fadeAnimation;
    public int zoomLevel;
    public int exposureValue;
    public boolean zoomTracking;
    public boolean isExposureMoving;
    public Runnable hideZoomRunnable;
    public Runnable exposureHideRunnable;

    public ImageView focusIndicator;
    public float focusPivotX;
    public float focusPivotY;
    public List<Camera.Area> focusAreas;
    /** A touch focus holds: the next shot needs no autofocus of its own. */
    public boolean touchFocusActive;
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
     * Shutter, timer and burst
     ****************************************************************************/
    public View topBar;
    public View bottomBar;
    public View shutterButton;
    public View shutterContainer;
    public View captureButton;
    public View zoomView;
    public View zoomButton;
    public ImageView shutterImage;
    public ImageView galleryButton;
    public ImageView thumbnailView;
    public View videoModeButton;
    public View savingIndicator;
    public View settingsPanel;
    public View settingsLayout;
    public boolean settingsOpen;
    public boolean dragMode;
    public int themeColor;
    public OrientationDetailType orientationDetailType = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
    public OrientationDetailType currentShotSetting = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;

    public boolean takingPicture;
    public boolean capturePending;
    public boolean captureReady;
    public boolean captureBlocked;
    public boolean shutterScaleSkipped;
    public long lastShotTime;

    public boolean timerEnabled;
    public int timerSeconds;
    public int timerCount;
    public boolean timerRunning;
    public boolean timerPending;
    public View timerLayout;
    public View timerOverlay;
    public View timerCircle;
    public TextView timerText;
    public TextView timerTextView;
    public HoloCircularProgressBar timerProgress;
    public Animator progressAnimator;

    /** A burst runs: set by the long press, cleared by the save that ends it. */
    public boolean continuousShooting;
    public boolean burstRunning;
    public int shutterCount;
    public int shutterTapCount;
    public Timer shotTimer;
    public boolean keepTimer;
    public Timer flashTimer;
    public int flashTimerTicks;

    /*****************************************************************************
     * Shot slots and saving
     ****************************************************************************/
    public int shotCount;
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
    public static byte[] firstSaveData, secondSaveData, pictureData, pictureData4, pictureData5,
            pictureData6, pictureData7, pictureData8, pictureData9, pictureData10, pictureData11,
            jpegOne, jpegTwo, jpegThree, jpegFour, pictureData16, pictureData17, pictureData18,
            pictureData19, photoData;
    public static byte[] reviewData1, reviewData2, reviewData3, reviewData4, reviewData5,
            reviewData6, reviewData7, reviewData8, reviewData9, reviewData10, reviewData11,
            reviewData12, reviewData13, reviewData14, reviewData15, reviewData16, reviewData17,
            reviewData18, reviewData19, reviewData20;
    public OrientationDetailType firstSaveOrientation, secondSaveOrientation, orientationListener,
            rotationState4, rotationState5, rotationState6, rotationState7, rotationTracker8,
            rotationTracker9, rotationTracker10, rotationTracker11, rotationOne, rotationTwo,
            rotationThree, rotationFour, rotationState16, rotationState17, rotationState18,
            rotationState19, orientationTracker;
    public Bitmap firstSaveBitmap, secondSaveBitmap, capturedBitmap, picture4, picture5, picture6,
            picture7, photoBitmap8, photoBitmap9, photoBitmap10, photoBitmap11, bitmapOne,
            bitmapTwo, bitmapThree, bitmapFour, pictureBitmap16, pictureBitmap17, pictureBitmap18,
            pictureBitmap19, photoBitmap;
    public String firstSavePath, secondSavePath, savedPicturePath, picturePath4, picturePath5,
            picturePath6, picturePath7, photoPath8, photoPath9, photoPath10, photoPath11, pathOne,
            pathTwo, pathThree, pathFour, picturePath16, picturePath17, picturePath18,
            picturePath19, photoPath;
    public BitmapFactory.Options decodeOptions;
    public Matrix rotationMatrix;
    public Matrix pictureMatrix;
    public Bitmap thumbnailBitmap;
    public Bitmap thumbnail;
    public boolean skipSave;
    public boolean savingInProgress;
    public boolean captureInProgress;
    public boolean saving;
    public boolean inProgress;
    public boolean capturing;
    public int reviewSlotIndex;
    public Runnable afterSaveRunnable;

    /** What SaveImageMetadataTask publishes: the file, its time and where it was taken. */
    public String imagePath;
    public String savedImagePath;
    public long photoTime;
    public Location lastLocation;
    public LocationManager locationManager;

    /*****************************************************************************
     * Review of a shot ("check shoot") and its delete
     ****************************************************************************/
    public boolean processing;
    public Bitmap firstBitmap, firstRotatedBitmap, firstScaledBitmap, firstRotatedScaledBitmap,
            secondBitmap, secondRotatedBitmap, secondScaledBitmap, secondRotatedScaledBitmap,
            firstPhoto, firstPhotoRotated, firstPhotoScaled, firstPhotoRotatedScaled, secondPhoto,
            secondPhotoRotated, secondPhotoScaled, secondPhotoRotatedScaled, thirdPhoto,
            thirdPhotoRotated, thirdPhotoScaled, thirdPhotoRotatedScaled, fourthPhoto,
            fourthPhotoRotated, fourthPhotoScaled, fourthPhotoRotatedScaled, photoBitmap1,
            rotatedPhotoBitmap1, scaledPhotoBitmap1, scaledRotatedPhotoBitmap1, photoBitmap2,
            rotatedPhotoBitmap2, scaledPhotoBitmap2, scaledRotatedPhotoBitmap2, photoBitmap3,
            rotatedPhotoBitmap3, scaledPhotoBitmap3, scaledRotatedPhotoBitmap3, photoBitmap4,
            rotatedPhotoBitmap4, scaledPhotoBitmap4, scaledRotatedPhotoBitmap4, reviewBitmap11,
            rotatedReviewBitmap11, scaledReviewBitmap11, scaledRotatedReviewBitmap11,
            reviewBitmap12, rotatedReviewBitmap12, scaledReviewBitmap12,
            scaledRotatedReviewBitmap12, thirdBitmap, thirdRotatedBitmap, thirdScaledBitmap,
            thirdRotatedScaledBitmap, fourthBitmap, fourthRotatedBitmap, fourthScaledBitmap,
            fourthRotatedScaledBitmap, matriceInitiale, matriceComparaison, matriceReduite,
            matriceComparaisonReduite, matriceInitialex, matriceComparaisonx, matriceReduitex,
            matriceComparaisonReduitex, matriceInitialexx, matriceComparaisonxx, matriceReduitexx,
            matriceComparaisonReduitexx, matriceInitialexxx, matriceComparaisonxxx,
            matriceReduitexxx, matriceComparaisonReduitexxx, reviewBitmap19, firstExtraBitmap,
            scaledReviewBitmap19, firstExtraScaled, reviewBitmap20, secondExtraBitmap,
            scaledReviewBitmap20, secondExtraScaled;
    public View reviewLayout;
    public View overlayView;
    public View firstPaneFrame, previewLayout, firstPanelProgress, previewPanel, previewContainer,
            loadingContainer;
    public View secondPaneFrame, rotatedPreviewLayout, secondPanelProgress, rotatedPreviewPanel;
    public ImageView firstPaneImage, previewImage, firstPanelImage, photoImageView;
    public ImageView secondPaneImage, rotatedPreviewImage, secondPanelImage, comparisonImage,
            extraImageView;
    public View firstPaneOverlay, previewProgress, firstPanelOverlay, progressView, loadingOverlay;
    public View secondPaneOverlay, rotatedPreviewProgress, secondPanelOverlay;
    public View firstPaneFirstButton, previewFirstButton, firstPanelButton1, previewSaveButton,
            firstPreviewButton, photoButton1;
    public View firstPaneSecondButton, previewSecondButton, firstPanelButton2, previewShareButton,
            secondPreviewButton, photoButton2;
    public View firstPaneThirdButton, previewThirdButton, firstPanelButton3, previewEditButton,
            thirdPreviewButton, photoButton3;
    public View firstPaneFourthButton, previewFourthButton, firstPanelButton4, previewDeleteButton,
            fourthPreviewButton, photoButton4;
    public View secondPaneFirstButton, rotatedPreviewFirstButton, secondPanelButton1,
            rotatedPreviewSaveButton, firstComparisonButton, extraButton1;
    public View secondPaneSecondButton, rotatedPreviewSecondButton, secondPanelButton2,
            rotatedPreviewShareButton, secondComparisonButton, extraButton2;
    public View secondPaneThirdButton, rotatedPreviewThirdButton, secondPanelButton3,
            rotatedPreviewEditButton, thirdComparisonButton, extraButton3;
    public View secondPaneFourthButton, rotatedPreviewFourthButton, secondPanelButton4,
            rotatedPreviewDeleteButton, fourthComparisonButton, extraButton4;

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
    public int deleteMode;
    public int itemCount;
    public boolean panelAnimating;
    public boolean galleryOpen;
    public boolean photoSizeOpen;
    public boolean modeSwitchLocked;
    public boolean photo1Flag, photo2Flag, photo3Flag, photo4Flag, photo5Flag, photo6Flag,
            photo7Flag, photo8Flag, photo9Flag, photo10Flag, photo11Flag, photo12Flag, photo13Flag,
            photo14Flag, photo15Flag, photo16Flag, photo17Flag, photo18Flag, photo19Flag,
            photo20Flag;
    public String path1, path2, path3, path4, path5, path6, path7, path8, path9, path10, path11,
            path12, path13, path14, path15, path16, path17, path18, path19, path20;
    public boolean selected1, selected2, selected3, selected4, selected5, selected6, selected7,
            selected8, selected9, selected10, selected11, selected12, selected13, selected14,
            selected15, selected16, selected17, selected18, selected19, selected20;

    /** What the slot deleters work on. */
    public File photoFile;
    public File currentFile;
    public String photoPath1, photoPath2, photoPath3, photoPath4, photoPath5, photoPath6,
            photoPath7, photoPath12, lastPhotoPath, recentPhotoPath, deletePath1, deletePath2,
            deletePath3, deletePath4, deletePath5, deletePath6;
    public Bitmap photoBitmap5, photoBitmap6, photoBitmap7, photoBitmap12, thumbnailBitmap1,
            thumbnailBitmap2, thumbnailBitmap3, thumbnailBitmap4, thumbnailBitmap5,
            thumbnailBitmap6, thumbnailBitmap7, thumbnailBitmap8, thumbnailBitmap9,
            thumbnailBitmap10, thumbnailBitmap11, thumbnailBitmap12, previewBitmap1, previewBitmap2,
            previewBitmap3, previewBitmap4, previewBitmap5, previewBitmap6, previewBitmap7,
            previewBitmap8, previewBitmap9, previewBitmap10, previewBitmap11, previewBitmap12,
            lastPhotoBitmap, lastPhotoPreview, lastPhotoThumb, recentPhotoBitmap,
            recentPhotoPreview, recentPhotoThumb, primaryBitmapA, primaryBitmapB, primaryBitmapC,
            secondaryBitmapA, secondaryBitmapB, secondaryBitmapC, tertiaryBitmapA, tertiaryBitmapB,
            tertiaryBitmapC, quaternaryBitmapA, quaternaryBitmapB, quaternaryBitmapC,
            quinaryBitmapA, quinaryBitmapB, quinaryBitmapC, senaryBitmapA, senaryBitmapB,
            senaryBitmapC;
    public boolean previewShown1, previewShown2, previewShown3, previewShown4, previewShown5,
            previewShown6, previewShown7, previewShown8, previewShown9, previewShown10,
            previewShown11, previewShown12, lastPhotoLoaded, recentPhotoLoaded, photo15Reset,
            photo16Reset, photo17Reset, photo18Reset, photo19Reset, photo20Reset;
    public static byte[] currentPhoto1, currentPhoto2, currentPhoto3, currentPhoto4, currentPhoto5,
            currentPhoto6, currentPhoto7, currentPhoto8, currentPhoto9, currentPhoto10,
            currentPhoto11, currentPhoto12, lastPhoto, recentPhoto, primaryPhoto, secondaryPhoto,
            tertiaryPhoto, quaternaryPhoto, quinaryPhoto, senaryPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("camera", MODE_PRIVATE);
        prefs = preferences;
        resources = getResources();
        storageHelper = new CameraDirResolver(this);
        handler = new Handler();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        themeColor = preferences.getInt("theme_color", 1);
        timerSeconds = preferences.getInt("shoot_timer", 0);
        timerEnabled = timerSeconds != 0;
        dragMode = preferences.getBoolean("shutter_moving", false);

        setContentView(R.layout.activity_main);
        bindViews();

        hideZoomRunnable = new FadeInViewRunnable(this);
        exposureHideRunnable = new FadeAnimationStarter(this);
        afterSaveRunnable = new ClearPendingStateRunnable(this);
        autoFocusCallback = new FocusResultCallback(this);
        focusCallback = new ShutterFocusCallback(this);
        focusCallbackTouch = focusCallback;
        pictureCallback = new PhotoTakenCallback(this);
        jpegCallback = pictureCallback;
        pictureCallbackTouch = pictureCallback;
        repeatPictureCallback = pictureCallback;
        // The sensor is being exposed: no second shot starts until the bytes have arrived.
        shutterCallback = () -> {
            takingPicture = true;
            capturePending = true;
        };

        decodeOptions = new BitmapFactory.Options();
        // The beauty filter runs on the back camera only; it decodes pictures at half size.
        if (preferences.getInt("filter", 1) == 2) {
            gpuFilter = new cg(this);
            decodeOptions.inSampleSize = 2;
        }
        setUpGpuImage();

        installShutterListeners();
        View.OnTouchListener focusTouch = (view, event) -> onPreviewTouch(event);
        surfaceView.setOnTouchListener(focusTouch);
        glSurfaceView.setOnTouchListener(focusTouch);
        SettingsClickListener keepListener = new SettingsClickListener(this);
        firstPaneFirstButton.setOnClickListener(keepListener);
        secondPaneFirstButton.setOnClickListener(keepListener);
        firstPaneFourthButton.setOnClickListener(new DeleteDialogClickListener(this, 1));
        secondPaneFourthButton.setOnClickListener(new DeleteDialogClickListener(this, 2));

        new Thread(new ShutterSoundLoader(this)).start();

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new PreviewSurfaceCallback(this));
    }

    /**
     * Looks up the views. Where the listeners and tasks know a view under several names, each
     * name gets the same view.
     */
    private void bindViews() {
        surfaceView = (SurfaceView) findViewById(R.id.sv_preview);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.gl_preview);
        zoomSeekBar = (SeekBar) findViewById(R.id.sb_zoom);
        exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        exposureBarLayout = findViewById(R.id.ll_exposure);
        focusIndicator = (ImageView) findViewById(R.id.iv_focus);
        // The bars fade in while dragged and back out after release.
        zoomBadge = progressFadeView = zoomSeekBar;
        exposureLayout = fadeOverlay = exposureSeekBar;

        topBar = findViewById(R.id.ll_top);
        bottomBar = findViewById(R.id.ll_bottom);
        shutterButton = shutterContainer = captureButton = zoomView = zoomButton = findViewById(R.id.fl_shutter);
        shutterImage = (ImageView) findViewById(R.id.iv_shutter);
        galleryButton = thumbnailView = (ImageView) findViewById(R.id.iv_gallery);
        videoModeButton = findViewById(R.id.iv_video);
        savingIndicator = findViewById(R.id.pb_saving);
        settingsPanel = settingsLayout = findViewById(R.id.rl_settings);

        timerLayout = findViewById(R.id.fl_timer);
        timerOverlay = findViewById(R.id.v_timer_overlay);
        timerCircle = findViewById(R.id.iv_timer_circle);
        timerText = timerTextView = (TextView) findViewById(R.id.tv_timer);
        timerProgress = (HoloCircularProgressBar) findViewById(R.id.pb_timer);

        reviewLayout = overlayView = findViewById(R.id.rl_review);
        firstPaneFrame = previewLayout = firstPanelProgress = previewPanel = previewContainer = loadingContainer = findViewById(R.id.rl_pane1);
        secondPaneFrame = rotatedPreviewLayout = secondPanelProgress = rotatedPreviewPanel = findViewById(R.id.rl_pane2);
        firstPaneImage = previewImage = firstPanelImage = photoImageView = (ImageView) findViewById(R.id.iv_pane1);
        secondPaneImage = rotatedPreviewImage = secondPanelImage = comparisonImage = extraImageView = (ImageView) findViewById(R.id.iv_pane2);
        firstPaneOverlay = previewProgress = firstPanelOverlay = progressView = loadingOverlay = findViewById(R.id.pb_pane1);
        secondPaneOverlay = rotatedPreviewProgress = secondPanelOverlay = findViewById(R.id.pb_pane2);
        firstPaneFirstButton = previewFirstButton = firstPanelButton1 = previewSaveButton = firstPreviewButton = photoButton1 = findViewById(R.id.bt_pane1_keep);
        firstPaneSecondButton = previewSecondButton = firstPanelButton2 = previewShareButton = secondPreviewButton = photoButton2 = findViewById(R.id.bt_pane1_second);
        firstPaneThirdButton = previewThirdButton = firstPanelButton3 = previewEditButton = thirdPreviewButton = photoButton3 = findViewById(R.id.bt_pane1_third);
        firstPaneFourthButton = previewFourthButton = firstPanelButton4 = previewDeleteButton = fourthPreviewButton = photoButton4 = findViewById(R.id.bt_pane1_delete);
        secondPaneFirstButton = rotatedPreviewFirstButton = secondPanelButton1 = rotatedPreviewSaveButton = firstComparisonButton = extraButton1 = findViewById(R.id.bt_pane2_keep);
        secondPaneSecondButton = rotatedPreviewSecondButton = secondPanelButton2 = rotatedPreviewShareButton = secondComparisonButton = extraButton2 = findViewById(R.id.bt_pane2_second);
        secondPaneThirdButton = rotatedPreviewThirdButton = secondPanelButton3 = rotatedPreviewEditButton = thirdComparisonButton = extraButton3 = findViewById(R.id.bt_pane2_third);
        secondPaneFourthButton = rotatedPreviewFourthButton = secondPanelButton4 = rotatedPreviewDeleteButton = fourthComparisonButton = extraButton4 = findViewById(R.id.bt_pane2_delete);

        deleteDialog = findViewById(R.id.rl_delete_dialog1);
        deleteDialogAlt = findViewById(R.id.rl_delete_dialog2);
        deleteTitleView = (TextView) findViewById(R.id.tv_delete_title1);
        deleteTitleAltView = (TextView) findViewById(R.id.tv_delete_title2);
        deleteCancelView = findViewById(R.id.bt_delete_cancel1);
        deleteCancelAltView = findViewById(R.id.bt_delete_cancel2);
        deleteConfirmView = findViewById(R.id.bt_delete_confirm1);
        deleteConfirmAltView = findViewById(R.id.bt_delete_confirm2);

        shutterImage.setImageResource(getResources().getIdentifier("@drawable/main_shutter_" + themeColor, "drawable", getPackageName()));
    }

    /**
     * The shutter the settings choose: a tap shoots, or with "shutter_moving" the shutter can be
     * dragged and a tap on it shoots; a long press takes a burst when "continuous_shoot" is set.
     */
    private void installShutterListeners() {
        if (dragMode) {
            shutterButton.setOnTouchListener(new ShutterDragListener(this));
            // The place the shutter was last dragged to.
            if (preferences.contains("portrait_shutter_X")) {
                shutterButton.setX(preferences.getFloat("portrait_shutter_X", 0));
                shutterButton.setY(preferences.getFloat("portrait_shutter_Y", 0));
            }
        } else {
            shutterButton.setOnClickListener(new ShootClickListener(this));
        }
        if (preferences.getInt("continuous_shoot", 0) != 0 && isBackFacing) {
            shutterButton.setOnLongClickListener(new ShutterLongClickListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is open before the surface comes back, so the surface callback can show it.
        if (camera == null) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
            camera = Camera.open(isBackFacing ? backCameraId : frontCameraId);
        } catch (Exception e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.string_msg_not_open_camera), Toast.LENGTH_LONG).show();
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
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraInitialized = false;
    }

    /**
     * Recovers from a camera that no longer answers: it is released and opened again, so the
     * caller finds camera and cameraParameters valid afterwards.
     */
    public void handleCameraError() {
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
            info.orientation = isBackFacing ? 90 : 270;
        }
        rotationOffset = info.orientation;
        frontCamera = !isBackFacing;
        cameraParameters = camera.getParameters();
        // The picture size chosen in the settings; the camera's own until one is chosen.
        if (preferences.getInt("picture_size_w", 0) != 0) {
            cameraParameters.setPictureSize(preferences.getInt("picture_size_w", 0), preferences.getInt("picture_size_h", 0));
            camera.setParameters(cameraParameters);
        }
        selectedPreviewSize = choosePreviewSize(cameraParameters);
        previewWidth = selectedPreviewSize.width;
        previewHeight = selectedPreviewSize.height;
        if (surfaceInitialized) {
            setPreviewSize();
        }
    }

    /**
     * The largest preview size with the picture's aspect ratio, or the largest one.
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        Camera.Size picture = parameters.getPictureSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            if (size.width * picture.height == size.height * picture.width
                    && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    /**
     * Gives the camera the chosen preview size, fits the surface to it and starts the preview,
     * through the GPU filter when one is on.
     */
    public void setPreviewSize() {
        try {
            camera.stopPreview();
            cameraParameters = camera.getParameters();
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(cameraParameters);
            // The screen stays in portrait, so the landscape sensor image is turned upright.
            camera.setDisplayOrientation(isBackFacing ? rotationOffset : (360 - rotationOffset) % 360);

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.width = screenWidth;
            params.height = screenWidth * previewWidth / previewHeight;
            surfaceView.setLayoutParams(params);
            glSurfaceView.setLayoutParams(params);

            camera.setPreviewDisplay(surfaceHolder);
            if (filterEnabled) {
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                previewRenderer.a(camera);
            } else {
                camera.startPreview();
            }
            cameraInitialized = true;
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Builds the GPU image with the current filter. With a filter the preview and the pictures
     * go through it; without one the plain preview is used.
     */
    public void setUpGpuImage() {
        GPUImage gpuImage = new GPUImage();
        gpuImage.setGLSurfaceView(glSurfaceView);
        gpuImage.a(gpuFilter);
        previewRenderer = gpuImage;
        photoFilter = gpuImage;
        filterEnabled = gpuFilter != null;
        glSurfaceView.setVisibility(filterEnabled ? View.VISIBLE : View.GONE);
    }

    /*****************************************************************************
     * Focus
     ****************************************************************************/

    /**
     * A touch on the preview focuses there: the focus mark shows at the touch, and a tap on the
     * mark returns to continuous focus.
     */
    private boolean onPreviewTouch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || camera == null || focusInProgress || takingPicture) {
            return true;
        }
        int size = Math.min(surfaceView.getWidth(), surfaceView.getHeight()) / 4;
        focusPivotX = event.getX();
        focusPivotY = event.getY();
        focusIndicator.setImageResource(R.drawable.focus_normal);
        focusIndicator.setTranslationX(event.getX() - focusIndicator.getWidth() / 2f);
        focusIndicator.setTranslationY(event.getY() - focusIndicator.getHeight() / 2f);
        focusIndicator.setVisibility(View.VISIBLE);
        focusIndicator.setEnabled(true);
        focusIndicator.setOnClickListener(view -> handler.post(new ResetCameraFocusRunnable(this)));

        // The touch turned into the camera's -1000..1000 area space (the preview is turned by 90).
        int x = (int) (event.getY() / surfaceView.getHeight() * 2000 - 1000);
        int y = (int) ((1 - event.getX() / surfaceView.getWidth()) * 2000 - 1000);
        int half = size * 1000 / Math.max(1, surfaceView.getWidth());
        Rect area = new Rect(Math.max(-1000, x - half), Math.max(-1000, y - half), Math.min(1000, x + half), Math.min(1000, y + half));
        focusAreas = new ArrayList<>();
        focusAreas.add(new Camera.Area(area, 1000));
        try {
            cameraParameters = camera.getParameters();
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (cameraParameters.getMaxNumFocusAreas() > 0) {
                cameraParameters.setFocusAreas(focusAreas);
            }
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            handleCameraError();
        }
        touchFocusActive = true;
        focusInProgress = true;
        handler.post(new AutoFocusRunnable(this));
        return true;
    }

    /**
     * Drops the touch focus area and its mark, before continuous focus is restored.
     */
    public void resetFocusArea() {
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
        return camera != null && cameraInitialized && !previewHeldForReview && shotCount < 20;
    }

    /**
     * Animates the timer ring to the given progress; TimerAnimatorListener counts the seconds
     * down and takes the picture at the end.
     */
    public void animateProgress(HoloCircularProgressBar bar, Animator.AnimatorListener listener, float progress, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(bar.getProgress(), progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.addListener(new TimerAnimatorListener(this, bar, progress));
        if (listener != null) {
            animator.addListener(listener);
        }
        progressAnimator = animator;
        animator.start();
    }

    /** The countdown's shot is taken: the ring goes back to empty. */
    public void onTimerFinished() {
        handler.post(new ResetProgressRunnable(this));
    }

    /**
     * Each shot that reaches a slot: the slot count is refreshed, and a burst goes on until it
     * has its "continuous_shoot" count of shots.
     */
    public void onShotQueued() {
        updateShotCounter();
        if (continuousShooting) {
            if (shutterCount == 0) {
                startBurstFlash();
            }
            shutterCount++;
            if (shutterCount < preferences.getInt("continuous_shoot", 0)) {
                shotTimer = new Timer();
                shotTimer.schedule(new ShotTimerTask(this), BURST_INTERVAL);
            }
        }
    }

    /**
     * A burst shoots without flash; FlashToggleTask gives the flash back once the burst is over.
     */
    private void startBurstFlash() {
        try {
            cameraParameters = camera.getParameters();
            if (cameraParameters.getSupportedFlashModes() != null
                    && cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
            }
        } catch (Exception e) {
            handleCameraError();
        }
        flashTimerTicks = 0;
        flashTimer = new Timer();
        flashTimer.schedule(new FlashToggleTask(this), BURST_INTERVAL, BURST_INTERVAL);
    }

    /** The burst's timer is due: ShotTimerTask shoots while the burst runs. */
    public boolean isTimerShooting() {
        return continuousShooting;
    }

    /** Takes the burst's next picture; called from the timer's thread. */
    public void takePicture() {
        runOnUiThread(() -> {
            if (camera != null && !takingPicture) {
                try {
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
        updateShotCounter();
        return shotCount == 0;
    }

    /** A new file in the camera folder the "save" setting chooses, named by the time. */
    public String createOutputPath() {
        String dir = preferences.getInt("save", 2) == 1 ? storageHelper.getCameraDir() : storageHelper.getDefaultDir();
        new File(dir).mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "IMG_" + name + "_" + i + ".jpg");
        }
        return file.getPath();
    }

    /** Writes the picture as a JPEG. */
    public void saveBitmap(Bitmap bitmap, String path, String kind) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /** Publishes a written picture: its EXIF and its MediaStore row. */
    public void addToGallery(String path) {
        imagePath = path;
        photoTime = System.currentTimeMillis();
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
        boolean turned = setting == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP
                || setting == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
        firstPaneFrame.setVisibility(turned ? View.GONE : View.VISIBLE);
        secondPaneFrame.setVisibility(turned ? View.VISIBLE : View.GONE);
    }

    /** Shows the review of the shot in reviewSlotIndex; its delete acts on that slot. */
    public void showShotReview() {
        deleteMode = reviewSlotIndex;
        setReviewFlag(reviewSlotIndex, true);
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
            if (itemCount > 0) {
                reviewLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        reviewLayout.setVisibility(View.GONE);
        deleteDialogShown = false;
        refreshDeletePanel();
        firstPaneImage.setImageDrawable(null);
        secondPaneImage.setImageDrawable(null);
        setReviewFlag(reviewSlotIndex, false);
        previewHeldForReview = false;
        updateCaptureControls();
        try {
            if (filterEnabled) {
                previewRenderer.a(camera);
            } else {
                camera.startPreview();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void setReviewFlag(int slot, boolean on) {
        switch (slot) {
            case 1: photo1Flag = on; break;
            case 2: photo2Flag = on; break;
            case 3: photo3Flag = on; break;
            case 4: photo4Flag = on; break;
            case 5: photo5Flag = on; break;
            case 6: photo6Flag = on; break;
            case 7: photo7Flag = on; break;
            case 8: photo8Flag = on; break;
            case 9: photo9Flag = on; break;
            case 10: photo10Flag = on; break;
            case 11: photo11Flag = on; break;
            case 12: photo12Flag = on; break;
            case 13: photo13Flag = on; break;
            case 14: photo14Flag = on; break;
            case 15: photo15Flag = on; break;
            case 16: photo16Flag = on; break;
            case 17: photo17Flag = on; break;
            case 18: photo18Flag = on; break;
            case 19: photo19Flag = on; break;
            case 20: photo20Flag = on; break;
        }
    }

    /**
     * A reviewed slot's photo is saved and published: its path is kept for the review's delete.
     */
    public void handlePhoto(int slot, String path) {
        switch (slot) {
            case 1: path1 = path; break;
            case 2: path2 = path; break;
            case 3: path3 = path; break;
            case 4: path4 = path; break;
            case 5: path5 = path; break;
            case 6: path6 = path; break;
            case 7: path7 = path; break;
            case 8: path8 = path; break;
            case 9: path9 = path; break;
            case 10: path10 = path; break;
            case 11: path11 = path; break;
            case 12: path12 = path; break;
            case 13: path13 = path; break;
            case 14: path14 = path; break;
            case 15: path15 = path; break;
            case 16: path16 = path; break;
            case 17: path17 = path; break;
            case 18: path18 = path; break;
            case 19: path19 = path; break;
            case 20: path20 = path; break;
        }
        refreshUi();
    }

    /**
     * Deletes a slot's photo: its MediaStore row through the slot's deleter, then the file, and
     * closes the review.
     */
    public void deleteItem(int slot, String path) {
        Runnable deleter;
        switch (slot) {
            case 1: photoPath1 = path; deleter = new DeletePhotoTask1(this); break;
            case 2: photoPath2 = path; deleter = new DeletePhotoTask2(this); break;
            case 3: photoPath3 = path; deleter = new DeletePhotoTask3(this); break;
            case 4: photoPath4 = path; deleter = new DeletePhotoTask4(this); break;
            case 5: photoPath5 = path; deleter = new DeletePhotoTask5(this); break;
            case 6: photoPath6 = path; deleter = new DeletePhotoTask6(this); break;
            case 7: photoPath7 = path; deleter = new DeletePhotoTask7(this); break;
            case 8: photoPath8 = path; deleter = new DeletePhotoTask8(this); break;
            case 9: photoPath9 = path; deleter = new DeletePhotoTask9(this); break;
            case 10: photoPath10 = path; deleter = new DeletePhotoTask10(this); break;
            case 11: photoPath11 = path; deleter = new DeletePhotoTask11(this); break;
            case 12: photoPath12 = path; deleter = new DeletePhotoTask12(this); break;
            case 13: lastPhotoPath = path; deleter = new DeleteLastPhoto(this); break;
            case 14: recentPhotoPath = path; deleter = new DeleteRecentImage(this); break;
            case 15: deletePath1 = path; deleter = new PrimaryPhotoDeleter(this); break;
            case 16: deletePath2 = path; deleter = new SecondaryPhotoDeleter(this); break;
            case 17: deletePath3 = path; deleter = new TertiaryPhotoDeleter(this); break;
            case 18: deletePath4 = path; deleter = new QuaternaryPhotoDeleter(this); break;
            case 19: deletePath5 = path; deleter = new QuinaryPhotoDeleter(this); break;
            case 20: deletePath6 = path; deleter = new SenaryPhotoDeleter(this); break;
            default: return;
        }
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
    public void refreshUi() {
        itemCount = countSet(photo1Flag, photo2Flag, photo3Flag, photo4Flag, photo5Flag, photo6Flag,
                photo7Flag, photo8Flag, photo9Flag, photo10Flag, photo11Flag, photo12Flag,
                photo13Flag, photo14Flag, photo15Flag, photo16Flag, photo17Flag, photo18Flag,
                photo19Flag, photo20Flag);
    }

    /** The settings cover the screen, so no overlay shows over them. */
    public boolean isFullscreen() {
        return settingsOpen || galleryOpen;
    }

    /** Shows the delete dialog over the pane the review uses. */
    public void refreshDeletePanel() {
        boolean turned = secondPaneFrame.getVisibility() == View.VISIBLE;
        deleteDialog.setVisibility(deleteDialogShown && !turned ? View.VISIBLE : View.GONE);
        deleteDialogAlt.setVisibility(deleteDialogShown && turned ? View.VISIBLE : View.GONE);
    }

    /** Completes a pending dismiss: the delete dialog closes. */
    public void dismissPendingState() {
        deleteDialogShown = false;
        refreshDeletePanel();
    }

    /** Closes the settings menu. */
    public void closeSettingsPanel() {
        settingsPanel.setVisibility(View.GONE);
        settingsOpen = false;
    }
}

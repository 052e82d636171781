package com.renravan.mycamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.renravan.mycamera.callback.FocusResultCallback;
import com.renravan.mycamera.callback.PreviewSurfaceCallback;
import com.renravan.mycamera.callback2.ShutterSoundLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen: live preview with its zoom and exposure bars. The other parts of the app
 * reach its state through the public fields and methods below.
 */
public class MainActivity extends Activity {

    /** The "camera" preferences; both names are used by the listeners. */
    public SharedPreferences preferences;
    public SharedPreferences prefs;

    public Handler handler;

    /*****************************************************************************
     * Camera
     ****************************************************************************/
    public Camera camera;
    public Camera.Parameters cameraParameters;
    public Camera.Parameters cameraParams;
    public int cameraCount;
    public int backCameraId = 0;
    public int frontCameraId = 1;
    public boolean isBackFacing = true;
    /** The sensor's orientation of the open camera, in degrees. */
    public int rotationOffset;
    public boolean cameraInitialized;
    public Camera.AutoFocusCallback autoFocusCallback;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("camera", MODE_PRIVATE);
        prefs = preferences;
        handler = new Handler();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        setContentView(R.layout.activity_main);

        surfaceView = (SurfaceView) findViewById(R.id.sv_preview);
        zoomSeekBar = (SeekBar) findViewById(R.id.sb_zoom);
        exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        exposureBarLayout = findViewById(R.id.ll_exposure);
        focusIndicator = (ImageView) findViewById(R.id.iv_focus);
        // The bars fade in while dragged and back out after release.
        zoomBadge = zoomSeekBar;
        progressFadeView = zoomSeekBar;
        exposureLayout = exposureSeekBar;
        fadeOverlay = exposureSeekBar;

        hideZoomRunnable = new FadeInViewRunnable(this);
        exposureHideRunnable = new FadeAnimationStarter(this);
        autoFocusCallback = new FocusResultCallback(this);

        new Thread(new ShutterSoundLoader(this)).start();

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new PreviewSurfaceCallback(this));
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
     * Gives the camera the chosen preview size, fits the surface to it and starts the preview.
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

            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            cameraInitialized = true;
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * After a touch focus is reset, no focus success is held any longer.
     */
    public void onFocusReset() {
        focusSucceeded = false;
    }
}

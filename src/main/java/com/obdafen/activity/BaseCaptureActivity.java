/*
 * Runs a document-capture camera screen on the legacy android.hardware.Camera API, through the
 * CameraManager singleton, and saves the shot as a PNG in the app's external cache. When the
 * surface is created, message 10004 reaches uiHandler, whose startPreview opens the camera,
 * creates a CaptureHandler and asks it for frames. onPreviewFrame analyses each buffer with HSPrep
 * for sharpness and an optional four-corner outline, then sends requestPreview or idle back to
 * that handler. A shutter tap, or a 10010 message scheduled after three detections in a row, calls
 * takePicture; pictureCallback decodes the JPEG into capturedBitmap and starts a worker thread
 * running startCapture, which passes control back through uiHandler messages to corner correction
 * and saveCurrentCapture. The main thread and that worker share plain fields: captureStatus (0
 * live, 10 shooting, 20 decoded) and captureStage decide which step may run, and capturedBitmap is
 * recycled and replaced along the way.
 */
package com.obdafen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obdafen.eris.HSPrep;
import com.obdafen.view.CommonTextView;

import app.ids.ColorIds;
import app.ids.DimenIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.Logger;
import app.ids.MessageCodes;

import app.capture.CaptureHandler;
import app.capture.OverlayView;
import app.capture.SoundPlayer;

import app.callback2.UriCallback;

import gallery.GalleryPicker;

import camera.CameraManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import callback.BackListener;
import callback.CaptureCallback;
import callback.ResultListener;

import org.jetbrains.annotations.NotNull;

public class BaseCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Diagnostic text rebuilt on every analysed frame: onPreviewFrame resets it to "IPP: " and
     * processPreviewFrame and onPreviewFrame append focus, confidence and timing values.
     */
    public static String debugInfo;
    /**
     * File URI from createOutputFile, set in onCreate only when the intent carries no
     * "extra_image_path"; its path then becomes imagePath.
     */
    public static Uri captureUri;
    private static final String TAG = BaseCaptureActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this activity. resumeCamera sets it true and
     * onPause sets it false; openCamera stops retrying and processPreviewFrame skips frames once
     * it turns false.
     */
    public static boolean cameraReady = false;
    /**
     * Shared static scratch written by processPreviewFrame, startCapture and drawFocusOverlay:
     * width and height take screenSize, and scale is the status-bar factor height / (height -
     * statusBarHeight).
     */
    public static FocusMetrics focusMetrics = new FocusMetrics();
    /**
     * Target image path, from the "extra_image_path" extra or from captureUri;
     * ensureExternalStorageDir uses its parent directory.
     */
    public static String imagePath = "";
    /**
     * Plain non-final ints compared by value in setCaptureState; only STATE_CLEAR,
     * STATE_SHOW_PREVIEW and STATE_SHOW_CAPTURE cause any action there.
     */
    public static int STATE_NONE = 0;
    public static int STATE_CLEAR = 1;
    public static int STATE_SHOW_PREVIEW = 2;
    public static int STATE_SHOW_CAPTURE = 3;
    public static int STATE_PROCESSING = 4;
    public static int STATE_DONE = 5;
    public int focusFrameCount;
    /**
     * Set to -1 in onStart, then passed to SoundPool.play by shutterCallback and to stop in
     * onDestroy.
     */
    private int shutterSoundId;
    public int pendingFocusCount;
    /**
     * Recreated in onStart (the old pool is released first) with six streams on STREAM_SYSTEM, and
     * released in onDestroy.
     */
    private SoundPool soundPool;
    private SoundPool soundPoolAux;
    private AudioManager audioManager;
    private SurfaceView surfaceView;
    /**
     * Read from the "extra_cont_capture_mode" extra; true when the extra is absent.
     */
    private boolean continuousCapture;
    private CommonTextView leftModeText;
    private CommonTextView rightModeText;
    public ImageView shutterButton;
    private ImageView flashButton;
    private ConstraintLayout cameraLayout;
    private View previewContainer;
    private CommonTextView hintText;
    /**
     * Last message given to setHint; onHintClick shows it again when the right mode label is
     * tapped.
     */
    private String hintMessage;
    private CaptureCallback captureCallback;
    /**
     * Created once by startPreview, and set to null by onStart and stopCameraAfter. While it is
     * null, onPreviewFrame and onHeartbeat return at once, and every other sender checks it first.
     */
    private CaptureHandler previewHandler;
    private ResultListener resultListener;
    private BackListener backListener;
    public OverlayView previewView;
    public int focusAreaWidth;
    public int focusAreaHeight;
    /**
     * Zoom level when a pinch began; handlePinchZoom adds the spread-derived step count to this
     * base rather than to the current level.
     */
    private int zoomBase;
    public int maxZoom;
    public int zoomLevel;
    public int lastZoomLevel;
    float density;
    /**
     * Loaded from preferences and then forced to 0 in resumeCamera. When non-zero with
     * captureStatus at 10 or more, preview frames go idle and touches are handled as capture
     * review.
     */
    public int captureModeEnabled = 0;
    public int defaultCount = 1;
    public int zeroCount = 0;
    /**
     * 0 or 1. Message 10004 sets it to 1; onCreate and surfaceDestroyed clear it. resumeCamera
     * starts the preview only at 1, and surfaceCreated posts 10004 only at 0, so an existing
     * surface is not opened twice.
     */
    private int surfaceReady = 0;
    public int lastBitmapIndex = -1;
    public int modeIndex = 0;
    public int focusRetries = 0;
    /**
     * Number of consecutive analysed frames whose detected outline had at least four corners with
     * cornerScore[0] of at least 80; a weaker detection resets it to 0, and reaching 3 with
     * focusEnabled schedules an automatic shot.
     */
    public int consecutiveDetections = 0;
    /**
     * Progress markers set as a shot moves on: 20 picture taken, 10 corners searched, 40 scaled
     * copy made or full correction failed, 50 correction running, 60 correction done.
     */
    public int progressStage = 0;
    /**
     * Created in resumeCamera and released in onPause.
     */
    private SoundPlayer orientationHelper = null;
    /**
     * Full-resolution still from the last shot. pictureCallback creates it, tryCornerCorrection
     * may swap it for the corrected image, and recycleBitmaps recycles it and nulls the field.
     */
    public Bitmap capturedBitmap = null;
    /**
     * Copy at 30 % size that processCaptureResult feeds to the progressive perspective steps; it
     * is recycled when those steps finish.
     */
    private Bitmap scaledBitmap = null;
    /**
     * Latest intermediate perspective frame, written on the worker thread and taken on the main
     * thread by promoteTempBitmap when message 10130 arrives.
     */
    private Bitmap tempBitmap = null;
    private Bitmap resultBitmap = null;
    public Rect previewRect = new Rect(0, 0, 0, 0);
    public Rect focusRect = new Rect(0, 0, 0, 0);
    public Rect meteringRect = new Rect(0, 0, 0, 0);
    public Rect touchRect = new Rect(0, 0, 0, 0);
    /**
     * Layout values OverlayView reads; nothing in this screen sets them, so they keep these
     * defaults.
     */
    public boolean hasLayout = false;
    public int layoutFlags = 0;
    public int hideFlag = 0;
    public Rect rectFull = new Rect(0, 0, 0, 0);
    public int bottomMargin = 0;
    public int frameMargin = 5;
    public int frameInset = 40;
    /**
     * Once true, uiHandler drops every message and the capture steps return early. onDestroy and
     * message 10021 set it; onResume clears it only on the unlocked path.
     */
    public boolean finishing = false;
    public Typeface defaultTypeface = Typeface.DEFAULT;
    public String deviceModel = "";
    public String osVersion = "";
    public boolean paused = false;
    /**
     * Both lists are emptied in onDestroy.
     */
    public ArrayList<String> pendingPaths = new ArrayList<>();
    public ArrayList<String> pendingTags = new ArrayList<>();
    public String emptyText = "";
    public int sourceLang = 0;
    public int langOptMode = 0;
    public int captureLangOpt = 0;
    public int langPairMode = 7;
    public int langDirection = 0;
    public int langTransMode = 7;
    public int dictLangMode = 7;
    /**
     * When false, saveSettings writes nothing.
     */
    public boolean saveEnabled = true;
    public int retryCount = 0;
    public int statusCode = 0;
    public boolean torchOn = false;
    public boolean cornerLocked = false;
    public boolean decoding = false;
    public int warningCount = 0;
    public int hideFlashOption = 0;
    public int selectedIndex = -1;
    public int selectedCount = 0;
    /**
     * Overwritten by updateDisplayMetrics, which orders the two sides by rotation: x is the longer
     * side for angles 0 and 180, the shorter for 90 and 270.
     */
    public Point screenSize = new Point(800, 480);
    public Point maxSize = new Point(2048, 1200);
    public Rect rectTop = new Rect(24, 80, 744, 300);
    public Rect rectMiddle = new Rect(24, 80, 744, 320);
    public Rect rectBottom = new Rect(24, 80, 744, 800);
    public Rect wideGuide = new Rect(32, 62, 917, 280);
    public Rect wideGuideInset = new Rect(100, 62, 917, 280);
    public Rect wideGuideAlt = new Rect(32, 62, 917, 280);
    public Rect wideGuideTall = new Rect(32, 62, 917, 540);
    public Rect narrowGuide = new Rect(10, 62, 470, 280);
    public Rect narrowGuideAlt = new Rect(10, 62, 470, 280);
    public Rect narrowGuideShort = new Rect(20, 62, 460, 250);
    public Rect mediumGuideTall = new Rect(80, 62, 720, 400);
    public Rect mediumGuide = new Rect(20, 62, 720, 280);
    public Rect mediumGuideInset = new Rect(80, 62, 720, 250);
    public Rect mediumGuideShort = new Rect(20, 62, 720, 250);
    public Rect mediumGuideMid = new Rect(20, 62, 720, 360);
    /**
     * Set in the constructor before rightX, bottomY, centerX and centerY are derived from it.
     */
    public Rect narrowGuideCompact;
    public int guideMode;
    /**
     * Stamped by every dispatched touch; onPreviewFrame waits 400 ms after it before analysing,
     * and onHeartbeat compares it with a 120-second idle limit.
     */
    public long lastInteractionTime;
    /**
     * Advanced by startPreview, handleTouch and each accepted corner detection, not by every
     * frame; onHeartbeat reads it for the screen-on timeout.
     */
    public long lastFrameTime;
    public long lastCaptureTime;
    /**
     * Set by handleTouch; checkCaptureDue skips analysis for frames that arrive within 100 ms
     * after it.
     */
    public long lastTapTime;
    public long lastSetupTime;
    public long lastCameraTime;
    /**
     * Counts frames that pass the orientation checks; every twentieth one closes a frame-rate
     * window.
     */
    public int frameCounter;
    public int zeroCounter;
    /**
     * The constructor assigns each of these a distinct power of two; autoDetectMode (128) enables
     * corner detection and torchModeBit (512) marks a torch request in torchFlags.
     */
    public int levelBit2;
    public int levelBit3;
    public int levelBit4;
    public int modeBit0;
    public int modeBit1;
    public int modeBit2;
    public int modeBit3;
    public int modeBit4;
    public int modeBit5;
    public int modeBit6;
    public int autoDetectMode;
    public int modeBit8;
    public int torchModeBit;
    public int modeBit10;
    public int modeBit11;
    public int modeBit12;
    public int defaultTchMode;
    /**
     * OR of the 1024, 2048, 4096 and 8192 bits, 15360 in decimal.
     */
    public int combinedModeMask;
    public int modeBit14;
    public int modeBit15;
    public int modeBit16;
    public int modeBit17;
    public int rightX;
    public int bottomY;
    public int centerX;
    public int centerY;
    public int refWidth;
    public int refHeight;
    /**
     * Starts at 2048, is replaced by defaultTchMode (8192) in onCreate, and is stored under
     * "Tch_Mode" by saveSettings.
     */
    public int tchMode;
    /**
     * Holds two separate bits: torchModeBit means the user asked for the torch, and bit value 1
     * means the flash button is shown selected. onFlashClick assigns the whole field, so turning
     * the torch on first drops bit 1.
     */
    public int torchFlags;
    /**
     * resumeCamera sets it to autoDetectMode, so processPreviewFrame runs corner detection after
     * every resume.
     */
    public int captureMode;
    /**
     * Twenty slots, all filled with the current time in onStart.
     */
    private long[] frameTimes;
    /**
     * Finger positions recorded when a pinch starts, the baseline that later spreads are compared
     * with.
     */
    private int pinchX0;
    private int pinchY0;
    private int pinchX1;
    private int pinchY1;
    public int touchStartX;
    public int touchStartY;
    public int touchLastX;
    public int touchLastY;
    public int touchMoveCount;
    public long startTime;
    public boolean pinchSupported;
    /**
     * Fifteen fixed ratios from 1.0 to 7.5.
     */
    public float[] zoomRatios;
    public int zeroState;
    public int zeroFlag;
    public int historyCapacity;
    public int historyLimit;
    public int thresholdLevel;
    public int bufferBlockSize;
    public int scratchSize;
    public int midLevel;
    public int maxBufferSize;
    /**
     * 512 * 4 = 2048 bytes.
     */
    public byte[] decodeBuffer;
    public int decodeOffset;
    public int decodeLength;
    public byte[] scratchBuffer;
    public int[] focusHistory;
    /**
     * Eight counters; onPreviewFrame sets index 1 to 0 at the start of each frame.
     */
    public int[] frameStats;
    public int frameCountTotal;
    public int frameCountValid;
    public int frameCountSkipped;
    public int detectCount;
    public int missCount;
    public int captureCount;
    public int retakeCount;
    public long sessionStart;
    public long sessionEnd;
    public long sessionDuration;
    public long pinchTime;
    public long pinchStartTime;
    public long lastTouchTime;
    public int tapCount;
    public int pinchPointers;
    public int dragState;
    public int pinchState;
    public int dragDistance;
    public int fontSize;
    /**
     * Mirrors the last setKeepScreenOn call; it starts true, onHeartbeat turns it off after two
     * idle minutes, and the next touch turns it on again.
     */
    private boolean keepScreenOn;
    public int screenState;
    /**
     * Angle in camera terms from getDisplayRotation (90, 0, 270 or 180); it starts at 90 until
     * updateDisplayMetrics runs.
     */
    public int displayRotation;
    /**
     * Starts at 360, which matches neither 0 nor 180, so the first check cannot take the
     * 180-degree flip branch.
     */
    public int lastRotation;
    public int rotationOffset;
    /**
     * 0 is live preview, 10 means takePicture is waiting for the camera, 20 means the still is
     * decoded; 40 and 50 are tested by the touch and flash handlers. Any value of 10 or more
     * blocks the shutter and another takePicture.
     */
    public int captureStatus;
    /**
     * Set by surfaceChanged and startPreview, cleared by applyOrientation; while it is set,
     * checkOrientationChange reorients the preview and the frame is not analysed.
     */
    public boolean rotationPending;
    /**
     * Set when a pinch changes the zoom. It blocks frame analysis and single-finger drag handling
     * until ACTION_UP, or until a new single-finger DOWN more than a second after the last pinch
     * move.
     */
    public boolean pinchActive;
    public int touchLock;
    /**
     * Divides vertical positions in the overlay math; computeStatusBarHeight sets it, and the
     * default is 0.
     */
    public int statusBarHeight;
    public int navBarHeight;
    public int dragX;
    public int dragY;
    /**
     * 1 when CameraManager reports flash at startPreview, otherwise 0; onFlashClick ignores taps
     * while it is 0.
     */
    private int flashSupported;
    /**
     * Non-null only while onResume waits for the device to be unlocked.
     */
    UnlockReceiver unlockReceiver;
    public int startFlag;
    public boolean heartbeatActive;
    public int heartbeatCount;
    public char dotChar;
    public char arrowChar;
    public int iconOffset;
    public int toolbarOffset;
    public int toolbarHeight;
    public volatile int pendingFrames;
    /**
     * Volatile 0/1 flag: 1 while the preview runs, 0 from onPause and stopCameraAfter; handleTouch
     * ignores input while it is 0.
     */
    public volatile int cameraActive;
    public int dictIndex;
    public boolean dictLoaded;
    public int dictCount;
    public int dictVersion;
    /**
     * Frames are not analysed while it is above 0; startPreview resets it to 0.
     */
    private int focusDelay;
    public int textAlign;
    public int textGravity;
    public int textLines;
    public int textOffsetX;
    public int textOffsetY;
    public int textWidth;
    public String resultText;
    public int resultStart;
    public int resultEnd;
    public int curDictType;
    public int langSrc;
    public int langDst;
    public int langAux;
    public volatile int workerState;
    /**
     * 2 when screenSize.x is at least 1200 px at onStart, else 1.
     */
    public int cameraSize;
    public int animDuration;
    public int iconSize;
    public boolean animating;
    public int animStep;
    public int dictTypeId;
    public int cornerCount;
    /**
     * Four (x, y) pairs written by HSPrep, in the pixel space of whichever image was analysed;
     * frameW and frameH record that size.
     */
    public int[] cornerPoints;
    public int[] cornerConfidence;
    public long ipTime;
    /**
     * Index 0 is the detection confidence compared with 80.
     */
    public float[] cornerScore;
    /**
     * Size of the image cornerPoints refers to; drawFocusOverlay draws nothing while either is 0.
     */
    private int frameW;
    private int frameH;
    public boolean captured;
    public int maxRetries;
    public int retryStep;
    public boolean retrying;
    public int networkState;
    public int networkRetry;
    public int networkTemporal;
    public int initDictLang;
    public int dictOption;
    public int dictFlag;
    ByteBuffer frameBuffer;
    ByteBuffer frameBuffer2;
    public boolean cameraOpened;
    private boolean resumedOnce;
    MediaController mediaController;
    /**
     * Partial wake lock held only inside onPause while the camera is being torn down.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * 1 live preview, 2 picture taken (preview frames go idle), 3 screen-size review bitmap built
     * by prepareFocusBitmap, 10 set on touch-up in stage 3, which makes onHeartbeat destroy the
     * surface.
     */
    public int captureStage;
    /**
     * displayRotation at the moment of the shot; it chooses the locked screen orientation and the
     * rotation applied to the decoded JPEG.
     */
    int capturedAngle;
    /**
     * Rotation scaledPreview was built for; prepareFocusBitmap rebuilds the bitmap when this no
     * longer matches.
     */
    int previewAngle;
    private Bitmap scaledPreview;
    /**
     * startCapture calls processCaptureResult only when this is true, otherwise it posts 10112 at
     * once.
     */
    private boolean cornerFound;
    /**
     * Gates the automatic shot: both the scheduling in onPreviewFrame and message 10010 need it.
     */
    private boolean focusEnabled;
    /**
     * Every cache path a save was attempted on; its size gives the index in the next file name.
     */
    private ArrayList<String> savedPaths;
    /**
     * True in panel mode: cameraLayout with the guide frame is visible and pictureCallback crops
     * the shot to that frame.
     */
    private boolean panelVisible;
    /**
     * Remembered visibility of the overlay, applied again by startPreview.
     */
    private boolean previewVisible;
    /**
     * True makes startCapture accept a shot without a strong corner result and makes 10112 save
     * without correction; it also chooses which mode label is highlighted.
     */
    private boolean autoCapture;
    /**
     * External cache directory from onCreate; images go into its "Cache" subfolder.
     */
    private File cacheDir;
    @SuppressLint("HandlerLeak")
    public Handler dispatchHandler;
    @SuppressLint("HandlerLeak")
    public Handler uiHandler;
    public boolean statusBarComputed;
    public int focusCheckCount;
    public int focusValue;
    public int maxFocus;
    public int dctFocus;
    public int maxDct;
    public long focusTimeMs;
    public long detectTimeMs;
    /**
     * Filled by HSPrep on each frame; index 0 is the DCT focus value, and indices 2 and 4 gate
     * corner detection.
     */
    private int[] focusValues;
    /**
     * Makes checkApplicationFlags run only once per instance.
     */
    private boolean flagsChecked;
    /**
     * Start of the current 20-frame timing window; 0 until the first frame.
     */
    long frameIntervalStart;
    /**
     * Consecutive null buffers; the second one in a row releases the camera and reopens it 200 ms
     * later.
     */
    int nullFrames;
    public long lastShotTime;
    private boolean shotPending;

    /**
     * Runs when the camera delivers the JPEG. Old bitmaps are freed and metrics refreshed first,
     * so capturedAngle records the current rotation; torch, autofocus and the torch timer are
     * switched off. captureStage 2 and the idle message stop frame analysis while decoding.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            recycleBitmaps();
            updateDisplayMetrics();
            CameraManager.getInstance().setFlashMode(0);
            setAutoFocusEnabled(false);
            setShutterTimer(false);

            capturedAngle = displayRotation;
            captureStatus = 20;
            captured = true;
            captureStage = 2;
            cornerCount = 0;
            if (previewHandler != null) {
                previewHandler.removeMessages(MessageCodes.requestPreview);
                previewHandler.sendEmptyMessage(MessageCodes.idle);
            }
            // 10015 releases the camera 100 ms after each shot, so a return to preview must go
            // through 10004 and startPreview to reopen it. Any pending auto-shot (10010) and 10028
            // are cancelled.
            uiHandler.sendEmptyMessageDelayed(10015, 100L);
            uiHandler.removeMessages(10010);
            uiHandler.removeMessages(10028);
            progressStage = 20;
            // Locks the screen to the angle the picture was taken at.
            if (capturedAngle == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (capturedAngle == 180) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (capturedAngle == 90) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inDither = true;
            options.inJustDecodeBounds = true;

            // Panel mode crops to the guide frame, and that crop already rotates. The full-frame
            // path rotates only when the angle is not 0. Any failure leaves capturedBitmap null,
            // returns to live preview and returns before 10110, so no capture thread is started.
            try {
                if (panelVisible) {
                    capturedBitmap = decodeCroppedBitmap(data, screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
                } else {
                    capturedBitmap = decodeScaledBitmap(data, screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
                    if (capturedAngle != 0) {
                        capturedBitmap = HSPrep.GetDegRotateBitmap(capturedBitmap, capturedAngle);
                    }
                }
            } catch (NullPointerException e) {
                Logger.log("NullPointerException");
                capturedBitmap = null;
                onCaptureSaved();
                return;
            } catch (OutOfMemoryError e) {
                Logger.log("OutOfMemoryError");
                capturedBitmap = null;
                onCaptureSaved();
                return;
            } catch (Exception e) {
                Logger.log("Exception");
                capturedBitmap = null;
                onCaptureSaved();
                return;
            }

            // 10110 starts a new thread that runs captureRunnable, so corner detection on the full
            // still runs off the main thread.
            captureStatus = 20;
            uiHandler.sendEmptyMessage(10030);
            uiHandler.sendEmptyMessage(10110);
        }
    };
    /**
     * Body of the worker thread started by 10110; it leads to startCapture.
     */
    private Runnable captureRunnable = () -> onAutoCaptureTick();
    /**
     * Re-entry guard for startCapture; a call while it is set posts 10141 instead of starting
     * again.
     */
    private boolean processingFrame;
    /**
     * Plays the shutter sound once at full volume on both channels, with no loop.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            soundPool.play(shutterSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    };
    long lastShutterTime;

    /**
     * Reached through STATE_SHOW_CAPTURE; shows and enables the flash button and clears the torch
     * state.
     */
    private void showCaptureButton() {
        flashButton.setVisibility(View.VISIBLE);
        flashButton.setEnabled(true);
        setTorchState(false);
    }

    /**
     * Makes up to three open attempts. Each of the first two tries again after a false return; a
     * thrown failure sleeps one second first, blocking the calling thread. The loop ends as soon
     * as cameraReady turns false, as onPause makes it. The third attempt logs any exception and
     * returns false.
     */
    private boolean openCamera(SurfaceHolder holder) {
        Point size = screenSize;
        int width = size.x;
        int height = size.y;
        for (int i = 0; i < 2; i++) {
            try {
                if (cameraReady && CameraManager.getInstance().open(holder, displayRotation)) {
                    return true;
                }
            } catch (IOException | RuntimeException e) {
                if (!cameraReady) {
                    break;
                }
                sleepQuietly(1000);
            }
            if (!cameraReady) {
                return false;
            }
        }
        if (!cameraReady) {
            return false;
        }
        try {
            if (CameraManager.getInstance().open(holder, displayRotation)) {
                return true;
            }
        } catch (NullPointerException e) {
            Logger.log("NullPointerException");
        } catch (IOException e) {
            Logger.log("IOException");
        } catch (RuntimeException e) {
            Logger.log("RuntimeException");
        } catch (Exception e) {
            Logger.log("Exception");
        }
        return false;
    }

    /**
     * Run on the UI thread by onHeartbeat after two idle minutes.
     */
    private void disableKeepScreenOn() {
        setKeepScreenOn(false);
    }

    /**
     * Right mode label: switches to panel mode with auto capture and shows the hint last stored by
     * setHint.
     */
    private void onHintClick(View v) {
        showRetakeHint();
        setHintText(hintMessage);
    }

    private void clearLists() {
        pendingPaths.clear();
        pendingTags.clear();
    }

    /**
     * Ignored while a shot is in progress (captureStatus at 10 or more). In panel mode it shoots
     * at once; otherwise the last frame's focusValue must reach 2000, so a tap on a blurry preview
     * does nothing. The automatic path in 10010 needs 3000.
     */
    private void onShutterClick(View v) {
        if (captureStatus >= 10) return;
        CameraManager.getInstance().triggerAutoFocus(true);
        if (previewHandler != null) {
            CameraManager.getInstance().autoFocusCallback.busy = 0;
        }
        if (panelVisible) {
            takePicture();
        } else {
            Logger.log("FocusValue[" + focusValue + "]");
            Logger.log("FOCUS_VALUE[3000]");
            if (focusValue >= 2000) {
                takePicture();
            }
        }
    }

    /**
     * Toggles the torch request. Example: torchFlags 0 while previewing becomes 512, flash mode 1
     * is set, and setShutterTimer marks bit 1 (513) and schedules auto-off in 120 s; a second tap
     * sees bit 512, resets the flags to 0 and turns the flash off.
     */
    private void onFlashClick(View v) {
        if (flashSupported == 0) return;
        if (captureModeEnabled != 0 && captureStatus == 50) return;

        // Only turning the torch on needs an open camera that is previewing; turning it off is
        // always allowed.
        if ((torchFlags & torchModeBit) == 0) {
            if (CameraManager.getInstance().camera == null) return;
            if (!CameraManager.getInstance().previewing) return;
        }

        if ((torchFlags & torchModeBit) == 0) {
            torchFlags = torchModeBit;
            if (CameraManager.getInstance().previewing) {
                CameraManager.getInstance().setFlashMode(1);
                setShutterTimer(true);
            } else {
                uiHandler.sendEmptyMessage(10014);
            }
        } else if ((torchFlags & torchModeBit) != 0) {
            torchFlags = 0;
            CameraManager.getInstance().setFlashMode(0);
            setShutterTimer(false);
        }
    }

    private void onBackClick(View v) {
        if (backListener != null) backListener.onBack();
    }

    /**
     * Opens the gallery picker; the chosen Uri goes to resultListener with a timestamp, so
     * setResultListener must have been called first.
     */
    private void onUploadClick(View v) {
        GalleryPicker.with(BaseCaptureActivity.this).pick(new UriCallback() {
            @Override
            public void onUriSelected(@NotNull Uri uri) {
                Logger.log("uri.getPath() :: " + uri.getPath());
                resultListener.onResult(uri, formatTimestamp());
            }
        });
    }

    /**
     * Left mode label: back to the non-panel layout with auto capture off.
     */
    private void onModeClick(View v) {
        resetUi();
    }

    private void enableKeepScreenOn() {
        setKeepScreenOn(true);
    }

    /**
     * Entry point on the worker thread; nothing starts once the activity is finishing.
     */
    private void onAutoCaptureTick() {
        if (finishing) return;
        startCapture();
    }

    /**
     * These four helpers look up the button only when the field is null, then set or clear bit
     * value 1 in torchFlags, the bit checkCaptureDue reads as the torch being lit.
     */
    private void setFlashSelected() {
        if (flashButton == null) flashButton = (ImageButton) findViewById(MessageCodes.flashButton);
        flashButton.setSelected(true);
        torchFlags |= 1;
    }

    private void clearFlashSelected() {
        if (flashButton == null) flashButton = (ImageButton) findViewById(MessageCodes.flashButton);
        flashButton.setSelected(false);
        torchFlags &= ~1;
    }

    private void setModeSelected() {
        if (flashButton == null) flashButton = findViewById(MessageCodes.flashToggle);
        flashButton.setSelected(true);
        torchFlags |= 1;
    }

    private void clearModeSelected() {
        if (flashButton == null) flashButton = findViewById(MessageCodes.flashToggle);
        flashButton.setSelected(false);
        torchFlags &= ~1;
    }

    /**
     * Returns to live preview after a save or a failed decode: bitmaps are freed, the capture
     * state is reset, 10004 reopens the camera after 100 ms, and previewHandler switches from idle
     * to requesting frames.
     */
    private void onCaptureSaved() {
        recycleBitmaps();
        captureStage = 1;
        captureStatus = 0;
        uiHandler.sendEmptyMessageDelayed(10004, 100L);
        if (previewHandler != null) {
            previewHandler.removeMessages(MessageCodes.idle);
            previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
        }
    }

    /**
     * On arms the 120-second auto-off (message 10002) and marks the button. setShutterTimer uses
     * the same message, so turning either off cancels both timers.
     */
    private void setTorchState(boolean on) {
        if (on) {
            uiHandler.sendEmptyMessageDelayed(10002, 120000L);
            runOnUiThread(() -> setFlashSelected());
        } else {
            uiHandler.removeMessages(10002);
            runOnUiThread(() -> clearFlashSelected());
        }
    }

    /**
     * Returns 1 to skip analysis of this frame and just ask for the next one. That happens when
     * the torch was requested but bit 1 is not yet set, which turns the flash on here, or when the
     * last tap was 0 to 100 ms ago: a tap at 1000 and a frame at 1050 give 50, so the frame is
     * skipped.
     */
    private int checkCaptureDue(long now) {
        if (CameraManager.getInstance().previewing && (torchFlags & torchModeBit) != 0 && (torchFlags & 1) == 0) {
            CameraManager.getInstance().setFlashMode(1);
            setTorchState(true);
            if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
            return 1;
        }
        if (now - lastTapTime >= 0 && now - lastTapTime <= 100) {
            if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
            return 1;
        }
        return 0;
    }

    /**
     * Analyses one YUV preview buffer; only landscape-shaped buffers (width ≥ height) are used,
     * and only while the camera is ready and the activity is not finishing. It returns null on
     * every path, and its results go into focusValue, cornerCount and consecutiveDetections.
     */
    private Bitmap processPreviewFrame(byte[] data, int width, int height) {
        if (width >= height && data != null && !finishing && cameraReady) {
            if (previewView.scaledRect.right == 0) previewView.updateScaledRects();

            int state = 0;
            FocusMetrics fm = focusMetrics;
            fm.state = state;
            fm.width = screenSize.x;
            fm.height = screenSize.y;
            // Status-bar factor: with a height of 1080 and a bar of 72, scale is 1080 / 1008 ≈
            // 1.071.
            fm.scale = (float) fm.height / (fm.height - statusBarHeight);

            frameW = width;
            frameH = height;

            int left = previewView.scaledRect.left;
            int top = previewView.scaledRect.top;
            int right = previewView.scaledRect.right;
            int bottom = previewView.scaledRect.bottom;

            // Integer form of the same factor in thousandths: 1080 * 1000 / 1008 = 1071, so a top
            // of 200 maps to 200 * 1071 / 1000 = 214.
            int scalePermille = fm.height * 1000 / (fm.height - statusBarHeight);
            int scaledTop = top * scalePermille / 1000;
            int scaledBottom = bottom * scalePermille / 1000;

            long now = System.currentTimeMillis();
            // Indices 0 to 3 are cleared before the call so values from the last frame do not
            // carry over; indices 4 to 7 are not cleared here.
            focusValues[3] = state;
            focusValues[2] = state;
            focusValues[1] = state;
            focusValues[0] = state;
            // Sharpness is sampled around the buffer centre (width / 2, height / 2).
            focusValue = HSPrep.GetFocusValueYuv420fDatas(data, width, height, width / 2, height / 2, 0, focusValues);
            if (focusValue > maxFocus) maxFocus = focusValue;
            dctFocus = focusValues[0];
            if (dctFocus > maxDct) maxDct = dctFocus;
            focusTimeMs = System.currentTimeMillis() - now;
            debugInfo = debugInfo + " myFocus= " + focusValue + ", dctFocus= " + dctFocus;

            // Detection runs only when captureMode has the autoDetectMode bit, which resumeCamera
            // sets.
            if ((captureMode & autoDetectMode) == 0) {
                cornerCount = 0;
            } else {
                cornerCount = 0;
                // Detection needs focusValues[4] ≥ 10, focusValues[2] ≤ 50 and focusValue ≥ 3000.
                // A frame that fails leaves consecutiveDetections unchanged, and one that arrives
                // during a capture returns before the counters are reset.
                if (focusValues[4] >= 10 && focusValues[2] <= 50 && focusValue >= 3000) {
                    if (captureStatus > 0) return null;
                    cornerCount = HSPrep.PreviewPerspectiveDetect(data, width, height, displayRotation, 2, cornerPoints, cornerScore);
                    detectTimeMs = System.currentTimeMillis() - now;
                    // Four or more corners with a score of at least 80 extend the run; anything
                    // weaker resets it to 0.
                    if (cornerCount >= 4 && cornerScore[0] >= 80.0F) {
                        lastFrameTime = System.currentTimeMillis();
                        consecutiveDetections++;
                    } else {
                        consecutiveDetections = state;
                    }
                }
            }
            pendingFocusCount = 0;
            focusFrameCount = 0;
        }
        return null;
    }

    /**
     * Decodes the JPEG at its own size; the first pass only reads bounds, and the width and height
     * arguments do not affect the result.
     */
    private Bitmap decodeScaledBitmap(byte[] data, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inPreferredConfig = config;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Decodes the full JPEG, rotates it by capturedAngle (which pictureCallback sets first),
     * stretches it to the screen size and cuts out the guide frame. Example: screen 1080 wide,
     * container 720×960, top bar 150, layout 2000 high gives x = 180, y = 150 + 520 = 670. A crop
     * beyond the bitmap throws, which pictureCallback catches.
     */
    private Bitmap decodeCroppedBitmap(byte[] data, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.outWidth = width;
        options.outHeight = height;
        options.inPreferredConfig = config;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        Bitmap rotated = HSPrep.GetDegRotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options), capturedAngle);
        Bitmap scaled = Bitmap.createScaledBitmap(rotated, width, height, true);
        View topBar = (ConstraintLayout) findViewById(MessageCodes.topBar);
        int containerWidth = previewContainer.getLayoutParams().width;
        int containerHeight = previewContainer.getLayoutParams().height;
        // Crop the area of the guide frame, centered inside the camera layout below the top bar
        return Bitmap.createBitmap(scaled, (width - containerWidth) / 2, topBar.getHeight() + (cameraLayout.getHeight() - containerHeight) / 2, containerWidth, containerHeight);
    }

    /**
     * Format 1 writes PNG; any other value writes JPEG at quality 100 and then rewrites EXIF
     * through the path. It returns false when opening, compressing, EXIF or closing fails; an
     * Error closes the stream and is thrown again.
     */
    private boolean saveBitmapToFile(String path, Bitmap bitmap, int format) {
        boolean success;
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
        } catch (NullPointerException e) {
            Logger.log("NullPointerException");
            return false;
        } catch (FileNotFoundException e) {
            Logger.log("FileNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.log("Exception");
            return false;
        }
        try {
            if (format == 1) {
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    new ExifInterface(path).saveAttributes();
                } catch (NullPointerException e) {
                    Logger.log("NullPointerException");
                    success = false;
                } catch (IOException e) {
                    Logger.log("IOException");
                    success = false;
                } catch (Exception e) {
                    Logger.log("Exception");
                    success = false;
                }
            }
        } catch (NullPointerException e) {
            Logger.log("NullPointerException");
            success = false;
        } catch (Exception e) {
            Logger.log("Exception");
            success = false;
        } catch (Throwable e) {
            try {
                fos.flush();
                fos.close();
            } catch (NullPointerException e2) {
                Logger.log("NullPointerException");
            } catch (IOException e2) {
                Logger.log("IOException");
            } catch (Exception e2) {
                Logger.log("Exception");
            }
            throw e;
        }
        try {
            fos.flush();
            fos.close();
            return success;
        } catch (NullPointerException e) {
            Logger.log("NullPointerException");
            return false;
        } catch (IOException e) {
            Logger.log("IOException");
            return false;
        } catch (Exception e) {
            Logger.log("Exception");
            return false;
        }
    }

    /**
     * A null or empty path returns false without touching the file system.
     */
    private boolean saveBitmapIfValid(String path, Bitmap bitmap, int format) {
        if (path != null && path.length() != 0) {
            return saveBitmapToFile(path, bitmap, format);
        }
        return false;
    }

    /**
     * STATE_CLEAR erases the overlay's cache bitmap to transparent and resets lastBitmapIndex;
     * SHOW_PREVIEW and SHOW_CAPTURE post their UI work to the UI thread; STATE_NONE and the other
     * values do nothing.
     */
    private void setCaptureState(int state) {
        if (state != STATE_NONE && state != STATE_CLEAR) {
            if (state == STATE_SHOW_PREVIEW) {
                runOnUiThread(() -> showPreviewAgain());
            } else if (state == STATE_SHOW_CAPTURE) {
                runOnUiThread(() -> showCaptureButton());
            }
        } else if (state == STATE_CLEAR) {
            lastBitmapIndex = -1;
            Bitmap bitmap = previewView.cacheBitmap;
            if (bitmap != null) bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * A missing camera permission returns false without a request. Below Android Q the
     * write-storage permission, index 1, is checked; those versions are also below R, so the array
     * has two entries. If it is denied, both storage permissions are requested with code 2004 and
     * false is returned, so the context must be an Activity.
     */
    public static boolean hasCameraPermissions(Context context) {
        String[] permissions = {Manifest.permission.CAMERA};
        String[] storagePermissions;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        for (int i = 0; i < permissions.length; ++i) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_DENIED) return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, storagePermissions[1]) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions((Activity) context, storagePermissions, 2004);
            return false;
        }
        return true;
    }

    /**
     * Deletes files depth-first but keeps every directory; a null argument only calls getCacheDir,
     * discards it and returns.
     */
    private void deleteRecursively(File dir) {
        if (dir == null) {
            getCacheDir();
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            try {
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            } catch (NullPointerException e) {
                Logger.log("NullPointerException");
            } catch (Exception e) {
                Logger.log("Exception");
            }
        }
    }

    private void setPanelVisible(boolean visible) {
        if (visible) cameraLayout.setVisibility(View.VISIBLE);
        else cameraLayout.setVisibility(View.GONE);
    }

    /**
     * Builds DCIM/WebStorage/DZ_<yyyyMMdd_HHmmss>.png and creates the folder when the file does
     * not exist yet; two calls within the same second give the same name.
     */
    private File createOutputFile() {
        StringBuilder filename = new StringBuilder();
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (TextUtils.isEmpty(timestamp)) timestamp = String.valueOf(System.currentTimeMillis());
        filename.append("DZ_").append(timestamp).append(".png");
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/WebStorage", filename.toString());
        if (outputFile.getParentFile() != null && !outputFile.exists()) {
            outputFile.getParentFile().mkdirs();
            Logger.log("파일 ABSOLUTE PATH[" + outputFile.getAbsolutePath() + "]");
        }
        return outputFile;
    }

    private Uri createOutputUri() {
        return Uri.fromFile(createOutputFile());
    }

    /**
     * Does nothing when onCreate stopped early (no previewView). Of the four stored values, three
     * are then overridden: capture state is reset and detection turned on, while capturedAngle
     * keeps the stored value. Without a ready surface, the preview waits for surfaceCreated.
     */
    private void resumeCamera() {
        if (previewView == null) return;
        lastCameraTime = 0;
        cameraReady = true;
        orientationHelper = new SoundPlayer(this);
        setKeepScreenOn(true);
        SharedPreferences prefs = getSharedPreferences("ProcessStatus", Context.MODE_PRIVATE);
        captureModeEnabled = prefs.getInt("Captured_ModeEnable", 0);
        captureStatus = prefs.getInt("OnCapture_status", 0);
        captureMode = prefs.getInt("Tch_captureMode", 0);
        capturedAngle = prefs.getInt("captured_angle", 0);

        captureModeEnabled = 0;
        captureStatus = 0;
        captureMode = autoDetectMode;

        ((SurfaceView) findViewById(MessageCodes.surfaceView)).setVisibility(View.VISIBLE);
        setTorchState(false);

        if (captureModeEnabled != 0 && captureStatus >= 20 && capturedBitmap != null) {
            if (capturedAngle == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (capturedAngle == 180) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (capturedAngle == 90) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }

        if (surfaceReady == 1) {
            startPreview(surfaceView.getHolder());
        }
        lastSetupTime = System.currentTimeMillis();
        lastInteractionTime = lastSetupTime;
        if (captureStatus == 0) {
            recycleBitmaps();
        }
        refreshPreview();
    }

    /**
     * True highlights the left label and false the right one.
     */
    private void updateModeColors(boolean autoMode) {
        if (autoMode) {
            leftModeText.setTextColor(getResources().getColor(ColorIds.captureModeSelected));
            rightModeText.setTextColor(getResources().getColor(ColorIds.captureModeNormal));
        } else {
            leftModeText.setTextColor(getResources().getColor(ColorIds.captureModeNormal));
            rightModeText.setTextColor(getResources().getColor(ColorIds.captureModeSelected));
        }
    }

    /**
     * Converts the display rotation to a camera-style angle: ROTATION_0 → 90, ROTATION_90 → 0,
     * ROTATION_180 → 270, ROTATION_270 → 180, and anything else → 0.
     */
    private int getDisplayRotation() {
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) return 90;
        if (rotation == Surface.ROTATION_90) return 0;
        if (rotation == Surface.ROTATION_180) return 270;
        if (rotation == Surface.ROTATION_270) return 180;
        return 0;
    }

    private String formatTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Same timer as setTorchState, but marks the button through setModeSelected.
     */
    private void setShutterTimer(boolean start) {
        if (start) {
            uiHandler.sendEmptyMessageDelayed(10002, 120000L);
            runOnUiThread(() -> setModeSelected());
        } else {
            uiHandler.removeMessages(10002);
            runOnUiThread(() -> clearModeSelected());
        }
    }

    /**
     * Runs on the worker thread. A missing or recycled still, or a second call, posts 10141.
     * Otherwise corners are searched on the full still. Auto-capture mode accepts any result,
     * while manual mode needs at least four corners with confidence[0] ≥ 80; 10112 then decides
     * between a plain save and correction.
     */
    private void startCapture() {
        if (finishing) return;
        if (processingFrame) {
            uiHandler.sendEmptyMessage(10141);
            return;
        }
        if (capturedBitmap == null || capturedBitmap.isRecycled()) {
            uiHandler.sendEmptyMessage(10141);
            return;
        }
        processingFrame = true;
        frameW = capturedBitmap.getWidth();
        frameH = capturedBitmap.getHeight();

        int state = 0;
        FocusMetrics fm = focusMetrics;
        fm.state = state;
        fm.width = screenSize.x;
        fm.height = screenSize.y;
        fm.scale = (float) fm.height / (fm.height - statusBarHeight);

        cornerCount = HSPrep.GetPerspectiveCorner(capturedBitmap, cornerPoints, cornerConfidence);
        progressStage = 10;
        // Recycled but not nulled; processCaptureResult checks isRecycled before touching it
        // again.
        if (scaledBitmap != null) scaledBitmap.recycle();

        if (autoCapture) {
            if (cornerFound) processCaptureResult();
            else uiHandler.sendEmptyMessage(10112);
        } else if (cornerCount >= 4 && cornerConfidence[0] >= 80) {
            if (cornerFound) processCaptureResult();
            else uiHandler.sendEmptyMessage(10112);
        } else {
            uiHandler.sendEmptyMessage(10141);
        }
        processingFrame = false;
    }

    /**
     * Returns "" when imagePath has no parent or the parent is writable; otherwise it tries mkdir
     * and returns the parent path even if that fails.
     */
    private String ensureExternalStorageDir() {
        File file = new File(imagePath);
        File parent = file.getParentFile();
        if (parent == null || parent.canWrite()) return "";
        parent.mkdir();
        return parent.getAbsolutePath();
    }

    /**
     * Shows the correction as an animation on a 30 % copy: the eight corner coordinates are scaled
     * the same way, so (1000, 600) becomes (300, 180), and three steps at 33.3, 66.7 and 100 % are
     * each posted as 10130. A step that returns null or throws is skipped, and 10112 follows.
     */
    private void processCaptureResult() {
        if (finishing || capturedBitmap == null) return;
        int width = capturedBitmap.getWidth();
        int height = capturedBitmap.getHeight();
        float scaleFactor = 0.3f;
        int[] tmpCorners = new int[16];
        if (HSPrep.GetCorrectCorner(cornerPoints) < 0) return;
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) scaledBitmap.recycle();
        scaledBitmap = null;
        progressStage = 40;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(capturedBitmap, (int) (width * scaleFactor), (int) (height * scaleFactor), true);
        } catch (OutOfMemoryError e) {
            Logger.log("OutOfMemoryError");
            return;
        } catch (Exception e) {
            Logger.log("Exception");
            return;
        }
        if (scaledBitmap == null) return;
        progressStage = 40;
        for (int i = 0; i < 8; i++) {
            tmpCorners[i] = (int) (cornerPoints[i] * scaleFactor);
        }
        // Three progressive perspective steps, each shown as an intermediate frame
        int index = 0;
        while (index < 3) {
            ++index;
            float progress = (float) (index * 100) / 3;
            Bitmap result;
            try {
                result = HSPrep.PerspectiveMatrixTransFillColor(scaledBitmap, tmpCorners, progress, 2, 1, 0);
                if (result == null) continue;
            } catch (Exception e) {
                Log.e(TAG, "PerspectiveMatrixTransFillColor except ");
                continue;
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "PerspectiveMatrixTransFillColor OutOfMemoryError ");
                continue;
            }
            // Overwritten each step; if the main thread has not yet handled the previous 10130,
            // promoteTempBitmap picks up the newest frame.
            tempBitmap = result;
            uiHandler.sendEmptyMessage(10130);
        }
        if (!(scaledBitmap == null)) {
            if (!scaledBitmap.isRecycled()) scaledBitmap.recycle();
            scaledBitmap = null;
        }
        uiHandler.sendEmptyMessage(10112);
    }

    /**
     * Writes capturedBitmap as PNG to Cache/Image_<n>_<millis>.png, where n is the number of
     * earlier attempts (two earlier ones give Image_2_…). It always returns to live preview; it
     * runs on the main thread through 10112.
     */
    private void saveCurrentCapture() {
        int index = savedPaths.size();
        File cacheDirFile = new File(cacheDir, "Cache");
        if (!cacheDirFile.exists()) cacheDirFile.mkdirs();
        String resultPath = cacheDirFile.getAbsolutePath() + File.separator + "Image_" + index + "_" + System.currentTimeMillis() + ".png";
        // The path is recorded before the write. A failed save still advances n.
        savedPaths.add(resultPath);
        boolean saved = saveBitmapIfValid(resultPath, capturedBitmap, 1);
        runOnUiThread(() -> onCaptureSaved());
        // captureCallback is notified only when the file was written.
        if (saved && captureCallback != null) captureCallback.onCaptured(resultPath, formatTimestamp());
    }

    /**
     * Correction needs at least 4 corners and a non-zero first x coordinate; otherwise the picture
     * is saved uncorrected. On a successful full-resolution
     * transform, the old bitmap is recycled and replaced. On failure the original is kept and
     * progressStage drops back to 40. Both cases go on to save.
     */
    private void tryCornerCorrection() {
        if (cornerCount < 4 || cornerPoints[0] == 0) {
            saveCurrentCapture();
            return;
        }
        // A negative result from GetCorrectCorner, or a missing or recycled still, also means the
        // picture is saved uncorrected.
        if (HSPrep.GetCorrectCorner(cornerPoints) < 0 || capturedBitmap == null || capturedBitmap.isRecycled()) {
            saveCurrentCapture();
            return;
        }
        Bitmap transformed = null;
        progressStage = 50;
        frameW = capturedBitmap.getWidth();
        frameH = capturedBitmap.getHeight();
        try {
            // The full-resolution transform can run out of memory; that is caught and leaves
            // transformed null.
            transformed = HSPrep.PerspectiveMatrixTransFillColor(capturedBitmap, cornerPoints, 100.0f, 1, 1, 0);
        } catch (NullPointerException e) {
            Logger.log("NullPointerException");
        } catch (OutOfMemoryError e) {
            Logger.log("OutOfMemoryError");
        } catch (Exception e) {
            Logger.log("Exception");
        }

        if (transformed == null) {
            progressStage = 40;
        } else {
            if (capturedBitmap != null && !capturedBitmap.isRecycled()) capturedBitmap.recycle();
            capturedBitmap = transformed;
            progressStage = 60;
            frameW = transformed.getWidth();
            frameH = capturedBitmap.getHeight();
        }
        saveCurrentCapture();
    }

    /**
     * Runs on the main thread for 10130. The previous result bitmap is recycled, the newest
     * intermediate frame is copied into resultBitmap, the tempBitmap reference is dropped, and the
     * overlay is redrawn.
     */
    private void promoteTempBitmap() {
        if (tempBitmap == null) return;
        findViewById(MessageCodes.surfaceView).getLocationOnScreen(new int[4]);
        if (resultBitmap != null && !resultBitmap.isRecycled()) resultBitmap.recycle();
        resultBitmap = null;
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            tempBitmap = null;
            return;
        }
        resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        tempBitmap = null;
        previewView.refresh();
    }

    /**
     * Called from 10004 and resumeCamera. The screen is locked to capturedAngle only when a
     * decoded capture is being restored. If opening fails, the screen returns to portrait; if the
     * activity was paused or finished meanwhile, the camera is released. Otherwise zoom, handler,
     * flash visibility and a pending orientation are set up and the first frame is requested.
     */
    private void startPreview(SurfaceHolder holder) {
        if (captureModeEnabled == 0 || captureStatus < 20) {
            boolean opened = cameraOpened;
        } else {
            if (capturedAngle == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (capturedAngle == 180) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (capturedAngle == 90) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }
        updateDisplayMetrics();
        if (!openCamera(holder)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            CameraManager.getInstance().camera = null;
            return;
        }

        if (finishing || !cameraReady) {
            CameraManager.getInstance().release();
            CameraManager.getInstance().camera = null;
            return;
        }

        CameraManager.getInstance().setZoom(zoomLevel);
        cameraOpened = true;
        // The handler is created once; later calls reuse it and only request frames.
        if (previewHandler == null) {
            previewHandler = new CaptureHandler(this, "");
            previewHandler.sendEmptyMessage(MessageCodes.start);
        }
        if (captureModeEnabled == 0 || captureStatus <= 20) {
            if (!CameraManager.getInstance().flashEnabled) {
                flashSupported = 0;
                flashButton.setVisibility(View.INVISIBLE);
            } else {
                flashSupported = 1;
                flashButton.setVisibility(View.VISIBLE);
            }
        }
        lastRotation = displayRotation;
        focusDelay = 0;
        // Makes the next frame apply the display orientation before any analysis.
        rotationPending = true;
        cameraActive = 1;
        if (captureStatus == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            recycleBitmaps();
        }
        previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
        lastCameraTime = System.currentTimeMillis();
        lastFrameTime = lastCameraTime;
        frameCounter = 0;
        previewView.setVisibility(View.VISIBLE);
        setPreviewVisible(previewVisible);
        updateModeColors(autoCapture);
    }

    private void setPreviewVisible(boolean visible) {
        if (visible) previewView.setVisibility(View.VISIBLE);
        else previewView.setVisibility(View.GONE);
    }

    private void refreshDisplayMetrics() {
        updateDisplayMetrics();
    }

    /**
     * The flags value is read and kept in a local; lookup failures are only logged.
     */
    private void checkApplicationFlags() {
        if (flagsChecked) return;
        flagsChecked = true;
        try {
            int flags = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.flags;
        } catch (NullPointerException e) {
            Logger.log("NullPointerException");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("NameNotFoundException");
        }
    }

    /**
     * Blocks the calling thread; an interruption ends the sleep early and is only logged.
     */
    public static void sleepQuietly(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Logger.log("InterruptedException");
        } catch (Exception e) {
            Logger.log("Exception");
        }
    }

    /**
     * Wires back, gallery, both mode labels, shutter and flash. The flash button starts visible
     * unless hideFlashOption is set and flash is unsupported; startPreview later sets it from the
     * camera's flash support.
     */
    private void bindViews() {
        ((ImageView) findViewById(MessageCodes.backButton)).setOnClickListener(v -> onBackClick(v));
        ((ImageView) findViewById(MessageCodes.galleryButton)).setOnClickListener(v -> onUploadClick(v));
        leftModeText = findViewById(MessageCodes.leftModeText);
        leftModeText.setOnClickListener(v -> onModeClick(v));
        rightModeText = findViewById(MessageCodes.rightModeText);
        rightModeText.setOnClickListener(v -> onHintClick(v));
        shutterButton = findViewById(MessageCodes.shutterButton);
        shutterButton.setOnClickListener(v -> onShutterClick(v));
        flashButton = findViewById(MessageCodes.flashToggle);
        flashButton.setOnClickListener(v -> onFlashClick(v));
        if (hideFlashOption != 0 && flashSupported == 0) {
            flashButton.setVisibility(View.INVISIBLE);
        } else {
            flashButton.setVisibility(View.VISIBLE);
        }
        try {
            HSPrep.SetExternalStorage(ensureExternalStorageDir());
        } catch (NullPointerException e) {
            Logger.log("NullPointerException");
        } catch (Exception e) {
            Logger.log("Exception");
        }
    }

    private void setAutoFocusEnabled(boolean enabled) {
        CameraManager.getInstance().enableAutoFocus(enabled);
    }

    /**
     * Back to live preview on the UI thread without reopening the camera, unlike onCaptureSaved,
     * which goes through 10004.
     */
    private void showPreviewAgain() {
        flashButton.setVisibility(View.VISIBLE);
        flashButton.setEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        captureStatus = 0;
        recycleBitmaps();
        refreshPreview();
        if (previewHandler != null) {
            previewHandler.removeMessages(MessageCodes.idle);
            previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
        }
    }

    /**
     * The first call stores both fingers and zoomBase; later calls compare spreads on the dominant
     * axis. Example: height 2340 gives a step of 780; maxZoom 30; a spread from dx 200 to 460
     * gives delta 260 and 260 * 30 / 780 = 10 steps, so zoom becomes zoomBase + 10, clamped to
     * 0..maxZoom.
     */
    private void handlePinchZoom(long now, int x0, int y0, int x1, int y1) {
        maxZoom = CameraManager.getInstance().getMaxZoom();
        if (pinchState == 0) {
            pinchTime = now;
            pinchStartTime = now - 200L;
            pinchState = 1;
            pinchX0 = x0;
            pinchY0 = y0;
            pinchX1 = x1;
            pinchY1 = y1;
            zoomBase = zoomLevel;
        } else {
            pinchTime = now;
            pinchState = 2;
            int dx0 = Math.abs(pinchX1 - pinchX0);
            int dy0 = Math.abs(pinchY1 - pinchY0);
            int dx1 = Math.abs(x1 - x0);
            int dy1 = Math.abs(y1 - y0);
            // Use the dominant axis of the finger spread to compute the zoom change
            int delta = (Math.max(dx0, dx1) >= Math.max(dy0, dy1)) ? (dx1 - dx0) : (dy1 - dy0);
            int step = (screenSize.x > screenSize.y) ? screenSize.x / 3 : screenSize.y / 3;
            int zoomSteps = delta * maxZoom / step;
            // Moves too small for a whole step return before pinchActive is set.
            if (zoomSteps == 0) return;
            int prevZoom = zoomLevel;
            zoomLevel = zoomBase + zoomSteps;
            if (zoomLevel < 0) zoomLevel = 0;
            else if (zoomLevel > maxZoom) zoomLevel = maxZoom;
            pinchActive = true;
            lastZoomLevel = zoomLevel;
            // The camera is only told when the clamped level actually changed.
            if (prevZoom == lastZoomLevel) return;
            CameraManager.getInstance().setZoom(zoomLevel);
            refreshPreview();
        }
    }

    public void refreshPreview() {
        previewView.refresh();
    }

    /**
     * Two regimes. During capture review (captureModeEnabled with status ≥ 10), only ACTION_UP is
     * handled, to go back to preview or clear the overlay. Otherwise the touch stamps lastTapTime,
     * may trigger tap-focus and drives pinch zoom. It returns true except in review when none of
     * the review branches applies.
     */
    public boolean handleTouch(MotionEvent event, int x, int y) {
        long now = System.currentTimeMillis();
        if (captureModeEnabled != 0 && captureStatus >= 10 && event.getAction() == MotionEvent.ACTION_UP) {
            if (captureStage == 3) {
                captureStatus = 0;
                captureStage = 10;
            }
            if (capturedBitmap == null) {
                captureStatus = 0;
                captureModeEnabled = 0;
                setCaptureState(STATE_SHOW_PREVIEW);
                return true;
            }
            if (captureStatus == 50) {
                captureStatus = 40;
                setCaptureState(STATE_CLEAR);
                return true;
            }
            return false;
        }
        lastTapTime = now;
        if (cameraActive == 0) return true;
        // onTouchEvent always passes (0, 0), so every finger-up before a shot switches autofocus
        // off and schedules 10001 two seconds later to switch it back on.
        if (x == 0 && y == 0 && event.getAction() == MotionEvent.ACTION_UP && captureStage <= 1) {
            CameraManager.getInstance().triggerAutoFocus(false);
            if (previewHandler != null) {
                CameraManager.getInstance().autoFocusCallback.busy = 1;
            }
            dispatchHandler.sendEmptyMessageDelayed(10001, 2000L);
        }
        if (!keepScreenOn) {
            runOnUiThread(() -> enableKeepScreenOn());
        }

        // Anything other than a two-finger move (action 2 is ACTION_MOVE) resets pinchState, so
        // the next pinch takes a fresh baseline.
        if (event.getAction() != 2 || event.getPointerCount() != 2) {
            pinchState = 0;
        }
        lastFrameTime = now;
        lastInteractionTime = now;
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            pinchState = 0;
            if (pinchActive && now > pinchTime + 1000L) {
                pinchActive = false;
            }
        }
        // This block is skipped only for a one-finger move while no pinch is active.
        if (event.getAction() != 2 || event.getPointerCount() != 1 || pinchActive) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
                pinchPointers = 2;
                handlePinchZoom(now, (int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
            } else if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                pinchX1 = 0;
                pinchX0 = 0;
                dragY = 0;
                dragX = 0;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                pinchPointers = 0;
                pinchActive = false;
                if (captureStage == 3) {
                    captureStage = 10;
                }
            }
        }
        return true;
    }

    /**
     * Handles one preview buffer, checking in order: finishing, no handler, a shot being
     * processed, a null buffer, capture in progress and no camera; each path that still wants
     * frames sends requestPreview. Analysis runs only when orientation is stable, nothing is
     * pending and focusDelay is not positive.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        long now = System.currentTimeMillis();
        if (frameIntervalStart == 0) frameIntervalStart = now;
        frameStats[1] = 0;
        if (finishing) {
            finish();
            return;
        }
        if (previewHandler == null) return;
        checkApplicationFlags();
        if (captureStage == 2) {
            if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.idle);
            return;
        }
        if (captureModeEnabled != 0 && captureStatus >= 10) {
            if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.idle);
            return;
        }
        // One null buffer just asks again; two in a row release the camera and reopen it through
        // 10004 after 200 ms.
        if (data == null) {
            nullFrames += 1;
            if (nullFrames >= 2) {
                CameraManager.getInstance().release();
                uiHandler.sendEmptyMessageDelayed(10004, 200L);
                return;
            }
            previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
            return;
        }
        nullFrames = 0;
        if (captureStatus >= 10) {
            previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
            return;
        }
        if (CameraManager.getInstance().camera == null) return;
        if (checkOrientationChange() <= 0 && !rotationPending && previewHandler != null && focusDelay <= 0) {
            frameCounter += 1;
            cameraActive = 1;
            if (checkCaptureDue(now) == 1) return;
            // Every twentieth frame closes a timing window: 20 frames * 1000 ms = 200000, so 800
            // ms elapsed gives 250, the rate in tenths of a frame per second (25.0).
            if (frameCounter % 20 == 19) {
                int elapsed = (int) (now - frameIntervalStart);
                int fps = 200000 / (elapsed == 0 ? 1 : elapsed);
                frameIntervalStart = now;
            }
            if (frameBuffer != null) {
                frameBuffer.clear();
                frameBuffer = null;
            }
            if (captureStatus == 0) {
                recycleBitmaps();
            }
            // Analysis waits until 400 ms after the last touch, with no active pinch and no
            // touchLock.
            if (now - lastInteractionTime > 400L && !pinchActive && touchLock == 0) {
                decoding = true;
                long ippStart = System.currentTimeMillis();
                debugInfo = "IPP: ";
                Bitmap tmpBitmap = processPreviewFrame(data, width, height);
                ipTime = System.currentTimeMillis() - ippStart;
                if (cornerCount >= 4) debugInfo = debugInfo + "\n det:Confidence= " + (int) cornerScore[0];
                debugInfo = debugInfo + ", Ipp-Time= " + ipTime;
                uiHandler.sendEmptyMessage(100016);
                if (tmpBitmap != null) {
                    this.capturedBitmap = tmpBitmap;
                }
                decoding = false;
            }
            // Each further qualifying frame schedules another 10010; takePicture ignores repeats
            // while captureStatus ≥ 10, and pictureCallback removes the pending ones.
            if (consecutiveDetections >= 3 && focusEnabled) {
                if (previewHandler != null) CameraManager.getInstance().autoFocusCallback.busy = 1;
                uiHandler.sendEmptyMessageDelayed(10010, 1500L);
            }
            if (!finishing) {
                if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
            }
        }
    }

    /**
     * Setting captureStatus to 10 before calling the camera blocks a second shot. Without a
     * camera, the state is reset and a reopen is scheduled in 200 ms. It returns true on every
     * path.
     */
    public boolean takePicture() {
        if (captureStatus >= 10) return true;
        captureStatus = 10;
        cornerCount = 0;
        if (CameraManager.getInstance() != null && CameraManager.getInstance().getCamera() != null) {
            CameraManager.getInstance().getCamera().takePicture(shutterCallback, null, pictureCallback);
        } else {
            captureStatus = 0;
            uiHandler.sendEmptyMessageDelayed(10004, 200L);
        }
        return true;
    }

    /**
     * Writes the current modes and capture state to the "ProcessStatus" preferences with a
     * blocking commit; the mode argument is not used, and resumeCamera reads four of these keys
     * back.
     */
    public void saveSettings(int mode) {
        if (!saveEnabled) return;
        SharedPreferences prefs = getSharedPreferences("ProcessStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ProcessStatus", 1);
        editor.putInt("FromChgLangMode", 1);
        editor.putInt("Tch_Mode", tchMode);
        editor.putInt("LangOpt_Dictmode", langOptMode);
        editor.putInt("LangTrans_Dictmode", langTransMode);
        editor.putInt("init_DictSetLang", initDictLang);
        editor.putInt("t_DictType_ID", dictTypeId);
        editor.putInt("DictType_ID", dictTypeId);
        editor.putInt("LangSet_CurDictType", curDictType);
        editor.putInt("canFlash", flashSupported);
        editor.putInt("CAMvsVOICE_Mode", 1);
        editor.putInt("NetWork_UseTemporal", networkTemporal);
        editor.putInt("OnCapture_status", captureStatus);
        editor.putInt("Captured_ModeEnable", captureModeEnabled);
        editor.putInt("Tch_captureMode", captureMode);
        editor.putInt("captured_angle", capturedAngle);
        editor.putInt("capture_LangOpt", captureLangOpt);
        editor.commit();
    }

    /**
     * Non-panel layout: guide frame hidden, auto capture off, overlay shown, default hint text.
     */
    public void resetUi() {
        setPanelFlag(false);
        setAutoCaptureEnabled(false);
        setHintVisible(true);
        setHintText(getString(StringIds.captureHint));
    }

    /**
     * Stage 10 destroys the surface, which releases the camera. After two minutes with neither
     * lastFrameTime nor lastInteractionTime advancing, keep-screen-on is turned off.
     */
    public void onHeartbeat() {
        long now = System.currentTimeMillis();
        if (previewHandler == null) return;
        if (captureStage == 10) {
            surfaceDestroyed(surfaceView.getHolder());
        }
        if (now - lastFrameTime >= 120000L && now - lastInteractionTime > 120000L && keepScreenOn) {
            runOnUiThread(() -> disableKeepScreenOn());
        }
        if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.idle);
    }

    /**
     * Sets the overlay's visibility and remembers it for startPreview.
     */
    public void setHintVisible(boolean visible) {
        previewVisible = visible;
        setPreviewVisible(visible);
    }

    /**
     * Hands a touch point and the current camera-style rotation to CameraManager.
     */
    public void setZoomParams(int x, int y) {
        updateDisplayMetrics();
        CameraManager.getInstance().touchX = x;
        CameraManager.getInstance().touchY = y;
        CameraManager.getInstance().orientation = displayRotation;
    }

    /**
     * The argument is ignored; it refreshes metrics, applies a pending orientation or a 180-degree
     * flip, and returns 1.
     */
    public int onOrientationChanged(int orientation) {
        updateDisplayMetrics();

        if (rotationPending) {
            applyOrientation();
        } else if ((displayRotation == 0 && lastRotation == 180) || (displayRotation == 180 && lastRotation == 0)) {
            CameraManager.getInstance().setDisplayOrientation(displayRotation);
        }
        lastRotation = displayRotation;
        return 1;
    }

    /**
     * False leaves review: scaledPreview is freed and, if a shot was shown, the stage returns to
     * 1. True builds a screen-size copy of capturedBitmap once per rotation and moves to stage 3.
     * On failure the stage drops to 2 and null is returned; running out of memory also drops the
     * capturedBitmap reference.
     */
    public Bitmap prepareFocusBitmap(boolean focusing) {
        if (!focusing) {
            if (scaledPreview != null) {
                scaledPreview.recycle();
                flashButton.setVisibility(View.VISIBLE);
            }
            if (captureStage <= 1) return null;
            flashButton.setVisibility(View.VISIBLE);
            if (scaledPreview != null) scaledPreview.recycle();
            scaledPreview = null;
            captureStage = 1;
            previewAngle = displayRotation;
            return null;
        } else {
            updateDisplayMetrics();
            if (previewAngle == displayRotation && captureStage >= 3) return null;
            captureStage = 3;
            previewAngle = displayRotation;
            int width = screenSize.x;
            int height = screenSize.y;
            if (scaledPreview != null) scaledPreview.recycle();
            try {
                scaledPreview = Bitmap.createScaledBitmap(capturedBitmap, width, height, true);
                return scaledPreview;
            } catch (Exception e) {
                scaledPreview = null;
                flashButton.setVisibility(View.VISIBLE);
                captureStage = 2;
                return null;
            } catch (OutOfMemoryError e) {
                capturedBitmap = null;
                flashButton.setVisibility(View.VISIBLE);
                captureStage = 2;
                return null;
            }
        }
    }

    /**
     * Stamps every touch, including ones that child views consume, before normal dispatch; this
     * pauses analysis and resets the idle timer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastInteractionTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns 1 when the preview was reoriented or the rotation changed, so the caller skips this
     * frame. Example: rotation 0 after lastRotation 180 sets the camera orientation to 0 and
     * returns 1.
     */
    public int checkOrientationChange() {
        int oldRotation = displayRotation;
        updateDisplayMetrics();
        if (rotationPending) {
            applyOrientation();
            lastRotation = displayRotation;
            if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
            return 1;
        } else if ((displayRotation == 0 && lastRotation == 180) || (displayRotation == 180 && lastRotation == 0)) {
            CameraManager.getInstance().setDisplayOrientation(displayRotation);
            lastRotation = displayRotation;
            if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
            return 1;
        }
        lastRotation = displayRotation;
        if (oldRotation == displayRotation) return 0;
        return 1;
    }

    /**
     * Either way the message is stored for onHintClick.
     */
    public void setHint(boolean reset, String message) {
        if (reset) {
            resetUi();
        } else {
            showRetakeHint();
            setHintText(message);
        }
        this.hintMessage = message;
    }

    /**
     * Sizes the guide frame on every layout pass from cameraLayout's height/width ratio. Example:
     * 1000×800 gives 0.8, so width 1000 − 600 = 400 and height 400 / 3 * 4 = 532 with integer
     * division. A zero width gives Infinity or NaN, which falls to the last branch and yields 0.
     */
    public void setupLayoutListener() {
        cameraLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             * Callback method to be invoked when the global layout state or the visibility of views
             * within the view tree changes
             */
            @Override
            public void onGlobalLayout() {
                int width = cameraLayout.getWidth();
                int height = cameraLayout.getHeight();

                // The guide frame gets narrower the wider the layout is relative to its height
                double percent = ((double) height / (double) width);
                if (percent < 0.3) {
                    focusAreaWidth = (int) (width - (width * 0.9));
                } else if (percent < 0.5) {
                    focusAreaWidth = (int) (width - (width * 0.8));
                } else if (percent < 0.7) {
                    focusAreaWidth = (int) (width - (width * 0.7));
                } else if (percent < 0.9) {
                    focusAreaWidth = (int) (width - (width * 0.6));
                } else if (percent < 1.1) {
                    focusAreaWidth = (int) (width - (width * 0.4));
                } else {
                    focusAreaWidth = (int) (width - (width * 0.1));
                }

                focusAreaHeight = focusAreaWidth / 3 * 4;
                setPreviewSize(focusAreaWidth, focusAreaHeight);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Frees only capturedBitmap and tempBitmap; scaledBitmap, resultBitmap and scaledPreview are
     * handled where they are used.
     */
    public void recycleBitmaps() {
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
    }

    public void setPanelFlag(boolean panelOpen) {
        panelVisible = panelOpen;
        setPanelVisible(panelOpen);
    }

    /**
     * decodeCroppedBitmap reads these layout params back to size its crop.
     */
    public void setPreviewSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        previewContainer.setLayoutParams(layoutParams);
    }

    /**
     * Draws the detected outline before a shot, only for exactly four corners. Frame sides are
     * swapped when frame and view orientation differ. Example: view 1080×2340 with a 1920×1080
     * frame gives scaleX 1.0 and scaleY 1.219, which a 72 px bar (factor 1.032) brings to about
     * 1.181.
     */
    public void drawFocusOverlay(Canvas canvas, Paint paint) {
        int left = focusMetrics.originX;
        int top = focusMetrics.originY;
        paint.setColor(-2132672448);
        int nw, w, h;
        if (captureStage >= 2) return;
        nw = cornerCount > 4 ? 4 : (cornerCount < 4 ? 0 : cornerCount);
        if (nw <= 0 || frameW == 0 || frameH == 0) return;
        w = frameW;
        h = frameH;

        if ((focusMetrics.width > focusMetrics.height && frameW < frameH) || (focusMetrics.width < focusMetrics.height && frameW > frameH)) {
            w = frameH;
            h = frameW;
        }
        int bufW = w;
        int bufH = h;

        float scaleX = (float) focusMetrics.width / bufW;
        float scaleY = (float) focusMetrics.height / bufH;
        focusMetrics.scale = (float) screenSize.y / (screenSize.y - statusBarHeight);
        scaleY /= focusMetrics.scale;

        for (int i = 0; i < nw; i++) {
            int cornerX = cornerPoints[i * 2];
            int cornerY = cornerPoints[(i * 2) + 1];
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(1342230182);
        paint.setStrokeWidth(20.0F);
        Path path = new Path();
        // The path goes through the corners in order and closes back at the first one.
        for (int i = 0; i < nw; i++) {
            int startX = (int) (cornerPoints[i * 2] * scaleX) + left;
            int startY = (int) (cornerPoints[(i * 2) + 1] * scaleY) + top;
            int endX, endY, p = i * 2;
            if (i < nw - 1) {
                endX = (int) (cornerPoints[p + 2] * scaleX) + left;
                endY = (int) (cornerPoints[p + 3] * scaleY) + top;
            } else {
                endX = (int) (cornerPoints[0] * scaleX) + left;
                endY = (int) (cornerPoints[1] * scaleY) + top;
            }
            if (i == 0) {
                path.moveTo(startX, startY);
                path.lineTo(endX, endY);
            } else if (i == nw - 1) {
                path.lineTo(endX, endY);
                path.close();
            } else {
                path.lineTo(endX, endY);
            }
        }
        canvas.drawPath(path, paint);
        float confidence = cornerScore[0];
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    /**
     * Does nothing before onCreate has created previewView; the flag mirrors the value applied.
     */
    public void setKeepScreenOn(boolean on) {
        if (previewView == null) return;
        if (on) {
            previewView.setKeepScreenOn(true);
            keepScreenOn = true;
        } else {
            previewView.setKeepScreenOn(false);
            keepScreenOn = false;
        }
    }

    /**
     * Only acts when a reorientation is pending: pushes displayRotation to the camera, requests a
     * frame and clears the flag.
     */
    public void applyOrientation() {
        if (!rotationPending) return;
        updateDisplayMetrics();
        CameraManager.getInstance().setDisplayOrientation(displayRotation);
        if (previewHandler != null) previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
        lastRotation = displayRotation;
        rotationPending = false;
    }

    public void setAutoCaptureEnabled(boolean enabled) {
        autoCapture = enabled;
        updateModeColors(enabled);
    }

    /**
     * Called from onPause with 200 ms. It marks the camera inactive, saves settings, cancels and
     * drops the frame handler, clears the torch state and its timer, and schedules 10015 to
     * release the camera; uiHandler drops that message if finishing is already set.
     */
    protected void stopCameraAfter(int delayMs) {
        cameraActive = 0;
        saveSettings(1);
        if (previewHandler != null) {
            previewHandler.cancelPendingMessages();
            previewHandler = null;
        }
        torchFlags = 0;
        uiHandler.removeMessages(10002);
        if (flashSupported == 1 && flashButton == null) {
            flashButton = (ImageButton) findViewById(MessageCodes.flashButton);
        }
        uiHandler.sendEmptyMessageDelayed(10015, delayMs);
        System.gc();
    }

    /**
     * Truncates: 25 dp at density 2.75 gives 68.75, returned as 68.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Panel layout: guide frame shown, auto capture on, overlay hidden.
     */
    public void showRetakeHint() {
        setPanelFlag(true);
        setAutoCaptureEnabled(true);
        setHintVisible(false);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * super is not called, so Back does nothing unless a backListener is set.
     */
    @Override
    public void onBackPressed() {
        if (backListener != null) backListener.onBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = getWindowManager();
    }

    /**
     * If the camera permission is missing, it shows a toast and returns early with the views and
     * previewView unset, so resumeCamera and setKeepScreenOn do nothing later. surfaceReady starts
     * at 0, so the preview waits for surfaceCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCapture);

        cacheDir = getExternalCacheDir();
        if (!hasCameraPermissions(this)) {
            Toast.makeText(this, "촬영 권한이 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getIntent().hasExtra("extra_image_path")) {
            imagePath = getIntent().getStringExtra("extra_image_path");
        } else {
            captureUri = createOutputUri();
            imagePath = captureUri.getPath();
        }
        if (getIntent().hasExtra("extra_cont_capture_mode")) {
            continuousCapture = getIntent().getBooleanExtra("extra_cont_capture_mode", false);
        } else {
            continuousCapture = true;
        }

        cameraLayout = findViewById(MessageCodes.cameraLayout);
        previewContainer = findViewById(MessageCodes.previewFrame);
        hintText = findViewById(MessageCodes.hintText);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        previewView = new OverlayView(this);
        ((FrameLayout) findViewById(MessageCodes.overlayContainer)).addView(previewView);

        surfaceReady = 0;
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        tchMode = defaultTchMode;
        bindViews();
    }

    /**
     * finishing is set first so uiHandler ignores anything still queued. The "kickMe" counter goes
     * stored + 1, and a stored 3 is written back as 0. The capture state is stored only when a
     * capture was active; mediaController from onStart must exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishing = true;
        if (soundPool != null) {
            soundPool.stop(shutterSoundId);
            soundPool.release();
        }
        if (soundPoolAux != null) soundPoolAux.release();
        mediaController.setVisibility(View.GONE);
        if (frameBuffer2 != null) frameBuffer2.clear();
        clearLists();
        recycleBitmaps();
        if (scaledPreview != null) scaledPreview.recycle();
        scaledPreview = null;
        int empty = 0;
        SharedPreferences prefs = getSharedPreferences("ProcessStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int kickCount = prefs.getInt("kickMe", 0) + 1;
        if (captureModeEnabled != 0 && captureStatus > 0) {
            captureStatus = 0;
            flashButton.setEnabled(true);
            editor.putInt("ProcessStatus", 1);
            editor.putInt("OnCapture_status", captureStatus);
            editor.putInt("Tch_captureMode", captureMode);
        }
        // The counter wraps back to zero on its fourth increment
        editor.putInt("kickMe", kickCount != 4 ? kickCount : empty);
        editor.commit();
        deleteRecursively(null);
        System.gc();
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        int totalPssMb = memoryInfo.getTotalPss() / 1024;
        System.gc();
        System.gc();
    }

    /**
     * cameraReady is cleared first so an openCamera retry loop stops. A partial wake lock is held
     * while the camera is still open during teardown and released before super.onPause.
     */
    @Override
    protected void onPause() {
        cameraActive = 0;
        cameraReady = false;
        if (CameraManager.getInstance().camera != null && wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Camera : MyWakeLockTag");
            wakeLock.acquire();
        }
        if (orientationHelper != null) {
            orientationHelper.release();
        }
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
        stopCameraAfter(200);
        setKeepScreenOn(false);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    /**
     * On a locked keyguard the camera waits for ACTION_USER_PRESENT through UnlockReceiver;
     * otherwise resumeCamera runs at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            // Wait for the user to unlock the device before opening the camera
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);
            resumedOnce = false;
        } else {
            resumedOnce = true;
            finishing = false;
            resumeCamera();
        }
    }

    @Override
    protected void onStart() {
        startFlag = 0;
        surfaceView = findViewById(MessageCodes.surfaceView);
        surfaceView.getHolder().addCallback(this);
        // rotationPending is still false here, so this only refreshes screenSize and lastRotation
        // before cameraSize reads it.
        onOrientationChanged(0);
        density = getResources().getDisplayMetrics().density;
        if (screenSize.x >= 1200) {
            cameraSize = 2;
        } else {
            cameraSize = 1;
        }
        previewHandler = null;
        int height = screenSize.y;
        toolbarOffset = 0;
        toolbarHeight = (int) getResources().getDimension(DimenIds.toolbarHeight);
        mediaController = new MediaController(this);
        long now = System.currentTimeMillis();
        for (int n = 0; n < 20; ++n) {
            frameTimes[n] = now;
        }
        startTime = now;
        lastInteractionTime = now;
        lastFrameTime = now;
        // Timestamps are seeded in the past (100 s for captures, 10 s for pinches) so their time
        // windows start out expired.
        lastCaptureTime = now - 100000L;
        lastTouchTime = now;
        pinchStartTime = now - 10000L;
        pinchTime = pinchStartTime;
        CameraManager.initialize(this.getApplication());
        zoomLevel = 1;
        zoomBase = 1;
        lastZoomLevel = 1;
        refreshDisplayMetrics();
        if (soundPool != null) soundPool.release();
        if (soundPoolAux != null) soundPoolAux.release();
        soundPool = new SoundPool(6, AudioManager.STREAM_SYSTEM, 0);
        soundPoolAux = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        shutterSoundId = -1;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Passes (0, 0) to handleTouch and always returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = 0, y = 0;
        if (!handleTouch(event, x, y) && event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            refreshPreview();
        }
        return false;
    }

    /**
     * Example: widthPixels 2340, heightPixels 1080 with ROTATION_0 (angle 90) are swapped to
     * 1080×2340; with ROTATION_90 (angle 0) they stay 2340×1080.
     */
    public void updateDisplayMetrics() {
        displayRotation = getDisplayRotation();
        screenSize.x = getResources().getDisplayMetrics().widthPixels;
        screenSize.y = getResources().getDisplayMetrics().heightPixels;
        if (displayRotation != 0 && displayRotation != 180) {
            if (screenSize.x > screenSize.y) {
                int temp = screenSize.x;
                screenSize.x = screenSize.y;
                screenSize.y = temp;
            }
        } else if (screenSize.x < screenSize.y) {
            int temp = screenSize.x;
            screenSize.x = screenSize.y;
            screenSize.y = temp;
        }
    }

    public void setCaptureCallback(CaptureCallback listener) {
        this.captureCallback = listener;
    }

    /**
     * Uses the top of the visible window frame; a positive value is cached, while 0 falls back to
     * 25 dp (75 px at density 3) and is measured again on the next call.
     */
    public void computeStatusBarHeight() {
        if (statusBarComputed) return;
        Rect frame = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;
        window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        if (top > 0) {
            statusBarComputed = true;
            statusBarHeight = top;
        } else {
            statusBarHeight = dpToPx(25.0f);
        }
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    /**
     * Marks a reorientation as pending and forwards the change only when a frame handler exists.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        rotationPending = true;
        Message msg = Message.obtain(previewHandler, MessageCodes.surfaceChanged);
        if (previewHandler != null && msg != null) {
            msg.sendToTarget();
        }
    }

    /**
     * Opening is deferred to message 10004 so it runs after this callback returns, and only when
     * the surface is not already marked ready.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceReady == 0) {
            Message msg = uiHandler.obtainMessage(10004, holder);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Clears the ready flag so resumeCamera will not start a preview on a missing surface, and
     * releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = 0;
        CameraManager.getInstance().release();
    }

    /**
     * Centred toast shifted 125 dp down.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, dpToPx(125.0f));
        toast.show();
    }

    /**
     * Registered only while onResume waits for an unlock; the first user-present broadcast starts
     * the camera and unregisters the receiver, and the null check ignores deliveries once onPause
     * has already unregistered it.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        public UnlockReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_USER_PRESENT) && unlockReceiver != null) {
                resumeCamera();
                unregisterReceiver(unlockReceiver);
                unlockReceiver = null;
            }
        }
    }

    /**
     * Screen size and status-bar factor shared by the frame analysis and the overlay drawing;
     * originX and originY offset the drawn outline.
     */
    public static class FocusMetrics {
        public int state;
        public int originX;
        public int originY;
        public int width;
        public int height;
        public float scale;
    }

    /**
     * Runs before onCreate and creates both handlers on the constructing thread's looper.
     */
    public BaseCaptureActivity() {
        this.narrowGuideCompact = new Rect(10, 62, 470, 250);
        this.guideMode = 0;
        this.lastInteractionTime = 0L;
        this.lastFrameTime = 0L;
        this.lastCaptureTime = 0L;
        this.lastTapTime = 0L;
        this.lastSetupTime = 0L;
        this.lastCameraTime = 0L;
        this.frameCounter = 0;
        this.zeroCounter = 0;
        this.levelBit2 = 4;
        this.levelBit3 = 8;
        this.levelBit4 = 16;
        this.modeBit0 = 1;
        this.modeBit1 = 2;
        this.modeBit2 = 4;
        this.modeBit3 = 8;
        this.modeBit4 = 16;
        this.modeBit5 = 32;
        this.modeBit6 = 64;
        this.autoDetectMode = 128;
        this.modeBit8 = 256;
        this.torchModeBit = 512;
        this.modeBit10 = 1024;
        this.modeBit11 = 2048;
        this.modeBit12 = 4096;
        this.defaultTchMode = 8192;
        this.combinedModeMask = 0x400 | 0x800 | 0x1000 | 0x2000;
        this.modeBit14 = 16384;
        this.modeBit15 = 32768;
        this.modeBit16 = 65536;
        this.modeBit17 = 131072;
        // From the compact guide rect: rightX 480, bottomY 260, centerX 480 − 230 = 250, centerY
        // 260 − 94 = 166.
        this.rightX = this.narrowGuideCompact.right + 10;
        this.bottomY = this.narrowGuideCompact.bottom + 10;
        this.centerX = this.rightX - (this.narrowGuideCompact.right - this.narrowGuideCompact.left) / 2;
        this.centerY = this.bottomY - (this.narrowGuideCompact.bottom - this.narrowGuideCompact.top) / 2;
        this.refWidth = 540;
        this.refHeight = 360;
        this.tchMode = 2048;
        this.torchFlags = 0;
        this.captureMode = 0;
        this.frameTimes = new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
        this.pinchX0 = 0;
        this.pinchY0 = 0;
        this.pinchX1 = 0;
        this.pinchY1 = 0;
        this.touchStartX = 0;
        this.touchStartY = 0;
        this.touchLastX = 0;
        this.touchLastY = 0;
        this.touchMoveCount = 0;
        this.startTime = 0L;
        this.pinchSupported = false;
        this.zoomRatios = new float[]{1.0F, 1.2F, 1.5F, 1.75F, 2.0F, 2.25F, 2.5F, 2.75F, 3.0F, 3.5F, 4.0F, 4.5F, 5.0F, 6.25F, 7.5F};
        this.zeroState = 0;
        this.zeroFlag = 0;
        this.historyCapacity = 300;
        this.historyLimit = 300;
        this.thresholdLevel = 190;
        this.bufferBlockSize = 512;
        this.scratchSize = 512;
        this.midLevel = 128;
        this.maxBufferSize = 4096;
        this.decodeBuffer = new byte[512 * 4];
        this.decodeOffset = 0;
        this.decodeLength = 0;
        this.scratchBuffer = new byte[512];
        this.focusHistory = new int[300];
        this.frameStats = new int[8];
        this.frameCountTotal = 0;
        this.frameCountValid = 0;
        this.frameCountSkipped = 0;
        this.detectCount = 0;
        this.missCount = 0;
        this.captureCount = 0;
        this.retakeCount = 0;
        this.sessionStart = 0L;
        this.sessionEnd = 0L;
        this.sessionDuration = 0L;
        this.pinchTime = 0L;
        this.pinchStartTime = 0L;
        this.lastTouchTime = 0L;
        this.tapCount = 0;
        this.pinchPointers = 0;
        this.dragState = 0;
        this.pinchState = 0;
        this.dragDistance = 0;
        this.fontSize = 24;
        this.keepScreenOn = true;
        this.screenState = 0;
        this.displayRotation = 90;
        this.lastRotation = 360;
        this.rotationOffset = 0;
        this.captureStatus = 0;
        this.rotationPending = false;
        this.pinchActive = false;
        this.touchLock = 0;
        this.statusBarHeight = 0;
        this.navBarHeight = 0;
        this.dragX = 0;
        this.dragY = 0;
        this.flashSupported = 0;
        this.unlockReceiver = null;
        this.startFlag = 0;
        this.heartbeatActive = false;
        this.heartbeatCount = 0;
        this.dotChar = '\u25cf';
        this.arrowChar = '\u25b8';
        this.iconOffset = 0;
        this.toolbarOffset = 0;
        this.toolbarHeight = 68;
        this.pendingFrames = 0;
        this.cameraActive = 1;
        this.dictIndex = 0;
        this.dictLoaded = false;
        this.dictCount = 0;
        this.dictVersion = 0;
        this.focusDelay = 0;
        this.textAlign = 0;
        this.textGravity = 17;
        this.textLines = 1;
        this.textOffsetX = 0;
        this.textOffsetY = 0;
        this.textWidth = 0;
        this.resultText = "";
        this.resultStart = 0;
        this.resultEnd = 0;
        this.curDictType = 2820;
        this.langSrc = 0;
        this.langDst = 0;
        this.langAux = 0;
        this.workerState = 0;
        this.cameraSize = 2;
        this.animDuration = 200;
        this.iconSize = 72;
        this.animating = false;
        this.animStep = 0;
        this.dictTypeId = 0;
        this.cornerCount = 0;
        this.cornerPoints = new int[8];
        this.cornerConfidence = new int[4];
        this.ipTime = 0L;
        this.cornerScore = new float[4];
        this.frameW = 0;
        this.frameH = 0;
        this.captured = false;
        this.maxRetries = 10;
        this.retryStep = 1;
        this.retrying = false;
        this.networkState = 0;
        this.networkRetry = 0;
        this.networkTemporal = 0;
        this.initDictLang = 0;
        this.dictOption = 0;
        this.dictFlag = 1;
        this.frameBuffer = null;
        this.frameBuffer2 = null;
        this.cameraOpened = false;
        this.resumedOnce = false;
        this.mediaController = null;
        this.wakeLock = null;
        this.captureStage = 1;
        this.capturedAngle = 0;
        this.previewAngle = 0;
        this.scaledPreview = null;
        this.cornerFound = false;
        this.focusEnabled = false;
        this.savedPaths = new ArrayList<>();
        this.panelVisible = false;
        this.previewVisible = true;
        this.autoCapture = false;
        this.cacheDir = null;
        // super.dispatchMessage runs first, then the switch; handleTouch posts 10001 two seconds
        // after a tap.
        this.dispatchHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 10001:
                        CameraManager.getInstance().triggerAutoFocus(true);
                        return;
                    case 10002:
                        CameraManager.getInstance().triggerAutoFocus(false);
                        return;
                }
            }
        };
        // resumeAfterSave repeats onCaptureSaved for the 10141 path.
        this.uiHandler = new Handler() {
            private void resumeAfterSave() {
                BaseCaptureActivity.this.recycleBitmaps();
                captureStage = 1;
                captureStatus = 0;
                uiHandler.sendEmptyMessageDelayed(10004, 100L);
                if (previewHandler != null) {
                    previewHandler.removeMessages(MessageCodes.idle);
                    previewHandler.sendEmptyMessage(MessageCodes.requestPreview);
                }
            }

            @Override
            public void dispatchMessage(Message message) {
                super.dispatchMessage(message);
                if (BaseCaptureActivity.this.finishing) return;
                switch (message.what) {
                    case 10001:
                        // 10001 and 10009 block the main thread for 200 ms.
                        BaseCaptureActivity.sleepQuietly(200);
                        break;
                    // Auto-off after 120 s from setTorchState or setShutterTimer: torch flags are
                    // cleared and, when flash is supported, the flash is turned off.
                    case 10002:
                        torchFlags = 0;
                        if (flashSupported != 0) {
                            CameraManager.getInstance().setFlashMode(0);
                            setTorchState(false);
                        }
                        break;
                    // Sent by surfaceCreated, onCaptureSaved, a failed takePicture and repeated
                    // null frames; it marks the surface ready and opens the camera.
                    case 10004:
                        surfaceReady = 1;
                        startPreview(surfaceView.getHolder());
                        message.obj = null;
                        break;
                    case 10009:
                        BaseCaptureActivity.sleepQuietly(200);
                        break;
                    // Automatic shot: it needs focusEnabled, a camera, no capture in progress and
                    // focusValue ≥ 3000, whatever the focus state.
                    case 10010:
                        if (!focusEnabled) return;
                        if (CameraManager.getInstance().getCamera() == null || captureStatus >= 10) return;
                        if (CameraManager.getInstance().getFocusState() == 1) {
                            if (focusValue >= 3000) {
                                takePicture();
                            }
                        } else if (focusValue >= 3000) {
                            takePicture();
                        }
                        break;
                    // Re-posts itself with no delay until the camera is previewing, unless bit 1
                    // is already set.
                    case 10014:
                        if (CameraManager.getInstance().previewing) {
                            CameraManager.getInstance().setFlashMode(1);
                            setTorchState(true);
                        } else if ((torchFlags & 1) == 0) {
                            uiHandler.sendEmptyMessage(10014);
                        }
                        break;
                    case 10015:
                        CameraManager.getInstance().release();
                        break;
                    case 10018:
                        long now = System.currentTimeMillis();
                        if (heartbeatActive && now - 0L < 20000L) {
                            uiHandler.sendEmptyMessageDelayed(10018, 500L);
                        }
                        break;
                    case 10021:
                        finishing = true;
                        BaseCaptureActivity.this.finish();
                        break;
                    // Clears a capture still at status 10; pictureCallback removes this message
                    // once the picture arrives.
                    case 10028:
                        if (captureStatus == 10) {
                            captureStatus = 0;
                        }
                        break;
                    case 10030:
                        setCaptureState(0);
                        break;
                    case 10110:
                        (new Thread(captureRunnable)).start();
                        break;
                    case 10112:
                        if (autoCapture) saveCurrentCapture();
                        else tryCornerCorrection();
                        break;
                    case 10130:
                        promoteTempBitmap();
                        break;
                    // A failed corner step still saves the uncorrected still to the cache, and
                    // records the path even if the write fails. Preview resumes only after a
                    // successful save, and captureCallback is not notified on this path.
                    case 10141:
                        Toast.makeText(BaseCaptureActivity.this, getString(StringIds.captureCornerFail), Toast.LENGTH_SHORT).show();
                        int count = savedPaths.size();
                        File cacheDirFile = new File(BaseCaptureActivity.this.cacheDir, "Cache");
                        if (!cacheDirFile.exists()) cacheDirFile.mkdirs();
                        String cachePath = new File(BaseCaptureActivity.this.cacheDir, "Cache").getAbsolutePath() + File.separator + "Image_" + count + "_" + System.currentTimeMillis() + ".png";
                        savedPaths.add(cachePath);
                        if (saveBitmapIfValid(cachePath, capturedBitmap, 1)) {
                            runOnUiThread(() -> resumeAfterSave());
                        }
                        break;
                    case 80004:
                        String resources = BaseCaptureActivity.this.getResources().getString(StringIds.captureError);
                        BaseCaptureActivity.this.showToast(resources);
                        break;
                }
            }
        };
        this.statusBarComputed = false;
        this.focusCheckCount = 0;
        this.focusValue = 0;
        this.maxFocus = 0;
        this.dctFocus = 0;
        this.maxDct = 0;
        this.focusTimeMs = 0L;
        this.detectTimeMs = 0L;
        this.focusValues = new int[8];
        this.flagsChecked = false;
        this.frameIntervalStart = 0L;
        this.nullFrames = 0;
        this.lastShotTime = 0L;
        this.shotPending = false;
        this.processingFrame = false;
        this.lastShutterTime = 0L;
    }
}

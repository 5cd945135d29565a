package app.ids;

import com.jalvenix.android.wedrive.R;

/**
 * The capture screen's R.id values. They serve as view ids and as Handler message codes between
 * BaseCaptureActivity and CaptureHandler. The activity's requests carry the code of the handler
 * branch that serves them: requestPreview asks for the next preview frame (decode), idle is a
 * code the handler ignores (decodeSucceeded), start begins focusing (autoFocus) and
 * surfaceChanged re-applies the orientation (cameraRefresh).
 */
public final class MessageCodes {
    public final static int surfaceView = R.id.surfaceView;
    public final static int overlayContainer = R.id.overlayContainer;
    public final static int cameraLayout = R.id.cameraLayout;
    public final static int previewFrame = R.id.previewFrame;
    public final static int topBar = R.id.topBar;
    public final static int hintText = R.id.hintText;
    public final static int leftModeText = R.id.leftModeText;
    public final static int rightModeText = R.id.rightModeText;
    public final static int backButton = R.id.backButton;
    public final static int galleryButton = R.id.galleryButton;
    public final static int shutterButton = R.id.shutterButton;
    public final static int flashToggle = R.id.flashToggle;
    public final static int flashButton = R.id.flashButton;

    public final static int decode = R.id.decode;
    public final static int decodeSucceeded = R.id.decodeSucceeded;
    public final static int autoFocus = R.id.autoFocus;
    public final static int autoFocusComplete = R.id.autoFocusComplete;
    public final static int setDisplayOrientation = R.id.setDisplayOrientation;
    public final static int orientationChanged = R.id.orientationChanged;
    public final static int cameraRefresh = R.id.cameraRefresh;
    public final static int heartbeat = R.id.heartbeat;
    public final static int noScan = R.id.noScan;
    public final static int keyVolumeUp = R.id.keyVolumeUp;
    public final static int keyVolumeDown = R.id.keyVolumeDown;
    public final static int quit = R.id.quit;

    public final static int requestPreview = decode;
    public final static int idle = decodeSucceeded;
    public final static int start = autoFocus;
    public final static int surfaceChanged = cameraRefresh;
}

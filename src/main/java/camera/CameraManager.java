/*
 * Wraps the Android Camera API behind a lazily created singleton that opens the device camera,
 * runs the preview and drives focus, zoom and flash. Callers first call initialize, then open with
 * a SurfaceHolder, which starts the preview. Every call to requestPreviewFrame, requestAutoFocus
 * or startFocus then hands a Handler and message code to one of two inner callbacks. Each callback
 * posts a single result message and then drops its handler. Most operations check that a camera
 * exists and that previewing is true, and the whole class depends on those two fields staying in
 * step with the real device state.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obdafen.activity.BaseCaptureActivity;

import app.ids.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * CameraManager：相机管理器类，负责相机的打开、参数设置、预览、对焦等操作。
 */
public final class CameraManager {
    // 单例实例
    private static CameraManager instance;

    /**
     * The device camera while one is open; it is null before open, after release, and after open
     * refuses because the capture screen is not ready.
     */
    public Camera camera = null; // 相机对象
    private final CameraConfig cameraConfig; // 相机配置类
    /**
     * This tracks whether this class has started the preview; stopPreview(false) clears it without
     * stopping the hardware preview, so it can differ from the device state.
     */
    public boolean previewing = false; // 预览状态
    /**
     * This is cleared once when open finds no flash mode reported, and it is never set back to
     * true.
     */
    public boolean flashEnabled = true; // 是否支持闪光灯
    /**
     * The time in milliseconds at which getFocusState or startFocus last ran; the focus listener
     * keeps its own separate timestamp for focus results.
     */
    public long lastFocusTime = 0; // 上次对焦时间（毫秒）
    private SurfaceHolder surfaceHolder = null; // 相机预览用的SurfaceHolder
    /**
     * This is fixed to true in the constructor, so requestPreviewFrame always registers a one-shot
     * callback.
     */
    private final boolean oneShotPreview; // 是否使用单次预览模式
    private final PreviewFrameCallback previewCallback; // 预览帧回调
    public final AutoFocusListener autoFocusCallback; // 自动对焦回调
    /**
     * These are screen pixel coordinates of the last touch; a value of 0 on either axis counts as
     * no touch, and computeFocusArea then skips setting focus areas.
     */
    public int touchX = 0; // 触摸点X坐标
    public int touchY = 0; // 触摸点Y坐标
    private int focusLeft; // 聚焦区域左边界
    private int focusTop; // 聚焦区域上边界
    private int focusRight; // 聚焦区域右边界
    private int focusBottom; // 聚焦区域下边界
    /**
     * This is the display rotation in degrees used to map touches into sensor space; 0, 180 and 90
     * have their own branches and any other value is handled like 270.
     */
    public int orientation = 90; // 相机方向（默认90°）
    /**
     * This is 1 once startFocus has switched the camera to a continuous mode and 0 after it picks
     * auto mode; while it is 1, startFocus will not switch to a continuous mode again.
     */
    int continuousFocusState = 0; // 连续聚焦状态
    private String deviceModel; // 设备型号
    private Context context; // 上下文

    /**
     * 获取CameraManager单例实例
     */
    public static CameraManager getInstance() {
        // This returns null until initialize has been called.
        return instance;
    }

    /**
     * 初始化CameraManager单例
     * @param context 应用上下文
     */
    public static void initialize(Context context) {
        // Only the first call creates the instance, so a Context passed in a later call is
        // ignored.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * 私有构造方法，初始化相关参数和回调
     * @param context 应用上下文
     */
    private CameraManager(final Context context) {
        this.context = context;
        cameraConfig = new CameraConfig(context);
        cameraConfig.initialize(); // 初始化配置
        // This value is passed to the preview callback as well, so both objects agree on whether
        // the callback unregisters itself.
        oneShotPreview = true; // 默认使用单次预览
        deviceModel = android.os.Build.MODEL; // 获取设备型号
        previewCallback = new PreviewFrameCallback(cameraConfig, oneShotPreview); // 预览帧回调
        autoFocusCallback = new AutoFocusListener(); // 自动对焦回调
    }

    /**
     * 计算对焦区域，根据触摸点和屏幕方向
     * @return 是否成功计算对焦区域
     */
    private boolean computeFocusArea() {
        // Both touch coordinates must be positive and a Context must be present to read the screen
        // size; otherwise the focus fields keep their last values and false is returned.
        if (touchX > 0 && touchY > 0 && context != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // 根据不同方向计算对焦区域中心点
            int centerX, centerY;
            // Each touch axis is scaled from pixels into the camera's -1000..1000 area space. For
            // orientation 0 with width 1000 and touchX 10, centerX = 10*2000/1000 - 1000 = -980.
            if (orientation == 0) {
                centerX = (touchX * 2000 / width) - 1000;
                centerY = (touchY * 2000 / height) - 1000;
            } else if (orientation == 180) {
                centerX = 1000 - (touchX * 2000 / width);
                centerY = 1000 - (touchY * 2000 / height);
            } else if (orientation == 90) {
                // In the 90 degree case the axes swap. With a 1080x1920 screen and a touch at
                // (540, 960), centerY = 540*2000/1080 - 1000 = 0 and centerX = 960*2000/1920 -
                // 1000 = 0, which gives a box from -200 to 200 on both axes.
                centerY = (touchX * 2000 / width) - 1000;
                centerX = (touchY * 2000 / height) - 1000;
            } else {
                centerY = 1000 - (touchX * 2000 / width);
                centerX = 1000 - (touchY * 2000 / height);
            }
            // 计算聚焦区域边界
            int halfCrop = 200;
            // The box extends 200 units on each side of the centre, making it 400 units wide
            // before clamping.
            focusLeft = centerX - halfCrop;
            focusRight = centerX + halfCrop;
            focusTop = centerY - halfCrop;
            focusBottom = centerY + halfCrop;
            // 边界修正，防止超出最大值
            if (focusLeft < -1000) {
                // An edge past the limit is pinned there and the opposite edge is placed 200 units
                // inward. For centerX -980 the left edge -1180 becomes -1000 and the right edge
                // becomes -800.
                focusLeft = -1000;
                focusRight = focusLeft + halfCrop;
            }
            if (focusTop < -1000) {
                focusTop = -1000;
                focusBottom = focusTop + halfCrop;
            }
            // The upper limit is 999 rather than 1000, and the same pinning applies on the right
            // and bottom edges.
            if (focusRight >= 999) {
                focusRight = 999;
                focusLeft = focusRight - halfCrop;
            }
            if (focusBottom >= 999) {
                focusBottom = 999;
                focusTop = focusBottom - halfCrop;
            }
            return true;
        }
        return false;
    }

    /**
     * 触发自动对焦
     * @param mode 是否启用连续对焦
     */
    public void triggerAutoFocus(boolean mode) {
        // Nothing happens without an open camera and a running preview, because the focus calls
        // fail on a stopped camera.
        if (camera != null && previewing) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                // With true, the camera switches to a continuous mode, preferring picture over
                // video. If neither mode is supported, the parameters are written back unchanged.
                if (mode) {
                    // 启用连续对焦
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes != null) {
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                        camera.setParameters(parameters);
                    }
                    // This cancels any auto-focus run so that the continuous mode set above takes
                    // over.
                    camera.cancelAutoFocus();
                } else {
                    // 启动自动对焦
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if(focusModes != null && (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(parameters);
                    }
                    // 多次尝试对焦
                    for (int attempt=0; attempt<2; attempt++) {
                        // Two focus requests are sent 200 ms apart, so this call blocks the
                        // calling thread for about 400 ms. An interruption during the sleep lands
                        // in the generic Exception handler.
                        Thread.sleep(200);
                        if (camera != null && autoFocusCallback != null) {
                            camera.autoFocus(autoFocusCallback);
                        }
                    }
                }
            } catch (NullPointerException npe) {
                // Every failure is only logged, so callers get no signal when focusing fails.
                Logger.log("NullPointerException");
            } catch (RuntimeException e) {
                Logger.log("RuntimeException");
            } catch (Exception e) {
                Logger.log("Exception");
            }
        }
    }

    /**
     * 设置相机变焦
     * @param level 变焦等级
     */
    public void setZoom(int level) {
        if (camera != null && previewing) {
            cameraConfig.setZoom(camera, level);
        }
    }

    /**
     * Highest zoom level the camera takes; 0 without a camera or without zoom support.
     */
    public int getMaxZoom() {
        // The camera is checked here so that the config object is never asked about a null camera.
        if (camera == null) return 0;
        return cameraConfig.getMaxZoom(camera);
    }

    /**
     * false cancels a focus run in progress and drops its pending report; true leaves focusing
     * to the next focus request.
     */
    public void enableAutoFocus(boolean enabled) {
        if (enabled || camera == null) return;
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            Logger.log("RuntimeException");
        }
        // Clearing the handler makes a focus report that arrives late only log a message instead
        // of posting it.
        autoFocusCallback.setHandler(null, 0);
        autoFocusCallback.busy = 0;
    }

    /**
     * 设置闪光灯模式
     * @param level 闪光灯等级
     * @return 相机存在时返回true
     */
    public boolean setFlashMode(int level) {
        if (camera == null) return false;
        cameraConfig.setFlash(camera, level);
        return true;
    }

    /**
     * 设置相机显示方向
     * @param degrees 角度
     */
    public void setDisplayOrientation(int degrees) {
        if (camera == null) return;
        // The null check is repeated inside the lock because release can clear the camera between
        // the first check and entering the lock.
        synchronized (this) {
            try {
                if (camera != null) {
                    camera.setDisplayOrientation(degrees);
                }
            } catch (NullPointerException npe) {
                Logger.log("NullPointerException");
            } catch (Exception e) {
                Logger.log("Exception");
            }
        }
    }

    /**
     * 释放相机资源
     */
    public void release() {
        synchronized (this) {
            if (camera != null) {
                // The preview is stopped and the callbacks are unhooked before camera.release(),
                // so no frame or focus report is sent to a stale handler after the device is
                // freed.
                stopPreview(true);
                camera.setPreviewCallback(null);
                previewCallback.setHandler(null, 0);
                autoFocusCallback.setHandler(null, 0);
                // After this the Camera object cannot be used, so the field is cleared straight
                // away so that every later null check sees that no camera is open.
                camera.release();
                camera = null;
            }
            // This is reset even when no camera was open, so the flag never claims a preview
            // without a camera.
            previewing = false;
        }
    }

    /**
     * 重置相机回调
     */
    public void resetCallbacks() {
        if (camera != null) {
            // Unlike release, the camera stays open here. Because previewing becomes false, the
            // preview must be restarted, for example by requestPreviewFrame, before any focus call
            // can act.
            stopPreview(true);
            camera.setPreviewCallback(null);
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
        }
    }

    /**
     * 获取当前聚焦状态
     * @return 聚焦状态（1为连续聚焦，0为一般聚焦）
     */
    public int getFocusState() {
        if (camera != null && previewing) {
            // The timestamp is updated even though this is only a query.
            lastFocusTime = System.currentTimeMillis();
            Camera.Parameters parameters = camera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            // This returns 1 only when the current mode is continuous picture. Continuous video
            // and every other mode return 0.
            if(supportedFocusModes != null && parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                return 1;
            }
        }
        return 0;
    }

    /**
     * 获取相机对象
     * @return camera 相机对象
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 获取相机旋转角度
     * @return 相机旋转角度
     */
    public int getCameraRotation() {
        return cameraConfig.getCameraRotation();
    }

    /**
     * 打开相机并开始预览
     * @param holder SurfaceHolder对象
     * @param cameraRotation 相机旋转角度
     * @return 是否成功打开相机
     * @throws IOException IO异常
     */
    public boolean open(SurfaceHolder holder, int cameraRotation) throws IOException {
        // An existing camera is reused. Opening one marks the preview as stopped, and a failed
        // open surfaces as an IOException.
        if (camera == null) {
            previewing = false;
            camera = Camera.open();
            if (camera == null) throw new IOException();
        }
        surfaceHolder = holder;
        // If the capture screen is not ready, for example because it is paused, the camera is
        // released straight away and false is returned, so the next open starts over with
        // Camera.open().
        if (!BaseCaptureActivity.cameraReady) {
            Log.w("QTranslator:", "cam release: by pause ");
            camera.release();
            camera = null;
            return false;
        }
        // The preview surface must be attached before the preview starts, and this call can throw
        // the declared IOException.
        camera.setPreviewDisplay(holder);
        cameraConfig.configurePreview(camera); // 配置预览参数
        cameraConfig.setRotation(camera, cameraRotation);
        Camera.Parameters parameters = camera.getParameters();
        // JPEG quality is set to 100, the highest value the Camera API accepts.
        parameters.setJpegQuality(100);
        camera.setParameters(parameters);
        // A null flash mode means the device reports no flash, so flashEnabled is turned off for
        // good.
        if (parameters.getFlashMode() == null) {
            flashEnabled = false;
        }
        startPreview();
        return true;
    }

    /**
     * 请求自动对焦
     * @param handler Handler对象
     * @param message 消息编码
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            try {
                // resetCallbacks stops the preview and clears both handlers. The later
                // requestPreviewFrame call restarts the preview, which startFocus needs because it
                // acts only while previewing is true.
                resetCallbacks();
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                if(focusModes != null && (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }else if(focusModes != null && (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                camera.setParameters(parameters);
                // This registers the handler for the next preview frame before focusing begins.
                requestPreviewFrame(handler, message);
                // These two focus requests run while the focus listener's handler is still
                // cleared. startFocus then sets the handler and sends its own requests.
                for(int i=0; i<2; i++){
                    Thread.sleep(200);
                    if (camera != null && autoFocusCallback != null) {
                        camera.autoFocus(autoFocusCallback);
                    }
                }
                // The return value of startFocus is ignored here.
                startFocus(handler, message);
            } catch (NullPointerException npe) {
                Logger.log("NullPointerException");
            } catch (RuntimeException e) {
                Logger.log("RuntimeException");
            } catch (Exception e) {
                Logger.log("Exception");
            }
        }
    }

    /**
     * 开始聚焦
     * @param handler Handler对象
     * @param message 消息编码
     * @return 连续聚焦状态
     */
    public int startFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            try {
                // The handler is attached before any focus request is sent, so the result of the
                // requests below can reach the caller.
                lastFocusTime = System.currentTimeMillis();
                autoFocusCallback.setHandler(handler, message);
                Camera.Parameters parameters = camera.getParameters();
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (supportedFocusModes != null) {
                    // If continuous picture is already active, this only clears the busy flag and
                    // returns 0, without sending focus requests or setting areas.
                    if(parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                        getInstance().autoFocusCallback.busy = 0;
                        return 0;
                    }else if(continuousFocusState==0 && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        camera.cancelAutoFocus();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        continuousFocusState = 1;
                        camera.setParameters(parameters);
                        // Because no callback is passed, no focus message reaches the handler on
                        // this path.
                        camera.autoFocus(null);
                        getInstance().autoFocusCallback.busy = 0;
                        return continuousFocusState;
                    }else if(continuousFocusState==0 && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        camera.cancelAutoFocus();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        continuousFocusState = 1;
                        camera.setParameters(parameters);
                        camera.autoFocus(null);
                        getInstance().autoFocusCallback.busy = 0;
                        return continuousFocusState;
                    }else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        camera.cancelAutoFocus();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        continuousFocusState = 0;
                    }
                }
                // The touch area is used only when computeFocusArea succeeds, and each kind of
                // area is set only when the device reports support for at least one.
                if (computeFocusArea()) {
                    Rect focusRect = new Rect(focusLeft, focusTop, focusRight, focusBottom);
                    List<Camera.Area> areas = new ArrayList<>();
                    // A weight of 1000 is the highest the Camera API allows. Because this is the
                    // only area, it alone decides both focus and metering.
                    areas.add(new Camera.Area(focusRect, 1000));
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(areas);
                    }
                    if (parameters.getMaxNumMeteringAreas() > 0) {
                        parameters.setMeteringAreas(areas);
                    }
                }
                // This single write applies both the mode and the areas. A rejected parameter set
                // throws a RuntimeException, which is caught and logged below.
                camera.setParameters(parameters);
                // The focus runs twice, 200 ms apart, and each result is reported through the
                // listener. The listener drops its handler after the first result, so only one
                // message is posted.
                for (int i = 0; i < 2; i++) {
                    Thread.sleep(200);
                    if (camera != null && autoFocusCallback != null) {
                        camera.autoFocus(autoFocusCallback);
                    }
                }
            } catch (NullPointerException npe) {
                Logger.log("NullPointerException");
            } catch (RuntimeException e) {
                Logger.log("RuntimeException");
            } catch (Exception e) {
                Logger.log("Exception");
            }
        }
        // This returns the stored state. It can still be 1 from an earlier switch even when this
        // call picked auto mode or failed.
        return continuousFocusState;
    }

    /**
     * 请求预览帧
     * @param handler Handler对象
     * @param message 消息编码
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // startPreview does nothing when the preview already runs. If it did not start, no
        // callback is registered.
        if (camera != null) {
            startPreview();
            // A null handler leaves any handler that was already set in place.
            if (!previewing) return;
            if (handler != null) {
                previewCallback.setHandler(handler, message);
            }
            // A one-shot callback is delivered for one frame only, so each frame needs a new
            // request.
            if (oneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * 开始相机预览
     */
    public void startPreview() {
        if (camera != null) {
            // The running-preview check stops startPreview from being called twice on the device.
            if (previewing) return;
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * 停止相机预览
     * @param releaseCamera 是否调用相机的stopPreview
     */
    public void stopPreview(boolean releaseCamera) {
        if (camera != null && previewing) {
            // With false, only the flag is cleared and the hardware preview keeps running.
            if (releaseCamera) {
                camera.stopPreview();
            }
            // Clearing the flag disables the focus and zoom calls until startPreview runs again.
            previewing = false;
        }
    }

    /**
     * 预览帧回调类，负责接收预览图像数据并传递到Handler
     */
    final class PreviewFrameCallback implements Camera.PreviewCallback {
        private CameraConfig cameraConfig; // 相机配置
        private boolean oneShot; // 是否为单次预览
        private Handler handler; // 消息处理Handler
        private int messageWhat; // 消息编码

        /**
         * The config supplies the frame size reported with each frame. The mode is copied from the
         * manager and decides whether this callback unregisters itself.
         */
        PreviewFrameCallback(CameraConfig config, boolean mode) {
            cameraConfig = config;
            oneShot = mode;
        }

        /**
         * 设置Handler
         * @param h Handler对象
         * @param what 消息编码
         */
        void setHandler(Handler h, int what) {
            // A null handler means frames that arrive are dropped.
            handler = h;
            messageWhat = what;
        }

        /**
         * 预览帧数据回调
         * @param data 预览图像数据
         * @param cam 相机对象
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // The size comes from the config rather than the Camera object, so it matches the size
            // configurePreview set.
            Point size = cameraConfig.getPreviewSize();
            // In repeating mode, the callback is removed after the first frame, which makes both
            // modes deliver a single frame.
            if (!oneShot) {
                cam.setPreviewCallback(null);
            }
            if (handler != null) {
                // The message carries the width in arg1, the height in arg2 and the raw frame
                // bytes as obj.
                handler.obtainMessage(messageWhat, size.x, size.y, data).sendToTarget();
                // The handler is cleared after one message, so only the frame right after each
                // request is posted.
                handler = null;
            }
        }
    }

    /**
     * 自动对焦回调类，负责处理对焦结果
     */
    public final class AutoFocusListener implements Camera.AutoFocusCallback {
        /**
         * This is reset to 0 by startFocus, enableAutoFocus and each focus result, and this class
         * never sets it to any other value.
         */
        public int busy = 0; // 对焦忙状态
        /**
         * Counts consecutive failed focus reports, up to a maximum of 2.
         */
        public int retryCount = 0; // 重试次数
        public int focusSucceeded = 0; // 对焦成功标志
        /**
         * This is set each time a focus result is posted to a handler and is separate from the
         * manager's own timestamp.
         */
        public long lastFocusTime = 0; // 上次对焦时间
        public Handler handler; // 消息处理Handler
        private int messageWhat; // 消息编码

        /**
         * 设置Handler
         * @param h Handler对象
         * @param what 消息编码
         */
        void setHandler(Handler h, int what) {
            handler = h;
            messageWhat = what;
        }

        /**
         * 对焦结果回调
         * @param success 是否对焦成功
         * @param cam 相机对象
         */
        @Override
        public void onAutoFocus(boolean success, Camera cam) {
            // The busy flag is cleared on every result, whether or not a handler is waiting.
            busy=0;
            // A result is only sent while a handler is set, and the handler is cleared after one
            // message, so every setHandler call yields at most one report.
            if (handler != null) {
                handler.obtainMessage(messageWhat, success).sendToTarget();
                handler = null;
                // The first two failures in a row set focusSucceeded to 0 and raise retryCount. A
                // third failure sets it to 1 and resets the count. For example, fail, fail, fail
                // gives 0, 0, 1.
                if(!success && retryCount < 2){
                    focusSucceeded = 0;
                    retryCount++;
                }else{
                    focusSucceeded = 1;
                    retryCount = 0;
                }
                // This is only recorded when a message was actually posted.
                lastFocusTime = System.currentTimeMillis();
            } else {
                Log.d("CamControl :: ", "no handler for autofocus ");
            }
        }
    }
}

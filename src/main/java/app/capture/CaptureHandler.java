/*
 * Runs a camera preview loop split across two threads. The outer handler belongs to the thread
 * that creates it and drives focus, orientation and volume-key repeats. A DecodeThread runs its
 * own looper, whose ResultHandler hands each preview frame to the activity's onPreviewFrame on
 * that worker thread. The constructor starts the worker and asks CameraManager for the first
 * frame. Each decode message back on the outer handler asks for one more, so frames flow as a
 * request-reply chain. cancelPendingMessages stops the chain by clearing queued focus, decode and
 * heartbeat messages and sending quit to the worker looper.
 */
package app.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import app.ids.Logger;
import app.ids.MessageCodes;
import camera.CameraManager;

import com.obdafen.activity.BaseCaptureActivity;

import java.util.concurrent.CountDownLatch;

public final class CaptureHandler extends Handler {

    private BaseCaptureActivity activity;
    private DecodeThread workerThread;

    public CaptureHandler(BaseCaptureActivity context, String characterSet) {
        activity = context;
        workerThread = new DecodeThread(context, characterSet);
        workerThread.start();
        CameraManager.getInstance().autoFocusCallback.retryCount = 0;
        // getHandler blocks here until the worker's run has built its handler, so the first frame
        // request has a target unless that wait is interrupted.
        CameraManager.getInstance().requestPreviewFrame(workerThread.getHandler(), MessageCodes.decode);
        activity.refreshPreview();
    }

    public void cancelPendingMessages() {
        removeMessages(MessageCodes.autoFocus);
        removeMessages(MessageCodes.decode);
        removeMessages(MessageCodes.heartbeat);
        Handler workerHandler = workerThread.getHandler();
        // The null check covers a getHandler whose wait was cut short before the worker built its
        // handler; quitting the worker's looper lets DecodeThread.run return.
        if (workerHandler != null) workerHandler.sendEmptyMessage(MessageCodes.quit);
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        if (what == MessageCodes.decodeSucceeded) {
            // ignored
        } else if (what == MessageCodes.autoFocus) {
            CameraManager.getInstance().startFocus(this, MessageCodes.autoFocus);
        } else if (what == MessageCodes.autoFocusComplete) {
            CameraManager.getInstance().requestAutoFocus(this, MessageCodes.autoFocus);
        } else if (what == MessageCodes.setDisplayOrientation) {
            activity.applyOrientation();
        } else if ((what == MessageCodes.orientationChanged) || (what == MessageCodes.cameraRefresh)) {
            // Both codes take the same path: recompute orientation, reapply the camera's display
            // orientation, request a fresh frame for the worker and restart focus; zoom is reset
            // to 1 only when the torch-mode bit is set in torchFlags.
            activity.onOrientationChanged(0);
            CameraManager.getInstance().setDisplayOrientation(activity.displayRotation);
            CameraManager.getInstance().requestPreviewFrame(workerThread.getHandler(), MessageCodes.decode);
            if (((activity.torchFlags & activity.torchModeBit) != 0)) CameraManager.getInstance().setZoom(1);
            CameraManager.getInstance().startFocus(this, MessageCodes.autoFocus);
            activity.refreshPreview();
        } else if (what == MessageCodes.heartbeat) {
            activity.onHeartbeat();
            activity.refreshPreview();
        } else if (what == MessageCodes.previewFrame) {
            // ignored
        } else if (what == MessageCodes.decode) {
            // Each decode message handled here asks for one more frame for the worker, so the
            // preview loop continues only as long as these messages keep arriving.
            CameraManager.getInstance().requestPreviewFrame(workerThread.getHandler(), MessageCodes.decode);
            activity.refreshPreview();
        } else if (what == MessageCodes.noScan) {
            // Unlike decode, noScan requests the next frame without refreshing the preview.
            CameraManager.getInstance().requestPreviewFrame(workerThread.getHandler(), MessageCodes.decode);
        } else if (what == MessageCodes.keyVolumeUp) {
            // synthetic key down event - volume key
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, event);
            // Re-posting the same code every 100 ms repeats the key press until the message is
            // removed from the queue; cancelPendingMessages does not remove these two codes.
            sendEmptyMessageDelayed(MessageCodes.keyVolumeUp, 100);
        } else if (what == MessageCodes.keyVolumeDown) {
            // synthetic key down event - volume key
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, event);
            sendEmptyMessageDelayed(MessageCodes.keyVolumeDown, 100);
        }
    }

    // Handler on the worker thread: passes preview frames to the activity until told to quit.
    class ResultHandler extends Handler {

        /**
         * Once false, every later message reaching the worker, frames included, is dropped.
         */
        private boolean running;

        ResultHandler(BaseCaptureActivity activity) {
            running = true;
            CaptureHandler.this.activity = activity;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            if (!running) return;

            if (message.what == MessageCodes.decode) {
                // obj carries the frame bytes and arg1 and arg2 two ints passed through unchanged;
                // this call runs on the worker thread, not on the outer handler's thread.
                activity.onPreviewFrame((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == MessageCodes.quit) {
                running = false;
                // Quitting the looper makes Looper.loop in DecodeThread.run return, which ends the
                // thread.
                Looper.myLooper().quit();
            }
        }
    }

    // Runs a looper whose handler receives the preview frames.
    class DecodeThread extends Thread {
        private Handler handler;
        /**
         * Counted down once in run after the handler exists; getHandler waits on it.
         */
        private final CountDownLatch ready;

        DecodeThread(BaseCaptureActivity activity, String characterSet) {
            CaptureHandler.this.activity = activity;
            ready = new CountDownLatch(1);
        }

        Handler getHandler() {
            // On interruption the wait is only logged and the current handler, possibly still
            // null, is returned.
            try {
                ready.await();
            } catch (NullPointerException npe) {
                Logger.log("NullPointerException");
            } catch (InterruptedException ex) {
                Logger.log("InterruptedException");
            } catch (Exception ex) {
                Logger.log("Exception");
            }
            return handler;
        }

        @Override
        public void run() {
            // prepare must come before the handler is built so ResultHandler binds to this
            // thread's looper; countDown follows the assignment so waiters get the finished
            // handler.
            Looper.prepare();
            handler = new ResultHandler(activity);
            ready.countDown();
            Looper.loop();
        }
    }
}

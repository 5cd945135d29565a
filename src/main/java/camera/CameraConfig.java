package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

import app.ids.Logger;

/**
 * Camera parameters of the capture screen: the preview size (the camera's landscape size closest
 * to the screen's), display rotation, zoom and torch.
 */
final class CameraConfig {
    private final Context context;
    private final Point screenSize = new Point();
    private final Point previewSize = new Point();
    private int cameraRotation = 90;

    CameraConfig(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen size with the longer side as x, as camera preview sizes are given.
     */
    void initialize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize.x = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenSize.y = Math.min(metrics.widthPixels, metrics.heightPixels);
        previewSize.set(screenSize.x, screenSize.y);
    }

    /**
     * Picks the supported preview size nearest to the screen, preferring one of the same aspect,
     * and sets it on the camera.
     */
    void configurePreview(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        Camera.Size best = current;
        if (sizes != null && !sizes.isEmpty()) {
            float screenAspect = screenSize.y == 0 ? 0f : (float) screenSize.x / screenSize.y;
            float bestScore = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int w = Math.max(size.width, size.height);
                int h = Math.min(size.width, size.height);
                float aspectDiff = Math.abs((float) w / h - screenAspect);
                float score = aspectDiff * 10000f + Math.abs(w * h - screenSize.x * screenSize.y) / 1000f;
                if (score < bestScore) {
                    bestScore = score;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Logger.log("preview size not accepted: " + best.width + "x" + best.height);
            }
            Camera.Size applied = camera.getParameters().getPreviewSize();
            if (applied != null) previewSize.set(applied.width, applied.height);
        }
    }

    void setRotation(Camera camera, int degrees) {
        cameraRotation = degrees;
        camera.setDisplayOrientation(degrees);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(degrees);
        camera.setParameters(parameters);
    }

    int getMaxZoom(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    /**
     * Level is clamped to 0..max zoom; cameras without zoom are left alone.
     */
    void setZoom(Camera camera, int level) {
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) return;
        parameters.setZoom(Math.max(0, Math.min(level, parameters.getMaxZoom())));
        camera.setParameters(parameters);
    }

    /**
     * 1 turns the torch on, anything else off; nothing happens without a flash.
     */
    void setFlash(Camera camera, int level) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = level == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes == null || !modes.contains(mode)) return;
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    int getCameraRotation() {
        return cameraRotation;
    }

    Point getPreviewSize() {
        return previewSize;
    }
}

// Stand-in of the phone's camera (android.hardware.Camera) for the start: Robolectric's shadow camera, pointed at an
// image file of this machine (action `camera FILE`), and the display's side of the camera preview (Preview, the
// SurfaceView's surface). Registered for the start in src/test/resources/stubs/device/robolectric.properties. Each
// preview frame the app asks for comes 100 ms of the phone's clock later, on the main looper (a camera answers on the
// looper of the thread that opened it), as NV21 made from that image, and the shutter hands the app the
// image as a JPEG, both turned as a sensor mounted in landscape sees them. Pointed at nothing, its frames are black
// and its shutter gives a black JPEG of the picture size.
package stubs.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    private static volatile Bitmap picture;   // the image pointed at, decoded once
    @RealObject private Camera camera;

    /** Points the camera at an image file; null points it at nothing. */
    public static void pointAt(String path) {
        Bitmap image = path == null ? null : image(path);
        if (path != null && image == null) throw new IllegalArgumentException("not an image: " + path);
        picture = image;
    }

    private static Bitmap image(String path) {
        try {
            byte[] data = java.nio.file.Files.readAllBytes(java.nio.file.Path.of(path));
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What the sensor sees: the image turned back by the display orientation the app set. */
    private Bitmap view() {
        Matrix turn = new Matrix();
        turn.postRotate(-getDisplayOrientation());
        Bitmap image = picture;
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turn, true);
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        if (callback != null) new Handler(Looper.getMainLooper()).postDelayed(() -> invokePreviewCallback(frame()), 100);
    }

    /** One NV21 frame of the preview size: the image's luminance, no colour. */
    private byte[] frame() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        int[] px = new int[w * h];
        if (picture != null) Bitmap.createScaledBitmap(view(), w, h, true).getPixels(px, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < px.length; i++) {
            nv21[i] = (byte) ((299 * Color.red(px[i]) + 587 * Color.green(px[i]) + 114 * Color.blue(px[i])) / 1000);
        }
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }

    /**
     * The camera preview's SurfaceView: once attached, the display gives it its surface and from then on draws frames
     * at its own pace (one a frame delay of the clock) instead of as soon as a view asks; the capture screen re-sizes
     * its guide frame on every layout and would otherwise ask for frames forever.
     */
    @Implements(SurfaceView.class)
    public static class Preview extends ShadowSurfaceView {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            ShadowChoreographer.setPaused(true);
            new Handler(Looper.getMainLooper()).post(() -> {
                FakeSurfaceHolder holder = getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            });
        }
    }

    /**
     * A VideoView is a SurfaceView too, so its shadow must be a Preview (Robolectric hands every SurfaceView's shadow to
     * Preview's methods). The display gives it no surface: it opens no media player (Robolectric's knows no file) and
     * shows nothing, as under Robolectric's own VideoView shadow.
     */
    @Implements(VideoView.class)
    public static class Video extends Preview {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = camera.getParameters().getPictureSize();   // pointed at nothing: a black picture of that size
        Bitmap shot = picture != null ? view() : Bitmap.createBitmap(size.width, size.height, Bitmap.Config.RGB_565);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}

package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for CropImageView of the Android-Image-Cropper library (theartofdev), which no
 * registry serves. It shows the image, rotates it and saves the crop, with the members the app
 * calls under the library's names. There is no draggable crop window: the crop is the library's first
 * window, the (rotated) image less 10% of it on each side (its initialCropWindowPaddingRatio), or the
 * largest centred part of that of the fixed aspect ratio when one is set.
 */
public class CropImageView extends FrameLayout {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Outcome of a crop: the source image, where the crop was saved (null on failure) and the
     * error if any.
     */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;
        private final Rect cropRect;
        private final int rotation;

        CropResult(Uri originalUri, Uri uri, Exception error, Rect cropRect, int rotation) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
            this.rotation = rotation;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }

        public int getRotation() {
            return rotation;
        }
    }

    private final ImageView imageView;
    private Uri imageUri;
    private Bitmap bitmap;
    private int rotation;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean autoZoomEnabled = true;
    private boolean showProgressBar = true;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
    }

    public Guidelines getGuidelines() {
        return guidelines;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getRotatedDegrees() {
        return rotation;
    }

    /**
     * Loads the image (down-sampled to at most 2048 px a side) and shows it; an unreadable image
     * leaves the view empty.
     */
    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        rotation = 0;
        bitmap = decode(uri);
        imageView.setImageBitmap(bitmap);
        imageView.setRotation(0);
    }

    /**
     * Turns the image by degrees (clockwise, in steps the caller chooses).
     */
    public void rotateImage(int degrees) {
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        imageView.setRotation(rotation);
    }

    /**
     * The crop of the image as it is shown (rotation applied); null when no image is loaded.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Bitmap rotated = bitmap;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Rect rect = cropRect(rotated.getWidth(), rotated.getHeight());
        if (rect.width() == rotated.getWidth() && rect.height() == rotated.getHeight()) return rotated;
        return Bitmap.createBitmap(rotated, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Writes the crop to saveUri (PNG when its path ends in .png, else JPEG) and reports it to the
     * listener, with the error when the image could not be read or written.
     */
    public void saveCroppedImageAsync(Uri saveUri) {
        Exception error = null;
        Rect rect = null;
        try {
            Bitmap cropped = getCroppedImage();
            if (cropped == null) throw new IOException("no image to crop: " + imageUri);
            rect = new Rect(0, 0, cropped.getWidth(), cropped.getHeight());
            String path = saveUri.getPath();
            Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                if (out == null) throw new IOException("cannot write " + saveUri);
                cropped.compress(format, 90, out);
            }
        } catch (IOException | RuntimeException e) {
            error = e;
        }
        if (onCropImageCompleteListener != null) {
            onCropImageCompleteListener.onCropImageComplete(this,
                    new CropResult(imageUri, error == null ? saveUri : null, error, rect, rotation));
        }
    }

    private Rect cropRect(int width, int height) {
        int w = width - 2 * (width / 10);
        int h = height - 2 * (height / 10);
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            int fitted = (int) ((long) w * aspectRatioY / aspectRatioX);
            if (fitted > h) w = (int) ((long) h * aspectRatioX / aspectRatioY);
            else h = fitted;
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

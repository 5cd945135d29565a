/*
 * Draws the capture overlay over the camera preview and keeps the activity's layout rectangles in
 * step with the screen. Each onDraw guards against reentry through the activity's zeroCounter,
 * then prepareDraw calls updateLayout. updateLayout rebuilds the transparent cache bitmap when a
 * captured image is ready and recomputes the touch, preview and rectTop rectangles and the screen
 * center from screen size, status bar and toolbar heights. The view then either lets the activity
 * draw its focus overlay with textPaint or paints the cache bitmap and path with strokePaint.
 * updateScaledRects derives a square focus area from previewRect as left by the last layout pass.
 */
package app.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.ids.DimenIds;
import app.ids.Logger;

import com.obdafen.activity.BaseCaptureActivity;

public final class OverlayView extends View {

    public BaseCaptureActivity activity;

    private final Paint textPaint;
    private Path path;
    private Paint strokePaint;
    private Typeface typeface = null;

    /**
     * Inset drawing area, rewritten by every updateLayout; scaledRect is filled by
     * updateScaledRects and loses its horizontal extent in prepareDraw while a captured bitmap
     * exists.
     */
    public Rect previewRect = new Rect(0, 0, 0, 0);
    public Rect scaledRect = new Rect(0, 0, 0, 0);

    public int centerX = 0;
    public int centerY = 0;

    int left;
    int right;
    int bottom;
    int bottomEdge;

    int initial = 1;

    /**
     * Screen-sized ARGB_4444 layer recreated by updateLayout; it is null when no captured image is
     * held or allocation failed, and onDraw then skips it.
     */
    public Bitmap cacheBitmap = null;

    public OverlayView(Context context) {
        super(context);
        activity = (BaseCaptureActivity) context;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        // setTypeface writes to textPaint, so it must follow the paint's creation above.
        setTypeface(1);
        textPaint.setTextSize(24.0f);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // The stroke color has alpha 0x90, so the capture-mode stroke is partly see-through; the
        // 40-pixel width with round joins and caps gives thick rounded lines.
        strokePaint.setColor(0x908000FF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(40);


    }

    private void updateLayout(Canvas canvas) {

        // A recycled bitmap can't be drawn, so the reference is dropped and the checks below treat
        // it as absent.
        if ((activity.capturedBitmap != null) && activity.capturedBitmap.isRecycled())
            activity.capturedBitmap = null;
        // By short-circuit, prepareFocusBitmap(true) is reached only once the earlier conditions
        // hold; the cache is recreated on every draw that passes this test, with the old one
        // recycled first.
        if ((((activity.captureModeEnabled != 0) && (activity.captureStatus >= 20)) || (activity.captureStage >= 2))
                && (activity.cameraActive != 0) && (activity.capturedBitmap != null) && (activity.prepareFocusBitmap(true) != null)) {
            if (cacheBitmap != null)
                cacheBitmap.recycle();
            try {
                cacheBitmap = Bitmap.createBitmap(activity.screenSize.x, activity.screenSize.y, Bitmap.Config.ARGB_4444);
                cacheBitmap.eraseColor(Color.TRANSPARENT);
            } catch (OutOfMemoryError ex) {
                // On out-of-memory the overlay keeps drawing without the cache layer instead of
                // failing.
                Logger.log("OutOfMemoryError");
                cacheBitmap = null;
            } catch (Exception ex) {
                Logger.log("Exception");
                cacheBitmap = null;
            }
        }
        // With no captured image, the activity gets prepareFocusBitmap(false) and the cache layer
        // is freed.
        if (activity.capturedBitmap == null) {
            activity.prepareFocusBitmap(false);
            if (cacheBitmap != null)
                cacheBitmap.recycle();
            cacheBitmap = null;
        }
        // Dimension resources come back as float pixels and are truncated here.
        int buttonDP = (int) this.getResources().getDimension(DimenIds.toolbarHeight);

        textPaint.setAlpha(220);

        int statusHeight = (int) getResources().getDimension(DimenIds.statusBarHeight);

        // touch rectangle
        activity.touchRect.left = 0;
        activity.touchRect.top = statusHeight;
        activity.touchRect.right = activity.screenSize.x;
        activity.touchRect.bottom = activity.screenSize.y - buttonDP;

            left = 0;
            right = activity.screenSize.x;
            bottom = activity.screenSize.y - buttonDP;
            // bottom and bottomEdge both sit at the toolbar top, for example 1920 - 144 = 1776 on
            // a 1080x1920 screen with a 144-pixel toolbar.
            bottomEdge = activity.screenSize.y - buttonDP;

        centerX = activity.screenSize.x / 2;
        int centerBottom = bottom;
        if (activity.captureModeEnabled > 0 || (activity.layoutFlags & activity.hideFlag) != 0)
            centerBottom = bottomEdge;
        // centerY lies midway between the status bar and the toolbar: with a 63-pixel status bar
        // and bottomEdge 1776 it is (63 + 1776) / 2 = 919, and centerX is 540 on a 1080-wide
        // screen.
        if ((activity.displayRotation != 0) && (activity.displayRotation != 180))
            centerY = (statusHeight + bottomEdge) / 2;
        else
            centerY = (centerBottom + statusHeight) / 2;

        // displayRotation is in degrees
        if ((activity.displayRotation == 0) || (activity.displayRotation == 180)) {
            activity.rectTop.top = activity.rectFull.top;
            activity.rectTop.bottom = (activity.screenSize.y - activity.bottomMargin);
        } else {
            activity.rectTop.top = activity.rectFull.top;
            activity.rectTop.bottom = activity.rectFull.bottom;
        }

        // previewRect and rectTop both get the usable area inset by 4 pixels, giving (4, 67, 1076,
        // 1772) for the numbers above; this replaces the rectTop top and bottom set just before.
        final int W_INCREASE = 4;
            previewRect.left = left + W_INCREASE;
            activity.rectTop.left = left + W_INCREASE;
            previewRect.right = right - W_INCREASE;
            activity.rectTop.right = right - W_INCREASE;
            previewRect.top = statusHeight + W_INCREASE;
            activity.rectTop.top = statusHeight + W_INCREASE;
            previewRect.bottom = bottomEdge - W_INCREASE;
            activity.rectTop.bottom = bottomEdge - W_INCREASE;

        // The clamps keep rectTop off the screen edges: in the example left 4 becomes 8 and right
        // 1076 becomes 1070, while bottom 1772 stays under the 1910 limit.
        if (activity.rectTop.top < 0)
            activity.rectTop.top = 0;
        if (activity.rectTop.bottom > (activity.screenSize.y - 10))
                activity.rectTop.bottom = activity.screenSize.y - 10;
        if (activity.rectTop.left < 8)
            activity.rectTop.left = 8;
        if (activity.rectTop.right > activity.screenSize.x - 10)
            activity.rectTop.right = activity.screenSize.x - 10;

        activity.setZoomParams(centerX, centerY);

    }

    private void setTypeface(int style) {

        // Codes 0 to 4 pick none, normal, bold, italic or bold italic; any other value keeps the
        // previous typeface and applies it again.
        if (style == 0) {
            typeface = null;
        } else if (style == 1) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        } else if (style == 2) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (style == 3) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else if (style == 4) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        }
        textPaint.setTypeface(typeface);
    }

    public void prepareDraw(Canvas canvas) {

        // Layout runs first so the rectangles and cache used below and in onDraw match the current
        // screen.
        updateLayout(canvas);

        this.setBackgroundColor(Color.TRANSPARENT);

        if (activity.capturedBitmap != null) {
            // While a captured bitmap exists the scaled focus area is collapsed to zero width.
            scaledRect.right = 0;
            scaledRect.left = 0;
        }

        if (activity.captureStatus == 50) {
            // Status 50 dims the whole view with half-transparent black behind the drawing.
            this.setBackgroundColor(0x80000000);
        }

        setTypeface(1);
        textPaint.setAlpha(250);

    }

    public void refresh() {
        // invalidate only queues a redraw; the drawing itself happens later in onDraw.
        invalidate();
    }

    public void updateScaledRects() {
        // calculate sensor scale focus area
        int scaleFactor = 1000 * activity.screenSize.y / (activity.screenSize.y - activity.statusBarHeight);
        // Weights 72/28 keep the middle 44% of previewRect on each axis: left (4*72 + 1076*28) /
        // 100 = 304, right 775, and with top 67 and bottom 1772, top 544 and bottom 1294.
        scaledRect.left = (previewRect.left * 72 + previewRect.right * 28) / 100;
        scaledRect.right = (previewRect.left * 28 + previewRect.right * 72) / 100;
        scaledRect.top = (previewRect.top * 72 + previewRect.bottom * 28) / 100;
        scaledRect.bottom = (previewRect.top * 28 + previewRect.bottom * 72) / 100;

        // Rotations other than 0 and 180 keep the width and match the height to it; 0 and 180 keep
        // the height, so the example becomes a 750-pixel square from 164 to 914. These local
        // centers shadow the fields, which keep their updateLayout values.
        if ((activity.displayRotation != 0) && (activity.displayRotation != 180)) {
            int centerY = (scaledRect.top + scaledRect.bottom) / 2;
            int radius = (scaledRect.right - scaledRect.left) / 2;
            scaledRect.top = centerY - radius;
            scaledRect.bottom = centerY + radius;
        } else {
            int centerX = (scaledRect.right + scaledRect.left) / 2;
            int radius = (scaledRect.bottom - scaledRect.top) / 2;
            scaledRect.left = centerX - radius;
            scaledRect.right = centerX + radius;
        }
        // Vertical edges are scaled by 1000 / scaleFactor: 544 * 1000 / 1033 = 526 and 1294 * 1000
        // / 1033 = 1252.
        scaledRect.top = (scaledRect.top * 1000) / scaleFactor;
        scaledRect.bottom = (scaledRect.bottom * 1000) / scaleFactor;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // skip when a draw is already in progress
        if (activity.zeroCounter > 0)
            return;

        if (!activity.statusBarComputed)
            activity.computeStatusBarHeight();

        // initial drops to 0 on the first draw after the activity reports a layout.
        if ((initial > 0) && activity.hasLayout) {
            initial = 0;
        }
        activity.zeroCounter = 1;

        activity.onOrientationChanged(1);

        prepareDraw(canvas);

        if (activity.captureModeEnabled == 0) {
            // Outside capture mode the activity draws its own overlay with this view's textPaint;
            // in capture mode the view paints the cache layer at the origin and then the path.
            activity.drawFocusOverlay(canvas,textPaint);
        } else {

            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0.0f, 0.0f, strokePaint);
            }
            canvas.drawPath(path, strokePaint);
        }
        activity.zeroCounter = 0;

    }
}

/*
 * An ImageView that clips its drawn content to a rounded rectangle and can draw a rounded border
 * on top. After the image is drawn, a white rounded rectangle is composited over it with MULTIPLY.
 * White keeps the pixels inside the shape, and the transparent area around it clears the corners.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class DzRoundedCornerImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * The default of 100 pixels rounds a small view into a near circle or pill shape.
     */
    private int radius = 100; // corner radius, in pixels
    private Paint borderPaint; // if null, no border will be drawn

    private final Paint maskPaint = new Paint();
    private final Paint multiplyPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Rect clipRect = new Rect();
    private final RectF bounds = new RectF();
    private RectF borderRect = new RectF();

    public DzRoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.argb(255, 255, 255, 255));

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // The view renders into its own hardware layer, so clearing the corners affects only this
        // view's pixels and not what the parent drew behind it.
        setLayerType(View.LAYER_TYPE_HARDWARE, maskPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.getClipBounds(clipRect);
        bounds.set(clipRect);

        // draw child widget

        super.onDraw(canvas);

        // Under MULTIPLY, both alpha and colour are multiplied. The opaque white rectangle leaves
        // the image unchanged, while the transparent layer outside it multiplies the alpha to
        // zero.
        canvas.saveLayer(bounds, multiplyPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.restore();

        // draw border

        if (null != borderPaint) {
            // The cast binds before the division, so a 3.0 stroke gives a margin of 1. Insetting
            // by half the stroke keeps the line, which is centred on the path, inside the clip.
            int margin = (int) borderPaint.getStrokeWidth() / 2;
            borderRect.set(clipRect.left + margin, clipRect.top + margin,
                    clipRect.right - margin, clipRect.bottom - margin);
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
        }
    }


    public void setRadius(int radius) {
        // Redraws so the new radius is applied on the next frame.
        this.radius = radius;
        invalidate();
    }


}

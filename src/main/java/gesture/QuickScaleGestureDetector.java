/*
 * Wraps the platform scale detector and records the Y of the last two touch events. While a quick
 * scale is active, the scale factor passes only when its direction agrees with the vertical drag;
 * it is then clamped to 0.80–1.25, and otherwise 1.0 is reported.
 */
package gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

/**
 * 快速缩放手势检测器
 */
public class QuickScaleGestureDetector extends ScaleGestureDetector {

    private float lastY;

    private float prevY;

    public QuickScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
        initTouch();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isQuickScale() {
        // Counts as quick scale only when quick scale is enabled and the current span equals its Y
        // component.
        return isQuickScaleEnabled() && (getCurrentSpan() == getCurrentSpanY());
    }

    private void initTouch() {
        // Sends one synthetic ACTION_CANCEL through the overridden onTouchEvent at construction,
        // which also sets prevY and lastY to 0.
        long eventTime = System.currentTimeMillis();
        MotionEvent event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);

        onTouchEvent(event);

        event.recycle();
    }

    @Override
    public float getScaleFactor() {
        float result = super.getScaleFactor();

        if (isQuickScale()) {
            // Example: a drag with lastY 310 and prevY 300 and a raw factor of 1.4 gives 1.25. The
            // same drag with a factor of 0.9 gives 1.0, because the direction and the scale
            // disagree.
            if ((this.lastY > this.prevY && result > 1f) ||
                    (this.lastY < this.prevY && result < 1f)) {

                result = Math.max(0.80f, Math.min(result, 1.25f));
            } else {
                result = 1.0f;
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean superResult = super.onTouchEvent(event);

        // prevY takes the previous event's Y before lastY is updated. On ACTION_DOWN both are set
        // to the new Y, so a fresh gesture starts with no vertical movement.
        this.prevY = this.lastY;
        this.lastY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.prevY = event.getY();
        }

        return superResult;
    }

}

/*
 * Detects two-finger rotation from raw touch events. When the second pointer goes down, it records
 * the angle of the line from pointer 0 to pointer 1. Each move then recomputes that angle and the
 * midpoint. Rotation begins once the angle has moved at least 5 degrees from the start, which
 * calls onRotationBegin; after that, each move calls onRotate, and getRotation reports the change
 * since the last accepted move. Lifting or cancelling calls onRotationEnd, but only if
 * onRotationBegin returned true.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 旋转手势检测器
 */
public class RotationGestureDetector {

    /**
     * 旋转事件代理
     */
    public interface RotationListener {

        /**
         * 开始旋转
         * @param detector 旋转手势检测器
         */
        boolean onRotationBegin(RotationGestureDetector detector);

        /**
         * 旋转中
         * @param detector 旋转手势检测器
         */
        boolean onRotate(RotationGestureDetector detector);

        /**
         * 结束旋转
         * @param detector 旋转手势检测器
         */
        void onRotationEnd(RotationGestureDetector detector);

    }

    /**
     * 当前旋转事件的X坐标
     */
    private float focusX;

    /**
     * 当前旋转事件的Y坐标
     */
    private float focusY;

    /**
     * 开始角平面
     */
    private float startAngle;

    /**
     * 角平面
     */
    private float angle;

    /**
     * 前一角平面
     */
    private float previousAngle;

    /**
     * rotating means the 5-degree threshold was passed. rotationStarted means the listener
     * accepted onRotationBegin. If rotating is true but rotationStarted is false, moves are
     * ignored until the gesture ends.
     */
    private boolean rotating;
    private boolean rotationStarted;

    private final RotationListener listener;

    /**
     * 构造旋转手势检测器
     * @param listener 旋转事件代理
     */
    public RotationGestureDetector(Context context, RotationListener listener) {
        // The context is not kept. The listener must be non-null, because every callback calls it
        // directly.
        this.listener = listener;
    }

    /**
     * 停止旋转
     */
    private void stopRotation() {
        // Returns early when no rotation was under way, so onRotationEnd is never sent twice or
        // without a begin.
        if (!rotating) return;

        rotating = false;

        if (rotationStarted) {
            listener.onRotationEnd(this);
            rotationStarted = false;
        }
    }

    /**
     * 计算角平面
     */
    private float computeAngle(MotionEvent event) {
        // atan2 of (y1 - y0, x1 - x0) gives the line's angle in degrees, from -180 to 180. With
        // pointer 1 directly right of pointer 0 the angle is 0; directly below (screen Y grows
        // downward) it is 90.
        return (float) Math.toDegrees(
                Math.atan2(
                        event.getY(1) - event.getY(0),
                        event.getX(1) - event.getX(0)
                )
        );
    }

    /**
     * 是否旋转中
     */
    private boolean shouldRotate() {
        // onRotate is called only when rotation is both under way and accepted. Its return value
        // decides whether previousAngle advances.
        return rotating && rotationStarted && listener.onRotate(this);
    }

    /**
     * 角度变化达到5度时开始旋转
     */
    private void startRotation() {
        // Example: starting at 10 degrees, a move to 14 leaves rotating false, while a move to
        // 15.5 sets it and asks the listener. Because rotating stays true, this fires at most once
        // per gesture.
        if (!rotating && !(Math.abs(startAngle - angle) < 5.f)) {
            rotating = true;
            rotationStarted = listener.onRotationBegin(this);
        }
    }

    /**
     * 获取当前旋转事件的X坐标
     * @return 坐标
     */
    public float getFocusX() {
        return focusX;
    }

    /**
     * 获取当前旋转事件的Y坐标
     * @return 坐标
     */
    public float getFocusY() {
        return focusY;
    }

    /**
     * 获取旋转的角平面
     * @return 角平面
     */
    public float getRotation() {
        // Wraps the difference into -180 to 180, so crossing the atan2 seam reads as a small turn.
        // For example, previous 170 and current -175 give -345, plus 360 is 15.
        float delta = angle - previousAngle;
        if (delta > 180.f) {
            delta -= 360.f;
        } else if (delta < -180.f) {
            delta += 360.f;
        }
        return delta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopRotation();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Only the arrival of the second pointer sets these angles; a third pointer
                    // going down leaves them alone.
                    angle = previousAngle = startAngle = computeAngle(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Once the listener has refused the begin (rotating but not started), moves are
                // skipped.
                if (event.getPointerCount() >= 2 &&
                        (!rotating || rotationStarted)) {
                    angle = computeAngle(event);
                    focusX = (event.getX(0) + event.getX(1)) * .5f;
                    focusY = (event.getY(0) + event.getY(1)) * .5f;
                    // r records whether rotation was already under way before this move.
                    boolean r = rotating;

                    startRotation();

                    // Before rotation (including the move that crosses the threshold),
                    // previousAngle follows angle, so the first onRotate delta stays small. Once
                    // rotating, it advances only when onRotate returns true, so a listener that
                    // returns false lets the delta build up.
                    if (!r || shouldRotate()) {
                        previousAngle = angle;
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopRotation();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the pointer being lifted, so 2 means going from
                // two pointers to one.
                if (event.getPointerCount() == 2) {
                    stopRotation();
                }
                break;
        }

        // Always reports the event as consumed.
        return true;
    }

}

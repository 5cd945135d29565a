package com.jalvenix.android.wedrive.common.component.other;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * TouchDelegate 콤포넌트들을 활성화하고 관리합니다.
 *
 */
public class TouchDelegateGroup extends TouchDelegate
{

    private final ArrayList<TouchDelegate> delegates = new ArrayList<>();
    private static final Rect emptyRect = new Rect();
    private TouchDelegate activeDelegate;
    private boolean enabled;

    /**
     * The base class gets an empty rect as its own bounds. onTouchEvent below never calls the base
     * implementation, so only the added delegates decide which touches are taken.
     */
    public TouchDelegateGroup(View uiComponent)
    {
        super(emptyRect, uiComponent);
    }

    /**
     * TouchDelegate 콤포넌트를 배열에 추가합니다.
     *
     * @param delegate TouchDelegate 콤포넌트
     */
    public void addDelegate(@NonNull TouchDelegate delegate)
    {
        delegates.add(delegate);
    }

    /**
     * TouchDelegate 배열를 재설정합니다.
     */
    public void reset()
    {
        // Also ends any gesture in progress, so later MOVE/UP events return false until a new DOWN
        // is accepted.
        delegates.clear();
        activeDelegate = null;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * TouchDelegate 배열의 onTouchEvent를 실행합니다.
     *
     * @param motionEvent motionEvent
     * @return True if the event was handled by the delegate, false if the event should be dispatched to the descendent normally.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent)
    {

        // While disabled, every event is reported as unhandled, but the current owner is kept.
        if (!enabled) {
            return false;
        }

        TouchDelegate touchDelegate = null;

        switch (motionEvent.getAction()) {

            // Delegates are asked in the order they were added. The first that accepts the DOWN
            // owns the whole gesture, and later delegates never see it.
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < delegates.size(); i++) {
                    final TouchDelegate delegate = delegates.get(i);
                    if (delegate.onTouchEvent(motionEvent)) {
                        activeDelegate = delegate;
                        return true;
                    }
                }
                break;

            // The owner gets the final UP/CANCEL and is then cleared, so the next gesture starts
            // fresh.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchDelegate = activeDelegate;
                activeDelegate = null;
                break;

            case MotionEvent.ACTION_MOVE:
                touchDelegate = activeDelegate;
                break;
        }

        // Any other action, such as a second pointer, is not forwarded and is reported as
        // unhandled.
        return touchDelegate != null && touchDelegate.onTouchEvent(motionEvent);
    }

}

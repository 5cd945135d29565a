package com.jalvenix.android.wedrive.storage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * The PDF viewer's document view. It tells the screen about touches: a tap shows the title and
 * menu (true), a drag or a two-finger zoom hides them (false). Moves of 100 px or less count as a
 * tap, as in the attachment viewer.
 */
public class DZPDFView extends PDFView {

    public interface OnDispatchTouchListener {
        void onDispatchTouch(boolean scale);
    }

    private OnDispatchTouchListener listener;
    private float startX;
    private float startY;
    private boolean dragged;

    public DZPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!dragged && (event.getPointerCount() > 1
                        || Math.abs(event.getX() - startX) > 100 || Math.abs(event.getY() - startY) > 100)) {
                    dragged = true;
                    if (listener != null) listener.onDispatchTouch(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged && listener != null) listener.onDispatchTouch(true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}

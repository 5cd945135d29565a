package com.jalvenix.android.wedrive.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar of the storage screens that can be told to swallow touches (while the floating menu is
 * expanded, DZStorageActivity.setDimOverlay).
 */
public class ControllableAppBarLayout extends AppBarLayout {

    private boolean interceptTouchEvent = false;

    public ControllableAppBarLayout(Context context) {
        super(context);
    }

    public ControllableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }
}

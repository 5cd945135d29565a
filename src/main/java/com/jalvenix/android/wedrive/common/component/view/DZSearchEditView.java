/*
 * An edit text that tells a registered listener when the back key arrives before the input method
 * sees it. The event still goes on to default handling afterwards, so the keyboard closes as
 * usual.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class DZSearchEditView extends DzEditText
{
    private OnSearchKeyBackListener onSearchKeyBackListener;
    public DZSearchEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This fires for both the down and the up event of one back press, so the listener can be
        // called twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onSearchKeyBackListener != null)
            {
                onSearchKeyBackListener.onBack();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
    public interface OnSearchKeyBackListener
    {
        void onBack();
    }


    public void setOnSearchKeyBackListener(OnSearchKeyBackListener onSearchKeyBackListener)
    {
        this.onSearchKeyBackListener = onSearchKeyBackListener;
    }
}

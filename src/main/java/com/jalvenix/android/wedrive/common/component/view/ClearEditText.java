/*
 * An edit text that shows a clear icon at its right end only while it has focus and holds text. A
 * tap on that icon clears the text and any error. It acts as its own touch, focus and text
 * listener, registered through the superclass setters. The public setters are overridden to store
 * outside listeners, which are then called after its own handling instead of replacing it.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalvenix.android.wedrive.R;

public class ClearEditText extends DzEditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener
{

    private Drawable clearIcon;
    private OnFocusChangeListener externalFocusListener;
    private OnTouchListener externalTouchListener;

    public ClearEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // The drawable is wrapped so it can be tinted with the hint colors, making the icon match
        // the hint shade.
        clearIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.btn_input_cancel_selector));

        DrawableCompat.setTintList(clearIcon, getHintTextColors());

        // Bounds must be set by hand because setCompoundDrawables uses the drawable's current
        // bounds as they are.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);

        // These calls go through super because the overridden setters here would only store the
        // listener in a field.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible)
    {
        // The visible flag set here is what onTouch checks through isVisible.
        clearIcon.setVisible(visible, false);

        setCompoundDrawables(null, null, visible ? clearIcon : null, null);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        }
        else {
            setClearIconVisible(false);
        }

        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(v, hasFocus);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int iconStartPosition = (int) event.getX();
        // Touches right of this x count as icon hits. For example, with width 500, right padding
        // 20 and icon width 40, any x above 440 hits the icon.
        final int clickArea = getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
        if (clearIcon.isVisible() && iconStartPosition > clickArea) {

            // DOWN and MOVE on the icon are consumed too, so the field does not react to them.
            // Clearing happens only on UP.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText(null);
            }
            return true;
        }

        if (externalTouchListener != null) {
            return externalTouchListener.onTouch(v, event);
        }
        return false;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {

        // Only text changes while focused toggle the icon, so setting text while unfocused never
        // shows it.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener)
    {
        externalFocusListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener)
    {
        externalTouchListener = onTouchListener;
    }

}

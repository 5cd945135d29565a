package com.jalvenix.android.wedrive.common.component.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalvenix.android.wedrive.R;

/**
 * Shows a clear icon at the right end only while focused and non-empty. Because it installs itself
 * as touch and focus listener, the caller's listeners are kept and called from here.
 */
public class ClearAppCompatEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    private Drawable clearIcon;
    private OnTouchListener userTouchListener;
    private OnFocusChangeListener userFocusListener;

    public ClearAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    /**
     * Initializes the clear icon and adds the necessary listeners.
     */
    private void initClearIcon() {
        // Wrapping allows the tint list to be applied. The bounds must be set because
        // setCompoundDrawables uses the drawable's current bounds.
        clearIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.selector_btn_input_cancel_64));
        DrawableCompat.setTintList(clearIcon, getHintTextColors());
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // Sets the clear icon invisible at first
        setClearIconVisible(false);

        // super is used because the overrides below only store the caller's listener and would not
        // register this one.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Sets the clear icon visibility on the right of the EditText.
     */
    private void setClearIconVisible(boolean visible) {
        // The drawable's visible flag is what onTouch tests, so it must match what is displayed.
        clearIcon.setVisible(visible, false);
        setCompoundDrawables(null, null, (visible) ? clearIcon : null, null);
    }

    /**
     * Handles focus change events.
     * On gaining focus, shows the clear icon if there is text; on losing focus, hides it.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        boolean hasText = false;

        if (hasFocus) {
            if (getText().length() > 0) {
                hasText = true;
            }

            setClearIconVisible(hasText);
        } else {
            // Sets clear icon invisible on lose focus
            setClearIconVisible(false);
        }

        if(userFocusListener != null) {
            userFocusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while focused, so text set on an unfocused field does not show the icon.
        if (isFocused()) {
            setClearIconVisible((s.length() > 0) ? true : false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int xPos = (int) motionEvent.getX();

        // If the clear icon is visible and the touch is on the clear icon, clears editText's text.
        if (clearIcon.isVisible() && xPos > getWidth() - getPaddingRight() -
                clearIcon.getIntrinsicWidth()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                // Clearing triggers onTextChanged, which hides the icon while the field is
                // focused.
                setText((CharSequence)null);
            }
            return true;
        } else {
            if(userTouchListener != null) {
                return userTouchListener.onTouch(view, motionEvent);
            } else {
                return false;
            }
        }

    }

    /**
     * Keeps the caller's listener; it is notified after the clear icon handling.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        userFocusListener = l;
    }


    /**
     * Keeps the caller's listener; it gets touches outside the clear icon.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        userTouchListener = l;
    }

}

/*
 * A button whose typeface is set once, at construction, from a boolean "isBold" layout attribute.
 * The attribute is looked up in a namespace read from a string resource. A true value picks a bold
 * font and false, or a missing attribute, picks a medium one. Each weight has a separate font name
 * used when the default locale's language is Japanese.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.util.FontUtils;

import java.util.Locale;

public class DzButton extends AppCompatButton
{

    private String nameSpace = "";
    private final String attributeName = "isBold";
    private Context context;

    public DzButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs)
    {
        // The context must be stored before setIsBold runs, because the typeface helpers read this
        // field.
        this.context = context;
        nameSpace = getResources().getString(R.string.name_space_wehago);

        boolean boldFlag = attrs.getAttributeBooleanValue(nameSpace, attributeName, false);
        setIsBold(boldFlag);
    }

    private void setBoldTypeFace(Context context)
    {
        // The locale is read only when the button is built, so a later language change takes
        // effect only when the view is created again.
        if (Locale.getDefault().getLanguage().equals("ja")) {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "DOUZONEText50"));
        }
        else {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "JALVENIXTextBold"));
        }

    }

    private void setMediumTypeFace(Context context)
    {
        if (Locale.getDefault().getLanguage().equals("ja")) {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "DOUZONEText30"));
        }
        else {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "JALVENIXTextMedium"));
        }
    }

    private void setIsBold(boolean isBold)
    {
        if (isBold) {
            setBoldTypeFace(context);
        }
        else {
            setMediumTypeFace(context);
        }
    }
}

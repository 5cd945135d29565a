/*
 * A TextView that sets a bold or medium typeface from a boolean "isBold" attribute, or later
 * through setIsBold. A separate font family is used when the default locale language is Japanese.
 * Font loading is delegated to the shared FontUtils instance.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.util.FontUtils;

import java.util.Locale;

public class DzTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Both typeface helpers use this saved context, so it must be set before setIsBold runs.
     */
    private Context context;

    private final String boldAttribute = "isBold";
    private String namespace = "";

    public DzTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        this.namespace = getResources().getString(R.string.name_space_wehago);
        // The attribute namespace comes from a string resource. When the attribute is absent it
        // defaults to false, which means the medium face.
        Boolean isBold = attrs.getAttributeBooleanValue(namespace, boldAttribute, false);


        setIsBold(isBold);
    }

    private void setBoldTypeFace(Context context) {
        Locale current = Locale.getDefault();
        // The language check is repeated on each call and not cached, so it always follows the
        // current default locale.
        if(current.getLanguage().equals("ja")) {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "DOUZONEText50"));
        }
        else {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "JALVENIXTextBold"));
        }
    }

    private void setMediumTypeFace(Context context) {
        Locale current = Locale.getDefault();
        if(current.getLanguage().equals("ja")) {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "DOUZONEText30"));
        }
        else {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "JALVENIXTextMedium"));
        }
    }

    /**
     * This can switch the weight at run time. It uses the context saved during construction.
     */
    public void setIsBold(boolean isBold) {
        if (isBold) {
            setBoldTypeFace(context);
        }
        else {
            setMediumTypeFace(context);
        }
    }
}

/*
 * A text view whose typeface is the bold or the medium FontUtils entry. The choice comes from a
 * boolean isBold XML attribute, read in a namespace held as a string resource, and can be changed
 * later through setIsBold.
 */
package com.obdafen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obdafen.util.FontUtils;

import app.ids.StringIds;

public class CommonTextView extends AppCompatTextView {

    private Context context;
    private String fontAttrName = "";
    final String boldAttributeName = "isBold";

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // context must be set before setIsBold, which passes it to FontUtils. attrs must be
        // non-null, and a missing attribute defaults to false, which gives the medium font.
        this.context = context;
        fontAttrName = this.getResources().getString(StringIds.nameSpaceWehago);
        setIsBold(attrs.getAttributeBooleanValue(fontAttrName, boldAttributeName,false));
    }

    public void setIsBold(boolean isBold) {
        if (isBold) {
            setTypeface(FontUtils.getInstance().getTypeface(context, "JALVENIXTextBold"));
        } else {
            setTypeface(FontUtils.getInstance().getTypeface(context, "JALVENIXTextMedium"));
        }
    }
}

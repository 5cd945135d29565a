/*
 * Shows contacts as tokens in a token autocomplete view. Each token is drawn as a
 * ContactTokenView, and text typed without a picked suggestion becomes an EmployeeInfo. The
 * constructor saves the context and picks a typeface from the device language before any token is
 * shown. createItemView and createDefaultObject are the hooks overridden from TokenCompletionView.
 */
package com.jalvenix.android.wedrive.organize.tokenautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.config.Logger;

import com.jalvenix.android.wedrive.common.util.FontUtils;
import com.jalvenix.android.wedrive.organize.data.EmployeeInfo;
import com.jalvenix.android.wedrive.organize.view.tokenautocomplete.TokenCompletionView;

import token.ContactTokenView;

import java.util.Locale;

public class ContactsCompletionView extends TokenCompletionView<Object> {

    private Context context;

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setMediumTypeFace(context);
    }

    /**
     * If the default locale's language is Japanese, the view gets one font; any other language
     * gets the medium font.
     */
    private void setMediumTypeFace(Context context) {
        if (Locale.getDefault().getLanguage().equals("ja")) {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "DOUZONEText30"));
        } else {
            setTypeface(FontUtils.getSharedInstance().loadTypeface(context, "JALVENIXTextMedium"));
        }
    }

    @Override
    protected View createItemView(Object object){
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each token view is built with the context saved in the constructor and holds the given
        // object as its item.
        ContactTokenView token = new ContactTokenView(context);
        token.setItem(object);
        return token;
    }

    @Override
    protected EmployeeInfo createDefaultObject(String completionText) {
        Logger.info( "ContactsCompletionView defaultObject text :: " + completionText);
        return new EmployeeInfo(completionText);
    }
}

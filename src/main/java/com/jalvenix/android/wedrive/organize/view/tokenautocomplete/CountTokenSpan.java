package com.jalvenix.android.wedrive.organize.view.tokenautocomplete;

import android.widget.TextView;

/**
 * An extension of ViewSpan with the ability to change
 * the text of the Token.
 */
public class CountTokenSpan extends ViewSpan {

    //~ Public Methods ........................................................................................................................

    /** Set the count text as +count. @param count Number to display in token */
    public void setCount(int count) {
        // countText keeps the last string shown; a count of 3 gives "+3". The view must be a
        // TextView or the cast throws.
        countText = "+" + count;
        ((TextView) view).setText(countText);
    }


    //~ Protected Methods .....................................................................................................................

    protected CountTokenSpan(TextView view, int width) {
        super(view, width);
    }


    //~ Fields ................................................................................................................................

    public String countText;

}

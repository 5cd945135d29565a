package com.jalvenix.android.wedrive.organize.view.tokenautocomplete;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

/**
 * An extension of TextAppearanceSpan to encapsulate
 * data for a token.
 */
public class TokenTextSpan extends TextAppearanceSpan {

    //~ Constructors ..........................................................................................................................

    /** Passes constructor to super. */
    public TokenTextSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        // A separate subclass, so getSpans with TokenTextSpan.class finds only these spans and not
        // other TextAppearanceSpans.
        super(family, style, size, color, linkColor);
    }
}

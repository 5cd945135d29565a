package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for DefaultScrollHandle of barteksc android-pdf-viewer (not served by any registry):
 * only the type; the stand-in PDFView draws no handle.
 */
public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}

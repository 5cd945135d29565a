package com.jalvenix.android.wedrive.storage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The attachment viewer's web view (layout activity_attachment_viewer); the viewer only uses the
 * plain WebView API.
 */
public class DZWebView extends WebView {
    public DZWebView(Context context) {
        super(context);
    }

    public DZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DZWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

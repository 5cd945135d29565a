package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the listener of the same name in barteksc android-pdf-viewer (not served by any
 * registry): called when a page cannot be rendered.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}

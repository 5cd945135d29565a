package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the listener of the same name in barteksc android-pdf-viewer (not served by any
 * registry): called when the shown page changes (page is zero-based).
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}

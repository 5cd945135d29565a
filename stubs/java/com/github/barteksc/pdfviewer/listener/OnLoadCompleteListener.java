package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the listener of the same name in barteksc android-pdf-viewer (not served by any
 * registry): called once a document has loaded.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

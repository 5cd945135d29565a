package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for the interface of the same name in barteksc android-pdf-viewer (not served by any
 * registry): the page handle drawn beside the document.
 */
public interface ScrollHandle {
}

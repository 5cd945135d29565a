/*
 * Helpers for a WebView. applyZoomSettings enables pinch zoom with no on-screen controls and fits
 * the page to the wide viewport. loadHtmlWithSources builds a full HTML page around markup
 * produced from the given sources and loads it directly into the view. That page has centred,
 * width-capped images, a grey background and the lozad lazy-loading script.
 */
package app.storage.viewmodel

import android.webkit.WebView

fun applyZoomSettings(this_: WebView) {
    with(this_.settings) {
        setSupportZoom(true)
        builtInZoomControls = true
        displayZoomControls = false

        loadWithOverviewMode = true
        useWideViewPort = true
    }
}

inline fun loadHtmlWithSources(
    this_: WebView,
    responsive: Boolean,
    sources: Collection<String>,
    block: (Array<String>) -> String
) {
    // Zoom settings are reapplied only in responsive mode, and only if any of the four flags is
    // off. A view already set up is left untouched.
    if (responsive && (
            !this_.settings.supportZoom() ||
            !this_.settings.builtInZoomControls ||
            !this_.settings.loadWithOverviewMode ||
            !this_.settings.useWideViewPort
        )
    ) applyZoomSettings(this_)
    // Both heads carry the same image style; only the responsive one adds a viewport meta tag that
    // allows zooming from 1x up to 10x.
    val c = when (responsive) {
        true -> "<head><meta name=\"viewport\" content=\"user-scalable=yes, initial-scale=1.0, width=device-width, maximum-scale=10.0, minimum-scale=1.0\">" +
                "<style>img{display: block;margin-left: auto; margin-right: auto;height: auto;max-width: 100%;border: 3pt solid;border-color: rgb(127, 127, 127);box-sizing: border-box;}</style>" +
                "</head>"
        false -> "<head>" +
                "<style>img{display: block;margin-left: auto; margin-right: auto;height: auto;max-width: 100%;border: 3pt solid;border-color: rgb(127, 127, 127);box-sizing: border-box;}</style>" +
                "</head>"
    }

    // The base URL is null. The block's markup is passed as the argument to %s, not as part of the
    // format string, so any percent signs it contains appear unchanged in the page.
    this_.loadDataWithBaseURL(
        null,
        c +
                String.format(
                    "<body style='margin:0;padding:0;background-color: rgb(127, 127, 127);'>" +
                            "%s<script src=\"https://cdn.jsdelivr.net/npm/lozad/dist/lozad.min.js\"></script>" +
                            "<script>\nconst observer = lozad();observer.observe();</script>" +
                            "</body>",
                    block(sources.toTypedArray())
                ), "text/html", "utf-8", null
    )
}

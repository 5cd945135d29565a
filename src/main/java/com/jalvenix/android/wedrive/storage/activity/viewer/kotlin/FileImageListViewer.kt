package com.jalvenix.android.wedrive.storage.activity.viewer.kotlin

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.storage.viewmodel.ScrollableWebView
import app.storage.viewmodel.WebViewCallbacks
import app.storage.viewmodel.loadHtmlWithSources
import com.jalvenix.android.wedrive.R
import java.net.URLEncoder

open class FileImageListViewer(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollableWebView(
    context, attrs, defStyleAttr
) {

    /**
     * While this is null, events are dropped and image clicks are not caught, so the WebView goes
     * on to load the dzimage address itself.
     */
    var listener: WebViewCallbacks? = null
    /**
     * Both loaders read these flags when they build the HTML, so changing a flag affects only
     * later loads; null counts as false.
     */
    var zoomable: Boolean? = false
    var clickable: Boolean? = false

    private var sourceUrl: String? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        attrs?.let {
            val a = context?.obtainStyledAttributes(
                it, R.styleable.FileImageListViewer
            )
            // These are raw indices into R.styleable.FileImageListViewer. The values are copied
            // out before recycle(), because the TypedArray can't be used after that call.
            zoomable = a?.getBoolean(2, false)
            clickable = a?.getBoolean(0, false)
            sourceUrl = a?.getString(1)
            a?.recycle()
        }

        super.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                listener?.onPageFinished(view, url)
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                listener?.onPageStarted(
                    view,
                    url,
                    favicon
                )
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(
                    view,
                    errorCode,
                    description,
                    failingUrl
                )
                listener?.onRequestFailed(
                    failingUrl ?: "",
                    errorCode,
                    description
                )
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                // This is the legacy overload. Returning true stops the WebView from loading the
                // URL, and handleImageUrl returns true only for the click address.
                return if (url != null) {
                    handleImageUrl(url)
                }
                else {
                    super.shouldOverrideUrlLoading(
                        view,
                        url as String?
                    )
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request becomes the string "null", which has no dzimage scheme and so is
                // not caught.
                return handleImageUrl(request?.url.toString())
            }

            // This is the API 23 error callback; if the error is missing, code 0 is reported.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(
                    view,
                    request,
                    error
                )
                listener?.onRequestFailed(
                    request?.url.toString(),
                    error?.errorCode ?: 0,
                    error?.description
                )
            }
        })

        super.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView?,
                newProgress: Int
            ) {
                super.onProgressChanged(
                    view,
                    newProgress
                )
                handleProgress(newProgress)
            }
        })

        settings.apply {
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            // This lets http image addresses load even when the page itself comes from https.
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            useWideViewPort = true
            setSupportZoom(true)
            loadWithOverviewMode = true
        }

        setLayerType(
            LAYER_TYPE_HARDWARE,
            null
        )

        sourceUrl?.let {
            loadSources(it)
        }
    }

    private fun loadSources(vararg sources: String) {
        loadImages(sources.toList())
    }

    private fun loadImages(sources: Collection<String>) {
        loadHtmlWithSources(this, zoomable ?: false, sources) {
            buildString {
                it.forEachIndexed { index, s ->
                    append(
                        String.format(
                            if (clickable == true) {
                                "<img src=\"%s\" onerror=\"this.style.display='none'\" width=\"1080\" height=\"1920\" onclick=\"javascript:location.href='dzimage://onClicked?index=%s&url=%s'\"/>"
                            } else {
                                "<img class=\"lazy\" data-original=\"%s\" onerror=\"this.style.display='none'\" width=\"1080\" height=\"1920\"/>"
                            },
                            TextUtils.htmlEncode(s),
                            index,
                            encodeQueryValue(s)
                        )
                    )
                }
            }
        }
    }

    // Handles the dzimage://onClicked?index=..&url=.. links emitted by clickable image tags
    private fun handleImageUrl(url: String): Boolean {
        var b = false
        listener?.let {
            val uri = Uri.parse(url)
            if (uri.scheme == "dzimage") {
                if (uri.host == "onClicked") {
                    it.onReceivedError(
                        uri.getQueryParameter("index")?.toInt() ?: -1,
                        uri.getQueryParameter("url") ?: ""
                    )
                    // Returning true keeps the WebView from trying to load the dzimage address.
                    b = true
                }
            }
        }
        return b
    }

    private fun handleProgress(i: Int) {
        listener?.onProgressChanged(i)
    }

    private fun encodeQueryValue(value: String): String {
        // UTF-8 URL encoding stops characters such as & or = in a source from breaking the dzimage
        // query string; getQueryParameter undoes it.
        return URLEncoder.encode(value, "UTF-8")
    }

    /**
     * This is the public loader for any list of sources, sized by the caller. Clickable tags take
     * the five arguments in order: source, width, height, index, encoded source. The lazy template
     * uses class "lozad", an inline data-URI image as src and the real source in data-src, and
     * fills only its first three placeholders. Example: width 300 and height 200 give width="300"
     * height="200" on every tag.
     */
    fun loadSizedImages(width: Int, height: Int, sources: Collection<String>) {
        loadHtmlWithSources(this, zoomable ?: false, sources) {
            buildString {
                it.forEachIndexed { index, s ->
                    append(
                        String.format(
                            if (clickable == true) {
                                "<img src=\"%s\"" +
                                        " onerror=\"this.style.display='none'\" width=\"%s\" height=\"%s\" " +
                                        "onclick=\"javascript:location.href='dzimage://onClicked?index=" +
                                        "%s&url=%s'\"/>"
                            } else {
                                "<img class=\"lozad\" " + "src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAANSURBVBhXYzh8+PB/AAffA0nNPuCLAAAAAElFTkSuQmCC\" data-src=\"%s\"" +
                                        " onerror=\"this.style.display='none'\"" +
                                        " width=\"%s\" height=\"%s\"/>"
                            },
                            TextUtils.htmlEncode(s),
                            width,
                            height,
                            index,
                            encodeQueryValue(s)
                        )
                    )
                }
            }

        }
    }
}

/*
 * Base class for web page callbacks that subclasses override. Every default does nothing except
 * onReceivedError, whose default throws, so a subclass that receives that call must override it.
 */
package app.storage.viewmodel

import android.graphics.Bitmap
import android.webkit.WebView

open class WebViewCallbacks {
    open fun onProgressChanged(progress: Int) {
    }

    open fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
    }

    open fun onPageFinished(webView: WebView?, s: String?) {
    }

    open fun onReceivedError(errorCode: Int, description: String): Unit = throw NullPointerException()

    open fun onRequestFailed(url: String, code: Int, reason: CharSequence?) {
    }
}

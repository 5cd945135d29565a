/*
 * Shows one attachment in a WebView. It turns on JavaScript, DOM storage and zoom, turns off
 * caching, and loads the address passed in the "ATTACHMENT_URL" intent extra.
 */
package com.jalvenix.android.wedrive.storage.activity.viewer

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebViewClient
import app.databinding.SynapViewerBinding
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity

class SynapViewerActivity  : DZBaseActivity() {
    private lateinit var binding : SynapViewerBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SynapViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        binding.wbSynapWebView.webViewClient = WebViewClient()
        val webSettings = binding.wbSynapWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportMultipleWindows(false)
        webSettings.javaScriptCanOpenWindowsAutomatically  = false
        webSettings.loadWithOverviewMode  = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true

        intent.extras?.let {
            if(it.containsKey("ATTACHMENT_URL")) {
                binding.wbSynapWebView.loadUrl(it.getString("ATTACHMENT_URL") ?: "")

                // loadUrl only starts the load, so this runs as soon as loading begins, not when
                // the page has finished.
                hideLoading()
            }
        }
    }
}

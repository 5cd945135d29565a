/*
 * Shows an address search page in a WebView and returns the address the user picks to the activity
 * that started it. Once each page finishes loading, it calls a script function in the page to open
 * the search. The page sends its result back through a JavaScript bridge named "Android". The
 * bridge method runs off the main thread, so it posts to a Handler made in onCreate. That handler
 * splits the address into a zip code and a street address, writes them into the result with the
 * list position received at launch, and closes the activity.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;

import app.config.Logger;

public class AddressWebViewActivity extends DZBaseActivity
{

    /**
     * Position the caller passed in. It is sent back unchanged in the result so the caller can
     * tell which item to update. It stays 0 when the extra is missing.
     */
    private int itemPosition = 0;
    private WebView webView;
    private Handler handler;

    private class AddressJsInterface
    {


        /**
         * Only public methods annotated this way can be called from page script. WebView calls
         * them on its own thread, not the UI thread.
         */
        @JavascriptInterface
        public void prosessDATA(String fullAddress, String jibun)
        {
            // setResult and finish are posted to the handler so they run on the main thread.
            handler.post(() -> sendAddress(fullAddress, jibun));

        }

        private void sendAddress(String strFullAddress, String jibun)
        {
            Logger.info("data[" + strFullAddress + "]");
            Logger.info("data2[" + jibun + "]");
            // Splits on a comma and a space. For example, "12345, River Road 1" becomes ["12345",
            // "River Road 1"]: the first part is the zip code and the second is the address. Any
            // further parts are dropped, and jibun is only logged.
            String[] fullAddressArray = strFullAddress.split(", ");
            // With fewer than two parts, the method only logs and returns, so the activity stays
            // open.
            if (fullAddressArray.length < 2) {
                Logger.info("unexpected address format[" + strFullAddress + "]");
                return;
            }
            Logger.info("addressArray[0][" + fullAddressArray[0] + "], addressArray[1][" + fullAddressArray[1] + "]");

            // The launching intent itself is reused as the result, so its original extras go back
            // along with the new ones.
            Intent returnIntent = getIntent();
            returnIntent.putExtra("PROFILE_ZIP_CODE", fullAddressArray[0]);
            returnIntent.putExtra("PROFILE_ADDRESS", fullAddressArray[1]);
            returnIntent.putExtra("PROFILE_SEARCH_ADDRESS_POSITION", itemPosition);

            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    private void onBackClicked(View view)
    {
        finish();
    }

    private void setupWebView()
    {

        webView = findViewById(R.id.vb_address_web_view);

        // JavaScript must be on for both the bridge and the later "javascript:" URL call.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.addJavascriptInterface(new AddressJsInterface(), "Android");


        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                showLoading(AddressWebViewActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                hideLoading();
                // This runs after every page load that finishes, so navigating within the WebView
                // calls the search function again.
                webView.loadUrl("javascript:sample2_execDaumPostcode();");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.info("errorCode[" + errorCode + "]");
            }
        });
        webView.loadUrl("https://address-search.example/");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_web_view);

        // get intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("PROFILE_SEARCH_ADDRESS_POSITION")) {
                itemPosition = bundle.getInt("PROFILE_SEARCH_ADDRESS_POSITION");
                Logger.info("mItemPosition : " + itemPosition);
            }
        }

        DzCommonTitleBar commonTitleBar = findViewById(R.id.ctb_address_web_view_common_title_bar);
        ImageView leftButton = commonTitleBar.findViewById(R.id.btn_left);
        // Closing here never calls setResult, so the caller gets the default RESULT_CANCELED.
        leftButton.setOnClickListener(view -> onBackClicked(view));


        webView = findViewById(R.id.vb_address_web_view);

        setupWebView();
        // A Handler made with no arguments binds to the current thread's Looper, which in onCreate
        // is the main thread.
        handler = new Handler();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}

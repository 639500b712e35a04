/*
 * Shows a web page whose URL arrives in the launching intent, inside a WebView with JavaScript,
 * DOM storage, a database and an app cache enabled. The EXTRA_TYPE extra picks how the screen is
 * framed: type 1 uses the default state view, and type 2 adds a title bar whose text comes from
 * EXTRA_TITLE_CONTENT. A loading state is shown while the page loads unless EXTRA_PROGRESS is
 * false, and the page content is revealed once the progress reaches 100.
 */
package com.almebex.sport.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.CommonUtils;

public class ActivityWebview extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the screen type, URL, progress flag and title
     * text.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_URL = "url";

    public static String EXTRA_PROGRESS = "progress";

    private WebView webView;
    private String url;
    /**
     * Overwritten in onCreate from EXTRA_TYPE, which defaults to 1.
     */
    private int type = 1;
    public static String EXTRA_TITLE_CONTENT = "title_content";


    @SuppressLint("NewApi")
    private void initWebView() {
        webView = findViewById(R.id.wv_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath("/data/data/" + ActivityWebview.class.getPackage().getName() + "/app_database/");
        webSettings.setAppCacheEnabled(true);
        // 1024 × 1024 × 8 = 8,388,608 bytes, an 8 MiB cap for the app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        if (null != getCacheDir()) {
            webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources such as
            // images, following the platform's defaults for mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached, so returning visitors may see stale content.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLog.logDebug(ActivityWebview.class.getSimpleName(), " onPageFinished url = " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLog.logDebug(ActivityWebview.class.getSimpleName(), " shouldOverrideUrlLoading url = " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                AppLog.logDebug(ActivityWebview.class.getSimpleName(), " onReceivedTitle newProgress = " + newProgress);
                // The state view switches to content only at full progress, so the loading view
                // covers the page until it has completely loaded.
                if (newProgress == 100) {
                    showContent();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                AppLog.logDebug(ActivityWebview.class.getSimpleName(), " onReceivedTitle title = " + title);
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(chromeClient);
        // Relies on onCreate having set the url field before this method runs.
        webView.loadUrl(url);
        // Defaults to true, so the loading state is shown unless the caller explicitly turns it
        // off.
        if (getIntent().getBooleanExtra(EXTRA_PROGRESS, true)) {
            showLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        if (type == 1) {
            createStateView(R.layout.activity_webview, 2, true);
        } else if (type == 2) {
            createStateView(R.layout.activity_webview, 3, false);
            setupTitle(getIntent().getStringExtra(EXTRA_TITLE_CONTENT), null, null);
            TextView title = findViewById(R.id.tv_title_content);
            title.setTextColor(Color.WHITE);
        }
        // Read after the layout is chosen but before initWebView, which loads this URL.
        url = getIntent().getStringExtra(EXTRA_URL);
        CommonUtils.setStatusBarDark(this, false);
        initWebView();


    }

}

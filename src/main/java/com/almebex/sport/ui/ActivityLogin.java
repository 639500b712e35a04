/*
 * Runs login inside a WebView. It wipes cookies and cache, loads the server's login page, and
 * after each page finishes it calls the page's getToken() script. handleToken unwraps the script's
 * JSON string result and parses it as a BLResponse. On status 1000 with a non-empty result, it
 * stores the token, posts a LoginEventBus and leaves, opening ActivityMain when the launch flag is
 * main or splash.
 */
package com.almebex.sport.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almebex.sport.R;
import com.almebex.sport.api.ApiUrls;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.eventbus.LoginEventBus;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.UserPrefs;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

public class ActivityLogin extends BaseActivity {


    public static String EXTRA_FLAG = "flag";
    public static String FLAG_SPLASH = "splash";
    public static String FLAG_MAIN = "main";
    public static String FLAG_OTHER = "other";
    /**
     * Stays null when the Intent has no flag; handleToken then only finishes after storing a
     * token.
     */
    private String flag;
    private WebView webView;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always count as a first tap.
     */
    private long lastBackPressTime = 0;

    private void readFlag() {

        if (getIntent().hasExtra(EXTRA_FLAG)) {
            flag = getIntent().getStringExtra(EXTRA_FLAG);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.vw_webview);
        // 首先声明CookieSyncManager的实例对象
        CookieSyncManager.createInstance(this);

        // 取得CookieManager实例对象
        CookieManager cookieManager = CookieManager.getInstance();

        // 移除会话Cookie
        cookieManager.removeSessionCookie();

        // 移除所有Cookie

        cookieManager.removeAllCookie();

        // 同步一下
        CookieSyncManager.getInstance().sync();

        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the getToken() call made in onPageFinished.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);

        // 清除cache
        webView.clearCache(true);
        webView.loadUrl(ApiUrls.getApiBaseUrl() + "/cas/applogin.html");

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including pages reached inside the login flow,
                // so handleToken may be called many times.
                webView.evaluateJavascript("javascript:getToken()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handleToken(s);
                    }
                });
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to the default handling, which cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView and returns true, so navigation stays
                // inside the app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void handleToken(String value) {
        // evaluateJavascript reports a null or undefined script result as the text null, which
        // here means no token yet.
        if (value == null || value.equals("null")) {
            return;
        }
        try {
            // A string result comes back JSON-quoted with escaped inner quotes. Dropping every
            // backslash and then the first and last character unwraps it:
            // "{\"sysCode\":1000,\"result\":\"ab\"}" becomes {"sysCode":1000,"result":"ab"}.
            // Backslashes inside values are removed too.
            value = value.replace("\\", "");
            // A value shorter than two characters makes substring throw; the outer catch swallows
            // that with a stack trace and no toast.
            value = value.substring(1, value.length() - 1); //去掉双引号

            AppLog.logMessage("LoginActivity--isGetToken");
            try {
                BLResponse<String> blResponse = new BLResponse<String>().fromJson(value, new TypeToken<BLResponse<String>>() {
                });
                // 1000 is the only status taken as success; any other status, or a null parse
                // result, shows the server message or the default failure text.
                if (blResponse != null && blResponse.getSysCode() == 1000) {
                    String token = blResponse.getResult();
                    if (!TextUtils.isEmpty(token)) {
                        UserPrefs.setToken(token.trim());
                        // The event carries the unwrapped JSON text, not the trimmed token.
                        EventBus.getDefault().post(new LoginEventBus(value));
                        // Main and splash open ActivityMain, which also finishes this screen, and
                        // other finishes it. A missing or unknown flag falls through to the finish
                        // below, so the screen closes once a token is stored.
                        if (TextUtils.equals(flag, FLAG_MAIN) || TextUtils.equals(flag, FLAG_SPLASH)) {
                            openMain();
                        } else if (TextUtils.equals(flag, FLAG_OTHER)) {
                            finish();
                        }
                        finish();
                    } else {
                        showToast("登录失败，请重新登录");
                    }
                } else {
                    String msg = blResponse == null ? "" : blResponse.getSysMsg();
                    showToast(TextUtils.isEmpty(msg) ? "登录失败，请重新登录" : msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure of the unwrapped text ends here with a failure toast, unlike the
                // silent outer catch.
                showToast("登录失败，请重新登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; the double-press exit applies only at its start.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            long currentTime = System.currentTimeMillis();
            long intervalTime = currentTime - lastBackPressTime;

            // Two presses within 4000 ms exit. A press after a longer gap only resets the timer
            // and shows the hint.
            if (intervalTime <= 4000) { // 设置连续点击的间隔时间
                finish();

                // Ends the whole app process, not just this screen.
                System.exit(0);
            } else {
                lastBackPressTime = currentTime;
                showToast("再按一次，退出程序");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initWebView();
        // Runs after initWebView. WebView callbacks reach handleToken on the main thread only
        // after onCreate returns, so flag is set by then.
        readFlag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Starts ActivityMain with no extras and closes the login screen.
     */
    public void openMain() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityMain.class);
        startActivity(intent);
        finish();

    }
}

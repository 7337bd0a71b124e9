/*
 * Checks a member's login state with an off-screen WebView. The constructor configures the WebView
 * and registers JsLoginBridge as "Android". A later startLogin stores the callback and posts
 * LoadLoginUrlTask, which loads the shop page. When the page finishes, LoginPageClient runs a
 * script that reads the member id and calls back into a bridge method. That method hands the id to
 * the LoginCallback on the UI thread. NoAlertChromeClient confirms page alerts at once, so no
 * alert can stall this chain.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry.HostingProvider;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;

/**
 * 회원의 현재로그인 상태를 확인하기 위한 용도의 보이지않는 웹뷰. 페이지를 로드하고
 * 자바스크립트를 통해 회원 아이디를 가져온다.
 */
@SuppressLint("NewApi")
public class CafeLoginWebView {

    /**
     * Must be an Activity, because the bridge methods and startLogin cast it to Activity to reach
     * the UI thread.
     */
    private Context context;

    WebView webView;
    private LoginCallback loginCallback;

    /**
     * 자바스크립트를 통해 회원여부를 판단하고 결과를 콜백에 전달.
     */
    public String loginScript = "javascript:(function(){try {var UserInfo = document.getElementById('mem_id').value;window.Android.Cafe24Login(UserInfo);}catch(exception){window.Android.Cafe24Login('');}})()";

    /**
     * Only logs what the script evaluation returns; the member id itself arrives through
     * JsLoginBridge, not through this callback.
     */
    private ValueCallback<String> scriptCallback = new ScriptResultCallback(this);
    /**
     * Read by LoadLoginUrlTask for the shop URL stored in the extra headers.
     */
    AppConfig settings;



    /**
     * 페이지 전체가 로드한 후에 로그인 여부를 확인하는 스크립트를 실행
     */
    private class LoginPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppUtils.logMessage(LogLevel.ERROR, "BACKGROUND onPageFinished : " + url);
            // The server setting picks the script. NEW_CAFE24 uses the script held in AppConfig;
            // every other server uses loginScript, which reads the 'mem_id' element and passes ''
            // to Cafe24Login when the element is missing and the lookup throws.
            if (ActivityRegistry.getInstance().getServer() == HostingProvider.NEW_CAFE24) {
                AppUtils.evaluateScript(webView,
                        AppConfig.newCafe24LoginJavascript, scriptCallback);
            } else {
                AppUtils.evaluateScript(webView,
                        loginScript, scriptCallback);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppUtils.logMessage(LogLevel.ERROR, "BACKGROUND onReceivedError : "
                    + description);
        }
    }

    /**
     * 로그인 결과값을 전달하기위해 자바스크립트에서 호출되는 메소드들.
     */
    public class JsLoginBridge {

        @JavascriptInterface
        public void NewCafe24Login(String userInfo) {
            AppUtils.logMessage(LogLevel.ERROR, "++selectAddress++");
            AppUtils.logMessage(LogLevel.ERROR, "NewCafe24Login JavaScript_Result:"
                    + userInfo);
            // loginCallback is set only in startLogin. A script call before that gives a
            // NullPointerException. WebView calls JavascriptInterface methods on a background
            // thread, so the result is handed to the UI thread, where the callback shows its
            // dialog or Toast.
            ((Activity) context).runOnUiThread(new LoginResultRunnable(loginCallback, userInfo));
            AppUtils.logMessage(LogLevel.ERROR, "--selectAddress--");
        }

        /**
         * Called by loginScript through window.Android, with the member id or '' when the page has
         * no id field.
         */
        @JavascriptInterface
        public void Cafe24Login(String userInfo) {
            AppUtils.logMessage(LogLevel.ERROR, "++Cafe24Login selectAddress++");
            AppUtils.logMessage(LogLevel.ERROR, "Cafe24Login JavaScript_Result:"
                    + userInfo);

            ((Activity) context).runOnUiThread(new LoginResultRunnable(loginCallback, userInfo));
            AppUtils.logMessage(LogLevel.ERROR, "--Cafe24Login selectAddress--");
        }
    }

    /**
     * 현재 웹뷰에 회원로그인 결과값을 전달받기 위한 인터페이스.
     */
    public interface LoginCallback {
        void onResult(String result);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public CafeLoginWebView(Context context) {
        this.context = context;
        settings = AppConfig.getInstance();

        // The WebView is never added to a layout here, so it loads and runs scripts without being
        // shown.
        webView = new WebView(context);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The name "Android" must match the window.Android references in loginScript, or the
        // script's calls reach no Java method.
        webView.addJavascriptInterface(new JsLoginBridge(), "Android");
        // LOAD_NO_CACHE makes each check fetch the page from the network, so the id comes from the
        // current session rather than from a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Third-party cookies can only be switched per WebView from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,
                    true);
        }

        webView.setWebViewClient(new LoginPageClient());
        // Each alert is confirmed without a dialog.
        webView.setWebChromeClient(new NoAlertChromeClient(this));

    }

    /**
     * 현재 웹뷰를 활성화하여 회원로그인 로딩을 시작.
     * @param callback 로그인 여부의 결과를 받기위한 클래스.
     */
    public void startLogin(LoginCallback callback) {
        // The callback is stored before the load is posted, so it is already in place when the
        // page's script reports back.
        loginCallback = callback;
        ((Activity) context).runOnUiThread(new LoadLoginUrlTask(this));
    }
}

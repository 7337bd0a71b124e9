/*
 * Drives coupon issuing in an off-screen ChildWebView. The constructor configures the WebView,
 * attaches CouponChromeClient and CouponWebViewClient, and obtains a CouponHandler from the
 * factory. Both clients read and write this object's fields. The caller sets the read-status
 * callback and then calls loadPage, which shows a LoadingDialog and loads the coupon URL. When
 * that page finishes, the web client runs the handler's login script. The script reports through
 * CouponJsBridge.isLogin, which posts DelayedSendTask or CloseWindowTask to the UI thread, while
 * alerts update couponIssued and unknownResult.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.other_edenpark1.PushHistoryActivity;
import com.quavalio.powerapp.other_edenpark1.coupon.CouponHandler;
import com.quavalio.powerapp.other_edenpark1.coupon.CouponHandlerFactory;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry.HostingProvider;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;

public class CouponPopupHandler {

    /** 쿠폰이 정상적으로 발급되었는지 여부 */
    boolean couponIssued;
    /** 확인이 필요한 쿠폰인지 여부 */
    boolean unknownResult;
    /** 쿠폰과 관련된 로딩 다이얼로그 */
    LoadingDialog dialog;
    /** 쿠폰 처리용 웹뷰 */
    ChildWebView webView;
    private WebViewClient pageClient;
    /**
     * The single coupon name sent to PushInfoTask when an issue succeeds.
     */
    String couponName;
    /** 현재 쿠폰 메시지의 데이터베이스 고유번호 */
    int databaseId;
    /**
     * For NEW_CAFE24 this may hold a full issue-download address, which loadPage then loads in
     * place of the handler's path.
     */
    String couponCode;
    /**
     * Must be an Activity, because CouponJsBridge casts it to reach the UI thread.
     */
    Context context;
    /**
     * When null, loadPage loads nothing and alerts are no longer recorded. CouponWebViewClient
     * sets it to null after the NEW_CAFE24 issue page finishes.
     */
    CouponHandler couponHandler;
    /**
     * Passed to PushInfoTask along with databaseId after a successful issue.
     */
    PushHistoryActivity.ReadStatusHandler callback;

    @SuppressLint("NewApi")
    public CouponPopupHandler(Context context, String couponCode, int databaseId,
                              String couponName) {
        super();
        couponIssued = false;
        unknownResult = false;
        pageClient = new CouponWebViewClient(this);

        this.couponName = couponName;
        this.couponCode = couponCode;
        this.context = context;
        this.databaseId = databaseId;
        webView = new ChildWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Exposes isLogin to page scripts as window.Android.isLogin.
        webView.addJavascriptInterface(new CouponJsBridge(), "Android");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new CouponChromeClient(this));
        webView.setWebViewClient(pageClient);
        couponHandler = CouponHandlerFactory.createHandler();
    }

    public void setCallback(PushHistoryActivity.ReadStatusHandler callback) {
        this.callback = callback;
    }

    public void loadPage() {
        // The dialog is shown before the load starts. CouponWebViewClient dismisses it when a
        // marked coupon page finishes, and only marks coupon-path pages while the dialog is still
        // set.
        dialog = LoadingDialog.createDialog(context, "", "", true,
                false, null);
        String shopUrl = AppConfig.getInstance()
                .getExtraHeaders().get(AppConfig.shopUrlKey);
        if (couponHandler != null) {
            // The shop URL is stored with a trailing slash, so for shop URL S and handler path P
            // the page loaded is S followed by P.
            String couponUrl = shopUrl + couponHandler.getCouponPath();
            // 새 카페24에서 쿠폰 발급 주소가 전달된 경우 해당 주소를 사용하도록 함.
            if (couponCode != null
                    && ActivityRegistry.getInstance().getServer() == HostingProvider.NEW_CAFE24
                    && couponCode.contains("IssueDownload?coupon_no=")) {
                couponUrl = couponCode;
            }
            webView.loadUrl(couponUrl);
        }

    }

    /**
     * Only logs the value returned by script evaluation; the login outcome comes through
     * CouponJsBridge.
     */
    ValueCallback<String> scriptCallback = new ValueCallback<String>() {

        @Override
        public void onReceiveValue(String value) {
            logResult(value);
        }

        public void logResult(String message) {
            AppUtils.logMessage(LogLevel.DEBUG,
                    "onReceiveValue : " + message);
        }
    };

    /** 쿠폰 페이지 로딩이 진행 중인지 여부에 관한 값 */
    boolean pageLoading;

    /**
     * 로그인 여부를 전달받는 자바스크립트 인터페이스.
     */
    class CouponJsBridge {
        /**
         * The outer instance, kept for the tasks this bridge posts.
         */
        final CouponPopupHandler handler = CouponPopupHandler.this;

        private CouponJsBridge() {
        }

        @JavascriptInterface
        public void isLogin(String result) {
            AppUtils.logMessage(LogLevel.ERROR, "isLogin : " + result);
            // Only the exact string "success" continues the issue; any other value posts
            // CloseWindowTask. Bridge calls arrive on a background thread, so both outcomes are
            // posted to the UI thread.
            if (result.equals("success")) {
                ((Activity) context).runOnUiThread(new DelayedSendTask(this));
            } else {
                ((Activity) context)
                        .runOnUiThread(new CloseWindowTask(this));
            }
        }
    }

}

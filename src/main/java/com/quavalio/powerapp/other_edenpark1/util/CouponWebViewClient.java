/*
 * Ties the start and finish of coupon page loads together through the owner's pageLoading flag.
 * onPageStarted raises the flag for the coupon path, but only while the loading dialog exists, and
 * for NEW_CAFE24 issue-download pages. onPageFinished acts only on a raised flag. It dismisses the
 * dialog and clears the flag, then either drops couponHandler or runs the handler's login script.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry.HostingProvider;

/**
 * 웹뷰를 로딩하고 난 후 처리할 작업을 위한 클라이언트
 */
class CouponWebViewClient extends WebViewClient {
    final CouponPopupHandler owner;

    CouponWebViewClient(CouponPopupHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // 쿠폰 페이지의 로딩이 시작되면 로딩 완료 후 처리를 위해 표시한다.
        if (this.owner.couponHandler != null) {
            // After the first marked load finishes, the dialog is null, so later coupon-path pages
            // no longer raise the flag through this check.
            if (url.contains(this.owner.couponHandler.getCouponPath()) && this.owner.dialog != null) {
                this.owner.pageLoading = true;
            }

            if (ActivityRegistry.getInstance().getServer() == HostingProvider.NEW_CAFE24 && url.contains("IssueDownload?coupon_no=")) {
                this.owner.pageLoading = true;
            }
        }

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat the WebView's current address replaces the url argument, which can
            // differ after redirects.
            url = webView.getUrl();
        }

        if (this.owner.pageLoading) {
            if (this.owner.dialog != null) {
                this.owner.dialog.dismiss();
                this.owner.dialog = null;
            }

            this.owner.pageLoading = false;
            if (ActivityRegistry.getInstance().getServer() == HostingProvider.NEW_CAFE24 && url.contains("IssueDownload?coupon_no=")) {
                // Clearing couponHandler ends the flow for the NEW_CAFE24 issue page. No login
                // script runs, and CouponChromeClient stops recording alerts.
                this.owner.couponHandler = null;
            } else if (this.owner.couponHandler != null) {
                String script = this.owner.couponHandler.getLoginScript();
                // The script runs in the owner's WebView. Its return value is only logged, and the
                // login outcome arrives through CouponJsBridge.isLogin.
                AppUtils.evaluateScript(this.owner.webView, script, this.owner.scriptCallback);
            }
        }

    }
}

/*
 * Confirms each JavaScript alert at once and returns true, so the hidden login WebView shows no
 * dialog and the page script continues without waiting for a user.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 자바스크립트 alert()를 표시하지 않고 바로 확인 처리하는 클라이언트 */
class NoAlertChromeClient extends WebChromeClient {
    final CafeLoginWebView owner;

    NoAlertChromeClient(CafeLoginWebView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }
}

/*
 * Logs at DEBUG level the string that a script evaluation in CafeLoginWebView returns; the login
 * result itself reaches Java through the JavaScript bridge, not through this callback.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;

/** 스크립트 실행 결과를 로그로 남기는 콜백 */
class ScriptResultCallback implements ValueCallback<String> {
    final CafeLoginWebView owner;

    ScriptResultCallback(CafeLoginWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(String value) {
        this.logResult(value);
    }

    public void logResult(String message) {
        AppUtils.logMessage(LogLevel.DEBUG, "onReceiveValue : " + message);
    }
}

package com.quavalio.powerapp.other_edenpark1.util;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;

/** 스크립트 실행 결과를 로그로 남기는 콜백 */
class ScriptResultCallback implements ValueCallback {
    final CafeLoginWebView owner;

    ScriptResultCallback(CafeLoginWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The cast assumes the script result is a String. The value is only logged.
        this.logResult((String) value);
    }

    public void logResult(String message) {
        AppUtils.logMessage(LogLevel.DEBUG, "onReceiveValue : " + message);
    }
}

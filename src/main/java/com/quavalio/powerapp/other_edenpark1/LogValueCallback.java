/*
 * Receives a string result from a web view value callback and writes it to the debug log through
 * logValue, with an "onReceiveValue : " prefix.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils;

class LogValueCallback implements ValueCallback<String> {
    final MainActivity activity;

    LogValueCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        logValue(value);
    }

    public void logValue(String value) {
        AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "onReceiveValue : " + value);
    }
}

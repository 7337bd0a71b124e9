/*
 * Takes the string result of a script run in a web view and writes it to the debug log, prefixed
 * with "onReceiveValue : ".
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.webkit.ValueCallback;

class CallbackLogger implements ValueCallback<String> {

    final CouponPopupHandler handler;

    CallbackLogger(CouponPopupHandler couponPopupHandler) {
        this.handler = couponPopupHandler;
    }

    @Override
    public void onReceiveValue(String data) {
        logValue(data);
    }

    public void logValue(String data) {
        AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "onReceiveValue : " + data);
    }

}

/*
 * Holds one login callback and its result string, and when run passes that result to the
 * callback's onResult.
 */
package com.quavalio.powerapp.other_edenpark1.util;

class LoginResultRunnable implements Runnable {
    final CafeLoginWebView.LoginCallback callback;
    final String result;

    LoginResultRunnable(CafeLoginWebView.LoginCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        this.callback.onResult(this.result);
    }
}

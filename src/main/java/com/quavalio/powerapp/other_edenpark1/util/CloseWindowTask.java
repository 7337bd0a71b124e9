/*
 * Runnable that runs a script asking the bridge's web view to close its window. It then shows a
 * short toast saying that login is needed to receive the benefit.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.widget.Toast;

class CloseWindowTask implements Runnable {

    final CouponPopupHandler.CouponJsBridge bridge;

    CloseWindowTask(CouponPopupHandler.CouponJsBridge couponJsBridge) {
        this.bridge = couponJsBridge;
    }

    @Override
    public void run() {
        // The web view, script callback and context all come through the bridge's handler, so
        // those fields must be set before this runs.
        AppUtils.evaluateScript(this.bridge.handler.webView, "javascript:window.close();", this.bridge.handler.scriptCallback);
        Toast.makeText(this.bridge.handler.context, "혜택을 받으려면 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
    }

}

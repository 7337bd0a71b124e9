package com.quavalio.powerapp.other_edenpark1.util;

class DelayedSendTask implements Runnable {

    final CouponPopupHandler.CouponJsBridge bridge;

    DelayedSendTask(CouponPopupHandler.CouponJsBridge couponJsBridge) {
        this.bridge = couponJsBridge;
    }

    // builds the script from the handler's state and runs it in its web view
    @Override
    public void run() {
        if (this.bridge.handler.paymentService != null) {
            String script = this.bridge.handler.paymentService.getCouponScript(this.bridge.handler.url);
            AppUtils.evaluateScript(this.bridge.handler.webView, script, this.bridge.handler.scriptCallback);
        }
    }

}

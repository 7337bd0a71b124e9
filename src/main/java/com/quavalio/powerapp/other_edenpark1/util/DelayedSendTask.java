package com.quavalio.powerapp.other_edenpark1.util;

class DelayedSendTask implements Runnable {

    final CouponPopupHandler.CouponJsBridge bridge;

    DelayedSendTask(CouponPopupHandler.CouponJsBridge couponJsBridge) {
        this.bridge = couponJsBridge;
    }

    // builds the script from the handler's state and runs it in its web view
    @Override
    public void run() {
        // Nothing runs without a coupon handler. The coupon code is read when the task runs, not
        // when it was created.
        if (this.bridge.handler.couponHandler != null) {
            String script = this.bridge.handler.couponHandler.getCouponScript(this.bridge.handler.couponCode);
            AppUtils.evaluateScript(this.bridge.handler.webView, script, this.bridge.handler.scriptCallback);
        }
    }

}

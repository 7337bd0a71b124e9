package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ReloadConfirmListener implements DialogInterface.OnClickListener {
    final MainWebChromeClient chromeClient;

    final JsResult result;

    ReloadConfirmListener(MainWebChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
        if (chromeClient.activity2.couponIssuing && !chromeClient.activity2.couponChecked) {
            chromeClient.activity2.webView.reload();
            chromeClient.activity2.couponIssuing = false;
            chromeClient.activity2.couponChecked = true;
        }
    }
}

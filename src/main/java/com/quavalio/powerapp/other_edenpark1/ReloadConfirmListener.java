/*
 * Confirms a JavaScript dialog. If a coupon issue is in progress and has not been checked yet, it
 * also reloads the main web view once.
 */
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
        // The flags flip after the reload, so later confirms during the same issuance do not
        // reload again.
        if (chromeClient.mainActivity.couponIssuing && !chromeClient.mainActivity.couponChecked) {
            chromeClient.mainActivity.webView.reload();
            chromeClient.mainActivity.couponIssuing = false;
            chromeClient.mainActivity.couponChecked = true;
        }
    }
}

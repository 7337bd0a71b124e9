/*
 * Confirms the held JsResult when the dialog's button is pressed, so the page's JavaScript alert()
 * call returns only after the user presses OK in the dialog built by CouponChromeClient.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertConfirmListener implements DialogInterface.OnClickListener {

    final CouponChromeClient owner;
    final JsResult result;

    AlertConfirmListener(CouponChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }

}

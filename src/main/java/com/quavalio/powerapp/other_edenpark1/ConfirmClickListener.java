/*
 * Dialog button listener that confirms the pending JavaScript dialog result, so the waiting page
 * script resumes with a positive answer.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainWebChromeClient chromeClient;

    final JsResult result;

    ConfirmClickListener(MainWebChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}

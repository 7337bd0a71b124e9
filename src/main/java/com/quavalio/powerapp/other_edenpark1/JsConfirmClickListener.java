/*
 * Dialog button handler that confirms the JsResult it holds. This reports a positive answer to the
 * WebView, so the waiting JavaScript alert or confirm call returns.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final FileChooserChromeClient owner;
    final JsResult result;

    JsConfirmClickListener(FileChooserChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}

/*
 * Dialog button handler that cancels the JsResult it was created with. This tells the WebView the
 * JavaScript dialog was dismissed, so the waiting script call can return.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelClickListener implements DialogInterface.OnClickListener {
    final FileChooserChromeClient owner;
    final JsResult result;

    JsCancelClickListener(FileChooserChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}

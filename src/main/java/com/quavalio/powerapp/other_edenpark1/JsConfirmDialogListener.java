/*
 * Button handler for a JavaScript dialog that calls confirm on the stored JsResult when pressed,
 * which releases the page script blocked on that dialog.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmDialogListener implements DialogInterface.OnClickListener {
    final FileChooserChromeClient owner;
    final JsResult result;

    JsConfirmDialogListener(FileChooserChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}

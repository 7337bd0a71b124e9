/*
 * Handles the answer from a popup dialog. The stored dialog reference is cleared on any answer,
 * and only "Y" makes the web view load the popup link.
 */
package com.quavalio.powerapp.other_edenpark1;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.PopupDialog;

import java.util.HashMap;
import java.util.Map;

class ConfirmLoadCallback implements PopupDialog.PopupCallback {
    final MainActivity activity;

    ConfirmLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String result) {
        this.activity.noticeDialog = null;
        if (result.equals("Y")) {
            // The link is read from the shared extra-header map under popupLinkKey; the three
            // headers built below go along with that one request.
            String popupDirectLink = AppConfig.extraHeaders.get(AppConfig.popupLinkKey);
            Map<String, String> headers = new HashMap<>();
            headers.put("PowerApp", "PowerApp");
            headers.put("OS", "ANDROID");
            headers.put("UUID", AppUtils.getDeviceId(this.activity));
            this.activity.webView.loadUrl(popupDirectLink, headers);
        }
    }
}

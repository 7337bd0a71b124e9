/*
 * Chrome client for the child WebView opened by ShareChromeClient. It mirrors load progress into
 * the share activity's progress bar and finishes the whole activity when the page closes its
 * window.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PopupChromeClient extends WebChromeClient {
    final ShareChromeClient owner;

    PopupChromeClient(ShareChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        owner.activity.progressBar.setProgress(progress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        owner.activity.finish();
    }
}

/*
 * Runnable that CafeLoginWebView.startLogin posts to the UI thread. It loads the shop URL from the
 * AppConfig extra headers into the owner's WebView. NEW_CAFE24 gets the bare shop URL; any other
 * server gets a board-write path appended.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry.HostingProvider;

class LoadLoginUrlTask implements Runnable {
    final CafeLoginWebView owner;

    LoadLoginUrlTask( CafeLoginWebView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ActivityRegistry.getInstance().getServer() == HostingProvider.NEW_CAFE24) {
            this.owner.webView.loadUrl(this.owner.settings.getExtraHeaders().get(AppConfig.shopUrlKey));
        } else {
            // The stored shop URL ends with "/", so the relative path is appended directly.
            this.owner.webView.loadUrl(this.owner.settings.getExtraHeaders().get(AppConfig.shopUrlKey) + "Mobilef/Board/?url=write&mode=add&board_no=4&page=1");
        }

    }
}

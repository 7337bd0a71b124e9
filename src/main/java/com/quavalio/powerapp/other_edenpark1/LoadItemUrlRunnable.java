/*
 * Loads a push item's link URL into the main activity's web view when run.
 */
package com.quavalio.powerapp.other_edenpark1;

import com.quavalio.powerapp.other_edenpark1.model.PushItem;

class LoadItemUrlRunnable implements Runnable {
    final MainActivity activity;

    final PushItem item;

    LoadItemUrlRunnable(MainActivity mainActivity, PushItem item) {
        activity = mainActivity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(item.linkUrl);
    }
}

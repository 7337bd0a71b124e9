/*
 * Runnable that calls the main activity's applyKitkatUploadWorkaround through the web view
 * client's enclosing activity reference.
 */
package com.quavalio.powerapp.other_edenpark1;

class RefreshRunnable implements Runnable {
    final MainActivity.PowerWebViewClient client;

    RefreshRunnable(MainActivity.PowerWebViewClient powerWebViewClient) {
        client = powerWebViewClient;
    }

    @Override
    public void run() {
        client.mainActivity.applyKitkatUploadWorkaround();
    }
}
